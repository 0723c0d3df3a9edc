/*
 * Shows a dialog, titled with the given message, whose body holds a native express ad, and passes
 * OK clicks to the caller's listener. The ad starts loading before the dialog is built, and its
 * listener shows or hides the ad as the load succeeds or fails.
 */
package com.dallavan.hoavt.photo.facechanger.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.tool.photoblender.facechanger.R;

public class AdDialogHelper {
    public static void showAdDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        View adDialogView = LayoutInflater.from(context).inflate(R.layout.layout_adview_dialog, null);
        // Declared final so the anonymous listener below can hide or show it.
        final NativeExpressAdView adView = adDialogView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialog);
        builder.setTitle(message);
        builder.setView(adDialogView);
        builder.setPositiveButton(android.R.string.ok, okListener);
        // With a null listener, Cancel simply dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
