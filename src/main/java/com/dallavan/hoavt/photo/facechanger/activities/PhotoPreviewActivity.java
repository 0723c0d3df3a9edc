/*
 * Loads the saved file's path from the intent and closes at once, with a toast, when the path is
 * missing or no file exists there, so the click handlers can rely on a real file. Otherwise the
 * image is shown with BitmapUtils and the four buttons act on that same path.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.hoavt.photo.facechanger.util.BitmapUtils;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.tool.photoblender.facechanger.R;

import java.io.File;

/**
 * Shows a photo the editors saved (a JPEG or the editor's GIF) and offers share, view and My
 * Studio. A missing file is reported and the screen closes.
 */
public class PhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller did not put FINAL_IMAGE_PATH in the intent.
        path = getIntent().getStringExtra(IntentKeys.FINAL_IMAGE_PATH);
        if (path == null || !new File(path).exists()) {
            Toast.makeText(this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT).show();
            finish();
            // The return stops onCreate after finish(), so setContentView and the listeners are
            // never reached without a valid file.
            return;
        }
        setContentView(R.layout.activity_photo_preview);
        BitmapUtils.loadImage(this, findViewById(R.id.img_preview), path);
        findViewById(R.id.btn_preview_back).setOnClickListener(this);
        findViewById(R.id.btn_preview_share).setOnClickListener(this);
        findViewById(R.id.btn_preview_view).setOnClickListener(this);
        findViewById(R.id.btn_preview_studio).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preview_back:
                finish();
                break;
            case R.id.btn_preview_share:
                // Share and view both receive the path checked in onCreate; a file deleted after
                // that check is not checked again.
                MediaUtils.shareImage(this, path);
                break;
            case R.id.btn_preview_view:
                MediaUtils.viewImage(this, path);
                break;
            case R.id.btn_preview_studio:
                // Starts My Studio on top of this preview without finishing it, so Back from My
                // Studio returns here.
                startActivity(new Intent(this, MyStudioActivity.class));
                break;
        }
    }
}
