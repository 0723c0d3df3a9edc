package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeExpressAdView. No ad service is reachable in this build:
 * loadAd reports a failed load to the listener and the view stays empty.
 */
public class NativeExpressAdView extends FrameLayout {
    /** The error code an ad load reports when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Reported at once, inside loadAd; the real view reports asynchronously.
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
