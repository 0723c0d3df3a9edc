/*
 * Shows the user's saved studio items. When the view is created it finds its views, wires the four
 * buttons, shows an indeterminate progress dialog and starts MyStudioLoadTask with itself as the
 * callback. onMyStudioLoaded stores the result, puts a MyStudioFragment built from that list into
 * the studio container and closes the dialog. The child list reports selection changes through
 * onPhotoSelected, which toggles the option bar and the count. The buttons then select, delete or
 * share through GalleryUtils on the same studios list, and the static GalleryUtils.inSelectionMode
 * flag follows the option bar.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.hoavt.photo.facechanger.activities.MyStudioActivity;
import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.save.MyStudioLoadTask;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

/**
 * The view fields stay null until onViewCreated. studioListFragment stays null until the load has
 * returned, so the delete, select-all and deselect paths need the load to have finished.
 */
public class MyStudioScreenFragment extends BaseFragment implements MyStudioFragment.OnPhotoSelectListener, View.OnClickListener, MyStudioLoadTask.MyStudioLoadCallback {
    private ImageView backButton;
    private ImageView deleteButton;
    private MyStudioFragment studioListFragment;
    private ImageView selectAllButton;
    private TextView selectCountText;
    private ImageView shareButton;
    private TextView studioTitleText;
    /**
     * Starts empty so that select-all and share see zero items before the load returns;
     * onMyStudioLoaded replaces the reference.
     */
    private ArrayList<ItemMyStudio> studios = new ArrayList<>();
    private View optionBar;
    private ProgressDialog progressDialog;
    private MyStudioLoadTask loadTask;

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    /**
     * Guards against a dialog not yet created and against one already closed, since this runs both
     * from the load callback and from onDestroyView.
     */
    private void dismissDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void createDialog() {
        // Built on the host activity, so the dialog exists only once onViewCreated has run
        // createDialog.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setTitle(getString(R.string.dialog_title_load_my_studio));
        this.progressDialog.setMessage(getString(R.string.dialog_message_load_my_studio));
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setIndeterminate(true);
    }

    private void findViews() {
        // getView() returns the inflated root only after onCreateView has returned, which is why
        // this runs from onViewCreated.
        this.optionBar = getView().findViewById(R.id.rl_option);
        this.backButton = (ImageView) getView().findViewById(R.id.btn_back);
        this.selectAllButton = (ImageView) getView().findViewById(R.id.btn_select_all);
        this.deleteButton = (ImageView) getView().findViewById(R.id.btn_delete);
        this.shareButton = (ImageView) getView().findViewById(R.id.btn_share);
        this.selectCountText = (TextView) getView().findViewById(R.id.tv_count_select);
        this.studioTitleText = (TextView) getView().findViewById(R.id.tv_studio);
    }

    private void showStudioList() {
        if (this.studios != null && this.studios.size() >= 0) {
            this.studioListFragment = new MyStudioFragment(this.studios).setListener(this);
            // The load may end while the screen is stopped; a restore loads the list again, so the
            // state this transaction misses is not needed.
            this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.studio_container, this.studioListFragment).commitAllowingStateLoss();
        }
    }

    private void showDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    public ArrayList<ItemMyStudio> getStudios() {
        return this.studios;
    }

    public MyStudioFragment getStudioListFragment() {
        return this.studioListFragment;
    }

    /**
     * The hidden views keep their layout space, so the title and
     * the count can swap in place. GalleryUtils.inSelectionMode is true exactly while the selection
     * bar is shown.
     */
    public void setOptionBarVisible(boolean visible) {
        if (visible) {
            this.optionBar.setVisibility(View.VISIBLE);
            this.selectCountText.setVisibility(View.VISIBLE);
            this.studioTitleText.setVisibility(View.INVISIBLE);
            GalleryUtils.inSelectionMode = true;
            return;
        }
        this.optionBar.setVisibility(View.INVISIBLE);
        this.selectCountText.setVisibility(View.INVISIBLE);
        this.studioTitleText.setVisibility(View.VISIBLE);
        GalleryUtils.inSelectionMode = false;
    }

    /**
     * Hides the bar, clears the check on every non-section item and redraws the list. It needs the
     * list fragment that onMyStudioLoaded creates.
     */
    public void deselectAll() {
        setOptionBarVisible(false);
        GalleryUtils.uncheckNonSection(this.studios);
        getStudioListFragment().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPhotoSelected(boolean select, int count) {
        // A count of zero, as after the last item is unchecked, hides the bar and leaves selection
        // mode.
        if (count > 0) {
            setOptionBarVisible(true);
            this.selectCountText.setText("" + count);
            return;
        }
        setOptionBarVisible(false);
    }

    @Override
    public void onMyStudioLoaded(ArrayList<ItemMyStudio> itemGroups) {
        // No media store cursor gives null: the studio is then empty.
        this.studios = itemGroups != null ? itemGroups : new ArrayList<ItemMyStudio>();
        showStudioList();
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host activity to be a MyStudioActivity.
            case R.id.btn_back:
                ((MyStudioActivity) this.activity).onBackPressed();
                return;
            case R.id.btn_delete:
                this.studioListFragment.getAdapter().deleteSelected();
                return;
            case R.id.btn_select_all:
                int countChecked = GalleryUtils.countChecked(this.studios);
                int countNs = GalleryUtils.countNonSection(this.studios);
                // Select-all toggles. With 5 non-section items and 3 checked, 3 != 5, so all 5 are
                // checked and the count shows 5. A second press finds 5 == 5 and clears them
                // through deselectAll.
                if (countChecked != countNs) {
                    GalleryUtils.checkNonSection(this.studios);
                    this.studioListFragment.getAdapter().notifyDataSetChanged();
                    this.selectCountText.setText("" + countNs);
                    return;
                }
                deselectAll();
                return;
            case R.id.btn_share:
                int selectCount = 0;
                for (int i = 0; i < this.studios.size(); i++) {
                    if (this.studios.get(i).isCheck()) {
                        selectCount++;
                    }
                }
                // Exactly one checked item takes the single-share path; any other count, zero
                // included, goes to shareMultiple.
                if (selectCount == 1) {
                    GalleryUtils.shareSingle(this.activity, this.studios);
                    return;
                } else {
                    GalleryUtils.shareMultiple(this.activity, this.studios);
                    return;
                }
            default:
                return;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the parent container adds the view itself.
        return inflater.inflate(R.layout.fragment_my_studio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        bindListeners();
        createDialog();
        // The dialog is shown before the task starts, so it covers the whole load until
        // onMyStudioLoaded dismisses it.
        showDialog();
        this.loadTask = new MyStudioLoadTask(this.activity).setCallback(this);
        this.loadTask.execute();
    }

    /**
     * A load that ends after the view is gone no longer reaches this fragment, and its dialog
     * closes with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.loadTask.cancel(false);
        dismissDialog();
    }
}
