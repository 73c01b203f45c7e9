package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's set-up (ads are not rebuilt here): it does nothing.
 */
public class AdHelper {
    public static void initialize(Context context, String adUnitId) {
    }
}
