/*
 * Shows the non-section items of a studio list as a swipeable full-screen pager and acts on
 * whichever page is on screen. The constructor keeps the full list and builds a copy without
 * section entries. onViewCreated binds the buttons and builds the pager, starting at the page
 * whose path matches selectedPath, and a page listener keeps currentIndex in step with swiping.
 * Share, gallery view and wallpaper all read filteredItems at currentIndex. Delete removes the
 * file, drops the entry from this pager and from the grid list of the MyStudioFragment in
 * studio_container, then closes the preview.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.core.AdsManager;
import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.ui.HackyViewPager;
import com.dallavan.hoavt.photo.facechanger.util.BitmapUtils;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

/**
 * The fragment takes its data through a constructor, so the lists are not restored if the system
 * recreates the fragment; a recreated preview closes and leaves the reloaded list.
 */
@SuppressLint("ValidFragment")
public class PreviewMyStudioFragment extends BaseFragment implements View.OnClickListener {
    private HackyViewPager viewPager;
    private ImageView btnBack, btnWallpaper, btnDelete, btnShare, btnGallery;
    /**
     * Index into filteredItems of the page on screen. It is set from selectedPath when the pager
     * is built, then by onPageSelected, and every button action reads it.
     */
    private int currentIndex;
    /**
     * Pager data: allItems with the section entries removed, so a pager position is not the same
     * as a position in allItems.
     */
    private ArrayList<ItemMyStudio> filteredItems = new ArrayList<>();
    /**
     * The list as given, sections included. It is only used to find the deleted item's position,
     * and that position is then applied to MyStudioFragment's own list, so the two lists are
     * expected to have the same layout.
     */
    private ArrayList<ItemMyStudio> allItems = new ArrayList<>();
    /**
     * Path of the image to open on; it is matched against filteredItems when the pager is built.
     */
    private String selectedPath;

    /**
     * Used when the system recreates the fragment; both lists stay empty and selectedPath stays
     * null.
     */
    public PreviewMyStudioFragment() {
    }

    /**
     * allItems keeps the passed list itself, not a copy, while filteredItems is a new list built
     * from it.
     */
    public PreviewMyStudioFragment(ArrayList<ItemMyStudio> paths, String selectedPath) {
        this.allItems = paths;
        filteredItems = filterSections(paths);
        this.selectedPath = selectedPath;
    }

