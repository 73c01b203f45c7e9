package unnamed;

/**
 * Stand-in for the ad requests and interstitials (ads are not rebuilt here): no ads, no network.
 */
public class AdRequests {
    public static AdRequests newRequest() {
        return new AdRequests();
    }

    public static void preload() {
    }

    public static void showInterstitial() {
    }

    public static void onCollageOpened() {
    }
}
