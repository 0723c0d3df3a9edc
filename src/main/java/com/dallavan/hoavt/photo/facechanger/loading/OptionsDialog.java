/*
 * Shows a list dialog with three choices (foreground, background, exit) and forwards the tapped
 * choice to an optional OptionsListener. The AlertDialog is built once in the constructor and kept
 * for the object's life. The click handler reads the listener field only when an item is tapped,
 * so setListener may be called after construction, as long as it comes before the user taps.
 * setTitle, show and dismiss all act on that one built dialog.
 */
package com.dallavan.hoavt.photo.facechanger.loading;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tool.photoblender.facechanger.R;

public class OptionsDialog {

    private AlertDialog     dialog   = null;
    private OptionsListener listener = null;

    public OptionsDialog(Context context) {
        buildDialog(context);
    }

    private void buildDialog(Context context) {
        final CharSequence[] items = {
            context.getString(R.string.foreground),
            context.getString(R.string.background),
            context.getString(R.string.exit)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item in the items array: 0 foreground, 1
                // background, 2 exit. With no listener set, a tap does nothing beyond the dialog's
                // own default handling.
                switch (which) {
                    case 0:
                        if (listener != null) {
                            listener.onForegroundClick();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onBackgroundClick();
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onExitClick();
                        }
                }
            }
        });
        dialog = builder.create();
    }

    public void dismiss() {
        // Dismisses only a dialog that is currently showing, so calling this twice or before show
        // does nothing.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Returns this so calls can chain, e.g. new OptionsDialog(ctx).setListener(l).show().
     */
    public OptionsDialog setListener(OptionsListener listener) {
        this.listener = listener;
        return this;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        dialog.show();
    }

    public interface OptionsListener {
        void onForegroundClick();
        void onBackgroundClick();
        void onExitClick();
    }

}
