package com.dallavan.hoavt.photo.facechanger.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tool.photoblender.facechanger.R;

/**
 * The program's start: opens the face changer, picture-in-picture, collage, frame and My Studio.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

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
                break;
            case R.id.btn_pip:
                break;
            case R.id.btn_collage:
                break;
            case R.id.btn_frame:
                break;
            case R.id.btn_my_studio:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
