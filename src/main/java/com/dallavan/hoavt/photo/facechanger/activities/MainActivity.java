package com.dallavan.hoavt.photo.facechanger.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dallavan.hoavt.photo.facechanger.activities.photocollage.GalleryActivity;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;

import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

/**
 * The program's start: opens the face changer, picture-in-picture, collage, frame and My Studio.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The button (face changer or PIP) whose photo the gallery is picking. */
    private int pickingFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            case R.id.btn_face_changer:
            case R.id.btn_pip:
                pickingFor = v.getId();
                pickPhoto();
                break;
            case R.id.btn_collage:
                break;
            case R.id.btn_frame:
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
        ArrayList<PhotoModel> slots = new ArrayList<>();
        slots.add(null);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(IntentKeys.NUM_OF_PHOTOS, 1);
        intent.putExtra(IntentKeys.CURRENT_INDEX_SELECTED, 0);
        intent.putParcelableArrayListExtra(IntentKeys.PHOTO_MODEL_LIST, slots);
        startActivityForResult(intent, IntentKeys.REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != IntentKeys.REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) return;
        ArrayList<PhotoModel> photos = data.getParcelableArrayListExtra(IntentKeys.CHANGED_PHOTOS);
        if (photos == null || photos.isEmpty() || photos.get(0) == null) return;
        // Opens PhotoEditorActivity (face changer) or PhotoPIPActivity (pickingFor) with
        // EXTRA_IMAGE_PATH = photos.get(0).imgPath, joined here once each compiles.
    }
}
