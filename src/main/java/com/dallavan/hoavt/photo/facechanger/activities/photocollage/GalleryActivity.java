/*
 * Fills three lists: a photo grid, a horizontal strip of picked photos and a folder drawer. Each
 * list is backed by a field that is shared with its adapter. Photos come from PhotoRepository,
 * whose static lists (allPhotos, photosByFolder, folderNames) are read once onPhotosLoaded fires.
 * The load starts in onCreate if storage permission is already held; otherwise it starts after the
 * permission answer. onPhotosLoaded rebuilds the drawer and selects entry 0, which fills the grid.
 * Grid taps feed the picked adapter, and Done returns that adapter's list.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photocollage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.dialog.PhotoRepository;
import com.dallavan.hoavt.photo.facechanger.gallery.DrawerAdapter;
import com.dallavan.hoavt.photo.facechanger.gallery.GalleryPhotoAdapter;
import com.dallavan.hoavt.photo.facechanger.gallery.PickedPhotoAdapter;
import com.dallavan.hoavt.photo.facechanger.listener.PhotoPickListener;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.DrawerModel;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.dallavan.hoavt.photo.facechanger.util.PermissionUtils;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks device photos into the slots it is given (EXTRA_NUM_OF_PHOTOS, EXTRA_PHOTO_MODEL_LIST with
 * nulls for empty slots). Done returns RESULT_OK with EXTRA_CHANGED_PHOTOS, one entry per slot;
 * Cancel or Back returns RESULT_CANCELED with no data.
 */
public class GalleryActivity extends AppCompatActivity implements PhotoPickListener,
        DrawerAdapter.DrawerClickListener, View.OnClickListener {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DrawerLayout drawerLayout;
    /**
     * The photo adapter was constructed with this very list, so it is refilled in place by
     * showPhotos and must never be reassigned.
     */
    private final List<PhotoModel> gridPhotos = new ArrayList<>();
    /**
     * Shared with DrawerAdapter the same way. Entry 0 is ALL and entry i (i ≥ 1) stands for
     * folderNames.get(i - 1), the mapping onDrawerSelected relies on.
     */
    private final List<DrawerModel> drawers = new ArrayList<>();
    private GalleryPhotoAdapter photoAdapter;
    private PickedPhotoAdapter pickedAdapter;
    private DrawerAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.btn_gallery_cancel).setOnClickListener(this);
        findViewById(R.id.btn_gallery_folders).setOnClickListener(this);
        findViewById(R.id.btn_gallery_done).setOnClickListener(this);

        RecyclerView grid = findViewById(R.id.rv_gallery_photos);
        grid.setLayoutManager(new GridLayoutManager(this, PhotoRepository.COLUMN_COUNT));
        photoAdapter = new GalleryPhotoAdapter(this, gridPhotos).setPhotoClickListener(this);
        grid.setAdapter(photoAdapter);

        RecyclerView picked = findViewById(R.id.rv_gallery_picked);
        picked.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pickedAdapter = new PickedPhotoAdapter(this);
        picked.setAdapter(pickedAdapter);

        RecyclerView drawerList = findViewById(R.id.rv_gallery_drawer);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        // Converts 4 dp to pixels: a density of 2.0 gives 8 px, and 1.5 gives 6 px; the int cast
        // truncates any fraction.
        drawerList.addItemDecoration(new DrawerAdapter.ItemSpacingDecoration(
                (int) (4 * getResources().getDisplayMetrics().density)));
        drawerAdapter = new DrawerAdapter(drawers);
        drawerAdapter.setClickListener(this);
        drawerList.setAdapter(drawerAdapter);

        // If permission is not yet held, loading waits until onRequestPermissionsResult.
        if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
        }
    }

    private void loadPhotos() {
        // Cleared before every load, so each load starts from an empty cache.
        PhotoRepository.clearCache();
        // The second argument is this activity, which implements PhotoPickListener.
        PhotoRepository.loadPhotos(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The load deferred in onCreate starts here once the permission request has been answered.
        loadPhotos();
    }

    /**
     * The repository has loaded: the drawer gets "ALL" and one entry per folder, the grid all photos.
     */
    @Override
    public void onPhotosLoaded(List<String> folderNames) {
        // The list is rebuilt from scratch, so a repeated load does not stack duplicate entries.
        drawers.clear();
        // The ALL entry shows the first photo of all photos as its cover and the total count, e.g.
        // 120 photos across 3 folders gives a count of 120.
        drawers.add(new DrawerModel(getString(R.string.gallery_all_photos), firstPath(PhotoRepository.allPhotos),
                PhotoRepository.allPhotos.size()));
        for (String name : folderNames) {
            List<PhotoModel> photos = PhotoRepository.photosByFolder.get(name);
            // Assumes photosByFolder has a list for every name in folderNames; a missing name
            // would make photos null here.
            drawers.add(new DrawerModel(name, firstPath(photos), photos.size()));
        }
        drawerAdapter.notifyDataSetChanged();
        // Selecting entry 0 fills the grid with all photos and closes the drawer, the same as
        // tapping ALL.
        onDrawerSelected(0);
    }

    private static String firstPath(List<PhotoModel> photos) {
        // The cover path is null for an empty list, so a folder without photos still gets an
        // entry.
        return photos.isEmpty() ? null : photos.get(0).imgPath;
    }

    @Override
    public void onPhotoClicked(PhotoModel photo, View view) {
        // Each tap is forwarded to PickedPhotoAdapter.addPhoto, which decides how the pick is
        // recorded.
        pickedAdapter.addPhoto(photo);
    }

    @Override
    public void onDrawerSelected(int position) {
        // Position 0 means all photos; any other position is shifted by one into folderNames, e.g.
        // position 3 selects folderNames.get(2). The choice is also stored in
        // PhotoRepository.currentFolder.
        if (position == 0) {
            PhotoRepository.currentFolder = "ALL";
            showPhotos(PhotoRepository.allPhotos);
        } else {
            PhotoRepository.currentFolder = PhotoRepository.folderNames.get(position - 1);
            showPhotos(PhotoRepository.photosByFolder.get(PhotoRepository.currentFolder));
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void showPhotos(List<PhotoModel> photos) {
        // Copies the photos into the shared list rather than swapping the list, keeping the
        // adapter's reference valid.
        gridPhotos.clear();
        gridPhotos.addAll(photos);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery_cancel:
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.btn_gallery_folders:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.btn_gallery_done:
                Intent data = new Intent();
                // The picked adapter's list becomes the result, read by callers such as
                // MainActivity.onActivityResult.
                data.putParcelableArrayListExtra(IntentKeys.CHANGED_PHOTOS, pickedAdapter.getPhotos());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
