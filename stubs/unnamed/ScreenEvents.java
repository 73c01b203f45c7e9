package unnamed;

/**
 * Stand-in for the screen-event reporting of the ad SDK (ads are not rebuilt here): it reports
 * nothing.
 */
public class ScreenEvents {
    public static void onScreenOpened() {
    }
}
