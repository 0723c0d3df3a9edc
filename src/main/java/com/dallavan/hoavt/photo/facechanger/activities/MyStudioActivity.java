package com.dallavan.hoavt.photo.facechanger.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dallavan.hoavt.photo.facechanger.fragments.MyStudioScreenFragment;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.tool.photoblender.facechanger.R;

/**
 * My Studio: the photos the app saved, grouped by day (MyStudioScreenFragment); a photo opens in the
 * preview, which is added over it on the back stack.
 */
public class MyStudioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_studio);
        // The flag is static, so it is reset here to keep the screen from opening in a selection
        // mode left over from before.
        GalleryUtils.inSelectionMode = false;
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_studio_root, new MyStudioScreenFragment())
                    .commit();
        }
    }

    /**
     * Back leaves the selection mode first, then closes the preview, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (GalleryUtils.inSelectionMode) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Back while selecting only clears the selection and stays on the screen.
                if (fragment instanceof MyStudioScreenFragment) ((MyStudioScreenFragment) fragment).deselectAll();
            }
            return;
        }
        super.onBackPressed();
    }
}
