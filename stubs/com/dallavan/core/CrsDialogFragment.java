package com.dallavan.core;

import androidx.fragment.app.DialogFragment;

/** Stand-in for the ad library's cross-promotion dialog. With no ad service it shows an empty dialog. */
public class CrsDialogFragment extends DialogFragment {
    public CrsDialogFragment() {
    }
}
