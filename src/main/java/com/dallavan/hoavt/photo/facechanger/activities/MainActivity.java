/*
 * Routes the start screen's buttons to the app's editors. Face changer and PIP both open
 * GalleryActivity for a single photo. The button that was pressed is kept in pickingFor, which
 * survives recreation through the saved state, and onActivityResult uses it to send the picked
 * path to PhotoEditorActivity or PhotoPIPActivity. Collage and frame load the templates in a
 * TemplateLoadTask and add four FrameGridFragments over the buttons in one back-stack transaction;
 * a tap on a template opens PhotoCollageActivity. Back removes the inflated grid layout before the
 * back stack is popped.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.hoavt.photo.facechanger.activities.photoPIP.PhotoPIPActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.GalleryActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.PhotoCollageActivity;
import com.dallavan.hoavt.photo.facechanger.editor.more.FrameGridFragment;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;
import com.dallavan.hoavt.photo.facechanger.save.TemplateLoadTask;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The program's start: opens the face changer, picture-in-picture, collage, frame and My Studio.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Requested with request code 1 from onCreate, so the request is made on every creation,
     * including after rotation.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The button (face changer or PIP) whose photo the gallery is picking. */
    private int pickingFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored because the activity can be recreated while the gallery is open; without it
        // pickingFor would be 0, match neither button, and the picked photo would be dropped.
        if (savedInstanceState != null) {
            pickingFor = savedInstanceState.getInt("pickingFor");
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_face_changer).setOnClickListener(this);
        findViewById(R.id.btn_pip).setOnClickListener(this);
        findViewById(R.id.btn_collage).setOnClickListener(this);
        findViewById(R.id.btn_frame).setOnClickListener(this);
        findViewById(R.id.btn_my_studio).setOnClickListener(this);
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share the single-photo pick; the id stored here later decides which
            // editor receives the result.
            case R.id.btn_face_changer:
            case R.id.btn_pip:
                pickingFor = v.getId();
                pickPhoto();
                break;
            case R.id.btn_collage:
                // 17 and 18 are not interpreted here; they are forwarded unchanged as
                // PHOTO_COLLAGE_TYPE when a template is tapped.
                showTemplates(17);
                break;
            case R.id.btn_frame:
                showTemplates(18);
                break;
            case R.id.btn_my_studio:
                startActivity(new Intent(this, MyStudioActivity.class));
                break;
        }
    }

    /**
     * Opens the gallery for one photo (one empty slot).
     */
    private void pickPhoto() {
        // One null entry is one empty slot, matching NUM_OF_PHOTOS 1 and a selected index of 0.
        ArrayList<PhotoModel> slots = new ArrayList<>();
        slots.add(null);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(IntentKeys.NUM_OF_PHOTOS, 1);
        intent.putExtra(IntentKeys.CURRENT_INDEX_SELECTED, 0);
        intent.putParcelableArrayListExtra(IntentKeys.PHOTO_MODEL_LIST, slots);
        startActivityForResult(intent, IntentKeys.REQUEST_PICK_PHOTO);
    }

    /**
     * Loads the templates and shows one grid per template type over the buttons; a tap opens the
     * collage screen on that template, as a collage (17) or a frame (18).
     */
    private void showTemplates(final int collageType) {
        new TemplateLoadTask(this).setCallback(new TemplateLoadTask.TemplateLoadCallback() {
            @Override
            public void onTemplatesLoaded(Map<String, List<TemplateModel>> templatesByKey,
                                          Map<String, List<TemplateModel>> templatesByType) {
                // A null type map means nothing could be loaded, so no grid layout is added.
                if (templatesByType == null) {
                    return;
                }
                addContentView(getLayoutInflater().inflate(R.layout.layout_frame_grids, null),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // tabTypes and containers are parallel arrays: the grid for tabTypes[i] goes into
                // containers[i], so both must keep the same length and order.
                final int[] tabTypes = {FrameGridFragment.TAB_TYPE_1, FrameGridFragment.TAB_TYPE_2,
                        FrameGridFragment.TAB_TYPE_3, FrameGridFragment.TAB_TYPE_4};
                final int[] containers = {R.id.grid_tab_1, R.id.grid_tab_2, R.id.grid_tab_3, R.id.grid_tab_4};
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < tabTypes.length; i++) {
                    // Each grid gets its own listener, which captures collageType; the tab type
                    // and index come from the grid that was tapped.
                    final FrameGridFragment grid = new FrameGridFragment().setClickListener(new FrameGridFragment.FrameClickListener() {
                        @Override
                        public void onFrameClick(int tabType, int index) {
                            startActivity(new Intent(MainActivity.this, PhotoCollageActivity.class)
                                    .putExtra(IntentKeys.TAB_INDEX_PHOTOLAYOUT_PICKED, tabType)
                                    .putExtra(IntentKeys.POSITION_PHOTOLAYOUT_PICKED, index)
                                    .putExtra(IntentKeys.PHOTO_COLLAGE_TYPE, collageType));
                        }
                    });
                    grid.setTabType(tabTypes[i]);
                    grid.setAllTemplates(templatesByType);
                    grid.setTemplatesByKey(templatesByKey);
                    transaction.add(containers[i], grid);
                }
                // All four grids go into one back-stack entry, so a single Back removes them
                // together.
                transaction.addToBackStack(null).commit();
            }
        }).execute();
    }

    /** Back first closes the template grids. */
    @Override
    public void onBackPressed() {
        // Null when no grids are shown; super then behaves as usual. When the grids are shown, the
        // inflated container is removed here and super pops the fragment transaction.
        final View grids = findViewById(R.id.layout_frame_grids);
        if (grids != null) {
            ((ViewGroup) grids.getParent()).removeView(grids);
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pickingFor", pickingFor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled picks (the gallery's Cancel finishes without a
        // result) and results without data are ignored.
        if (requestCode != IntentKeys.REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) return;
        ArrayList<PhotoModel> photos = data.getParcelableArrayListExtra(IntentKeys.CHANGED_PHOTOS);
        // Only the first slot is read, because pickPhoto asked for exactly one; that slot is null
        // if the user picked nothing.
        if (photos == null || photos.isEmpty() || photos.get(0) == null) return;
        // pickingFor holds whichever button started the pick; any other value leaves the result
        // unused.
        if (pickingFor == R.id.btn_face_changer) {
            startActivity(new Intent(this, PhotoEditorActivity.class).putExtra(IntentKeys.IMAGE_PATH, photos.get(0).imgPath));
        } else if (pickingFor == R.id.btn_pip) {
            startActivity(new Intent(this, PhotoPIPActivity.class).putExtra(IntentKeys.IMAGE_PATH, photos.get(0).imgPath));
        }
    }
}