    private void initViewPager() {
        currentIndex = GalleryUtils.indexOfPath(filteredItems, selectedPath);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(activity, filteredItems);
        viewPager.setAdapter(adapter);
        // The listener is added after this jump, so onPageSelected is not called for it;
        // currentIndex was already set above.
        viewPager.setCurrentItem(currentIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.debug("OnPage0SELLE " + position);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * Copies every entry whose isSection flag is false and keeps their order; for example [header
     * A, a1, a2, header B, b1] gives [a1, a2, b1], and an empty list gives an empty list.
     */
    private ArrayList<ItemMyStudio> filterSections(ArrayList<ItemMyStudio> paths) {
        ArrayList<ItemMyStudio> filter = new ArrayList<>();

        for (int i = 0; i < paths.size(); i++) {
            ItemMyStudio item = paths.get(i);
            if (item.isSection) continue;
            filter.add(item);
        }

        return filter;
    }

    /**
     * Builds one zoomable PhotoView per page on demand. Pages are plain views, so isViewFromObject
     * compares identity and destroyItem only detaches the view.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        ArrayList<ItemMyStudio> items = new ArrayList<>();
        private Context context;

        public PreviewPagerAdapter(Context context, ArrayList<ItemMyStudio> paths) {
            this.context = context;
            // Holds the fragment's filteredItems list itself, so removals made there show up in
            // getCount after notifyDataSetChanged.
            items = paths;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view is made for every page and none is reused; its image is loaded from the
            // item's path through BitmapUtils.
            PhotoView mImageView = new PhotoView(container.getContext());
            BitmapUtils.loadImage(container.getContext(), mImageView, items.get(position).getPath());

            container.addView(mImageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return mImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Confirms before deleting. Tapping outside cannot dismiss the dialog, and only OK takes any
     * action.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialog);
        builder.setCancelable(false)
                .setMessage(R.string.confirm_delete_dialog)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.studio_container);
                // If the fragment in studio_container is not the grid, OK does nothing at all and
                // no file is deleted.
                if (!(fragment instanceof MyStudioFragment)) return;

                MyStudioFragment myStudioFragment = (MyStudioFragment) fragment;
                // The item is read before it is removed, so its path is still known for the grid
                // lookup below.
                ItemMyStudio item = filteredItems.get(currentIndex);
                // Delete file
                GalleryUtils.deleteMediaFile(activity, item.getPath());
                // Remove from view pager
                filteredItems.remove(currentIndex);
                // The adapter shares filteredItems, so this refresh is enough to drop the page.
                viewPager.getAdapter().notifyDataSetChanged();
                // Remove out of grid
                int originIndex = GalleryUtils.indexOfNonSectionPath(allItems, item.getPath());
                // Removes from the grid fragment's list at the position found in allItems; with
                // [header A, a1, a2], deleting a2 finds index 2.
                ArrayList<ItemMyStudio> originItems = myStudioFragment.getItems();
                originItems.remove(originIndex);
                // If the section has no items left, remove its title
                if (!GalleryUtils.containsSectionItem(originItems, item.sectionTitle)) {
                    // The header is expected to sit just before the item's old position. With
                    // [header A, a1], deleting a1 at index 1 leaves no item in section A, so index
                    // 0, the header, is removed next.
                    originItems.remove(originIndex - 1);
                }

                // Notify data set has been changed on grid
                myStudioFragment.getAdapter().notifyDataSetChanged();
                // Lets the grid show its empty state if this was the last image.
                myStudioFragment.updateEmptyView();

                Toast.makeText(activity, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                // The dialog closes the preview instead of staying on the next page.
                activity.onBackPressed();
            }
        })
        .show();
    }

    private void setEvents() {
        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnWallpaper.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_my_studio, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this list also empties the data the pager adapter reads.
        if(filteredItems != null){
            filteredItems.clear();
            filteredItems = null;
        }
        // Asks AdsManager for an interstitial each time the preview's view is torn down.
        AdsManager.showInterstitial(20);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the view that onCreateView just inflated.
        viewPager = (HackyViewPager) getView().findViewById(R.id.view_pager);
        btnBack = (ImageView) getView().findViewById(R.id.btn_back);
        btnWallpaper = (ImageView) getView().findViewById(R.id.ivWallPapper);
        btnDelete = (ImageView) getView().findViewById(R.id.ivDelPreview);
        btnShare = (ImageView) getView().findViewById(R.id.ivSharePreview);
        btnGallery = (ImageView) getView().findViewById(R.id.ivGalleryPreview);
        setEvents();
        initViewPager();
        if (savedInstanceState != null) activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;

            case R.id.ivDelPreview:
                showDeleteDialog();
                break;

            case R.id.ivSharePreview: {
                // currentIndex points into filteredItems, not into allItems.
                MediaUtils.shareImage(activity, filteredItems.get(currentIndex).getPath());
                break;
            }
            case R.id.ivGalleryPreview: {
                MediaUtils.viewImage(activity, filteredItems.get(currentIndex).getPath());
                break;
            }

            case R.id.ivWallPapper: {

                String path = filteredItems.get(currentIndex).getPath();

                // GIF paths get a toast and are never passed to the wallpaper call.
                if (MediaUtils.isGifFile(path)) {
                    Toast.makeText(activity, getString(R.string.cannot_set_wallpaper), Toast.LENGTH_SHORT).show();
                    break;
                }

                GalleryUtils.setAsWallpaper(activity, activity, path);
                break;
            }

            default:
                break;
        }


    }
}
