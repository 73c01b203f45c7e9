package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdRequests;

/**
 * Stand-in for the ad banner view (ads are not rebuilt here): an empty view that loads nothing.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the SDK's AdView, which requests and shows a banner.
     */
    public void loadAd(AdRequests request) {
    }
}
