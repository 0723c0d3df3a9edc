/*
 * Runs a picture-in-picture photo editor. It loads the photo path from the launching intent into a
 * PIPViewParent canvas, then shows one of six bottom option panels at a time, chosen by an integer
 * mode. The panels, the canvas, an options dialog and the loaders call back into this activity
 * through listener interfaces. The activity routes each call to the selected sticker, to the
 * gallery or text-input screens it starts for a result, or to a filter fragment stacked over the
 * editor. Saving renders the canvas, writes the bitmap through SaveImageTask and then opens a
 * preview screen.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photoPIP;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.hoavt.photo.facechanger.activities.PhotoPreviewActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.GalleryActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.TextInputActivity;
import com.dallavan.hoavt.photo.facechanger.listener.StickerSelectListener;
import com.dallavan.hoavt.photo.facechanger.callback.PipActionListener;
import com.dallavan.hoavt.photo.facechanger.callback.PipListener;
import com.dallavan.hoavt.photo.facechanger.fragment.BaseFragment;
import com.dallavan.hoavt.photo.facechanger.fragment.IconListFragment;
import com.dallavan.hoavt.photo.facechanger.fragment.OpacityFragment;
import com.dallavan.hoavt.photo.facechanger.fragment.PipMenuFragment;
import com.dallavan.hoavt.photo.facechanger.fragment.StickerFragment;
import com.dallavan.hoavt.photo.facechanger.fragment.TextEditorFragment;
import com.dallavan.hoavt.photo.facechanger.fragment.ToolListFragment;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.StickerModel;
import com.dallavan.hoavt.photo.facechanger.save.SaveImageTask;
import com.dallavan.hoavt.photo.facechanger.save.StickerLoadTask;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.dallavan.hoavt.photo.facechanger.util.UiUtils;
import com.dallavan.hoavt.photo.facechanger.dialog.AdDialogHelper;
import com.dallavan.hoavt.photo.facechanger.loading.OptionsDialog;
import com.soltara.filter.FilterFragment;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.layout.AssetUtils;
import com.me.hoavt.photo.pip.layout.MaskLibrary;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.PipLayoutListener;
import com.me.hoavt.photo.pip.sticker.Sticker;
import com.me.hoavt.photo.pip.sticker.StorageUtils;
import com.me.hoavt.photo.pip.sticker.TextSticker;
import com.tool.photoblender.facechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces of the panels, dialogs, loaders and canvas that it creates,
 * so this one activity instance receives their events and keeps the editing state they share.
 */
public class PhotoPIPActivity extends AppCompatActivity implements
        View.OnClickListener, PipActionListener, PipListener, StickerSelectListener, TextEditorFragment.Listener, OpacityFragment.OpacityChangeListener, OptionsDialog.OptionsListener, StickerLoadTask.StickerLoadCallback, FilterFragment.FilterListener, PipLayoutListener {

    private static final String TAG = PhotoPIPActivity.class.getSimpleName();

    private View editorLayout;
    private ImageView backButton;
    private ImageView saveButton;
    private TextView titleText;

    private FragmentManager fragmentManager;
    private BaseFragment mainOptionFragment;
    private BaseFragment layoutOptionFragment;
    private BaseFragment stickerOptionFragment;
    private BaseFragment textOptionFragment;
    private BaseFragment toolOptionFragment;
    private BaseFragment opacityOptionFragment;
    /**
     * These four values are internal markers, not Android request codes. The first two are the
     * values of pendingAction and the last two are the values of imageTarget; the gallery uses
     * request codes 33 and 34 instead.
     */
    private final int REQUEST_REPLACE_IMAGE = 49;
    private final int REQUEST_FILTER_IMAGE = 50;
    private final int TARGET_FOREGROUND_IMAGE = 51;
    private final int TARGET_BACKGROUND_IMAGE = 52;

    /**
     * Read from the EXTRA_IMAGE_PATH extra. If it is null or names no existing file, onCreate
     * skips the whole editor setup.
     */
    private String imagePath = null;
    private ProgressDialog progressDialog = null;
    private PIPViewParent pipView = null;
    /**
     * Holds -1 until the first switchMode call and again after releaseResources. While it is -1,
     * switchMode hides every panel instead of just the one currently shown.
     */
    private int currentMode = -1;
    /**
     * Set when the filter fragment is added and cleared by closeFilter and releaseResources.
     * onBackPressed checks it before any mode handling.
     */
    private boolean isFilterShowing = false;
    private OptionsDialog optionsDialog = null;
    /**
     * Records whether the options dialog was opened to replace or to filter an image. The
     * foreground and background choices read it, and onExitClick resets it to -1 after each
     * choice.
     */
    private int pendingAction = -1;
    /**
     * Records which image the filter was opened on, so that onFilteredBitmap writes the result
     * back to that same image.
     */
    private int imageTarget = -1;
    private int finishedTaskCount = 0;
    /**
     * Filled by onLayoutsLoaded. Until then onLayoutSelected ignores every tap, and
     * releaseResources recycles it.
     */
    private MaskLibrary layoutList = null;

    /**
     * Copies the selected sticker's opacity into the opacity panel and sets the panel's mode. With
     * no view, no panel or no selected sticker it returns early, and the panel keeps its previous
     * mode and value.
     */
    private void updateOpacityOptions(int mode) {
        if (pipView == null || opacityOptionFragment == null) {
            return;
        }

        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null) {
            return;
        }

        int opacityValue = sticker.getOpacity();
        ((OpacityFragment) opacityOptionFragment).setMode(mode);
        ((OpacityFragment) opacityOptionFragment).setOpacityProgress(opacityValue);
    }

    /**
     * Copies padding, size and opacity of the selected text sticker into the text editor
     * panel; image stickers leave it unchanged.
     */
    private void updateTextOptions() {
        if (pipView == null || opacityOptionFragment == null) {
            return;
        }

        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null) {
            return;
        }

        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;

            int padding = textSticker.getPaddingProgress();

            TextEditorFragment textEditor = ((TextEditorFragment) textOptionFragment);
            textEditor.setPaddingProgress(padding);

            int size = textSticker.getSizeProgress();
            ((TextEditorFragment) textOptionFragment).setSizeProgress(size);

            int opacity = textSticker.getOpacity();
            ((TextEditorFragment) textOptionFragment).setSeekProgress(opacity);
        }
    }

    /**
     * Shared by the hardware back key and the toolbar back button. It steps back one panel at a
     * time according to currentMode.
     */
    private void handleBackAction() {
        // Modes map to option panels: 1 main menu, 2 layouts, 3 stickers, 4 text editor, 5 tools, 6
        // opacity. Any other mode, including -1 before setup, releases everything and closes the
        // activity.
        switch (currentMode) {

            // Unlike goBackToMain, modes 2 and 3 switch panels without clearing the sticker
            // selection on the canvas.
            case 2:
                // Return from Layout Option View to Main Option View
                switchMode(1);
                break;

            case 3:
                // Return from Sticker Option View to Main Option View
                switchMode(1);
                break;

            // In the text editor, back first leaves the opacity tab for the settings tab. Only a
            // back press from another tab returns to the main menu and deselects the sticker.
            case 4:
                BaseFragment textEditorOptions = textOptionFragment;
                if (textEditorOptions != null) {
                    TextEditorFragment editor = (TextEditorFragment) textEditorOptions;

                    if (editor.isOpacityTabSelected()) {
                        editor.showSettingsTab();
                    } else {
                        goBackToMain();
                    }
                }
                break;

            case 5:
                goBackToMain();
                break;

            case 6:
                handleOpacityPanelBack();
                break;

            default:
                // releaseResources sets pipView to null, so the later onDestroy does not release
                // the view a second time.
                releaseResources();
                finish();
                break;
        }
    }

    /**
     * Adds a panel to the bottom container without a back-stack entry. A null manager does
     * nothing, and a null fragment leaves the transaction uncommitted.
     */
    private void addOptionFragment(FragmentManager fragmentManager,
                                    Fragment targetFragment,
                                    String fragmentTag) {

        if (fragmentManager == null) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (targetFragment != null) {
            transaction.add(R.id.group_option_bottom_photoPIP, targetFragment, fragmentTag);
            transaction.commit();
        }
    }

    /**
     * Creates the six panels with this activity as their listener and adds all of them to the same
     * bottom container. They sit on top of each other, and only their visibility changes
     * afterwards. Because the later handlers cast these fields, this must run before initData and
     * before any panel callback.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();

        mainOptionFragment = new PipMenuFragment().setListener(this);
        layoutOptionFragment = new IconListFragment().setListener(this);
        stickerOptionFragment = new StickerFragment().setListener(this);
        textOptionFragment = new TextEditorFragment().setListener(this);
        toolOptionFragment = new ToolListFragment().setListener(this);
        opacityOptionFragment = new OpacityFragment().setListener(this);

        // Counts back-stack entries, not panels. The panels added below never create an entry.
        int fragmentCount = getFragmentCount(fragmentManager);
        if (fragmentCount > 0) {
            popOptionFragments(fragmentManager);
        }

        addOptionFragment(fragmentManager, mainOptionFragment, PipMenuFragment.class.getSimpleName());
        addOptionFragment(fragmentManager, layoutOptionFragment, IconListFragment.class.getSimpleName());
        addOptionFragment(fragmentManager, stickerOptionFragment, StickerFragment.class.getSimpleName());
        addOptionFragment(fragmentManager, textOptionFragment, TextEditorFragment.class.getSimpleName());
        addOptionFragment(fragmentManager, toolOptionFragment, ToolListFragment.class.getSimpleName());
        addOptionFragment(fragmentManager, opacityOptionFragment, OpacityFragment.class.getSimpleName());

        // currentMode is -1 at this point, so this call hides all six panels and then shows only
        // the main menu.
        switchMode(1);
    }

    /**
     * Routes a filtered bitmap by imageTarget: 51 replaces the foreground and 52 replaces the
     * background. Any other value, such as -1, drops the bitmap. A null bitmap or a released view
     * also returns early.
     */
    private void applyImageBitmap(Bitmap bitmap) {
        if (bitmap == null || pipView == null) return;

        switch (imageTarget) {
            case TARGET_FOREGROUND_IMAGE:
                pipView.setForegroundBitmap(bitmap, false);
                break;

            case TARGET_BACKGROUND_IMAGE:
                pipView.setBackgroundImage(bitmap);
                break;
        }
    }

    /**
     * Leaves the opacity panel according to its mode. Sticker opacity goes back to the tools panel
     * (mode 5), panel mode 1 stays where it is, and every other mode returns to the main menu.
     */
    private void handleOpacityPanelBack() {
        if (opacityOptionFragment == null) return;

        int state = ((OpacityFragment) opacityOptionFragment).getMode();

        switch (state) {
            case OpacityFragment.MODE_STICKER_OPACITY:
                switchMode(5);
                break;

            case 1:
                break;

            default:
                goBackToMain();
                break;
        }
    }

    private void popOptionFragments(FragmentManager manager) {
        if (manager == null) return;

        manager.popBackStack(R.id.group_option_bottom_photoPIP, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Called by FilterFragment with its result. The target image was chosen earlier in
     * onForegroundClick or onBackgroundClick.
     */
    @Override
    public void onFilteredBitmap(Bitmap bitmap) {
        applyImageBitmap(bitmap);
    }

    /**
     * super is never called, so the system's default back handling does not run. The activity
     * closes only through the default branch of handleBackAction or through onOutOfMemory.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "isFilterFrag=" + isFilterShowing);
        // An open filter takes precedence: back closes it and leaves the current panel mode as it
        // was.
        if (isFilterShowing) {
            onFilterClosed();
            return;
        }

        handleBackAction();
    }

    private void onBackButtonClicked() {
        handleBackAction();
    }

    private void onSaveClicked() {
        // When storage is full a dialog is shown instead of saving; otherwise the view renders its
        // bitmap and hands it back through onSaveBitmap.
        if (StorageUtils.isStorageFull()) {
            String message = String.format(getResources().getString(R.string.no_space_left_on_device), 2);

            AdDialogHelper.showAdDialog(
                    this,
                    message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            pipView.saveAdaptive();
        }
    }

    @Override
    public void onSaveBitmap(Bitmap finalBitmap) {
        // The progress dialog stays up until the save ends; a failure shows the failure toast.
        showLoading();

        // Both outcomes dismiss the progress dialog before calling onSavedDone. A null Uri is the
        // signal for failure.
        final SaveImageTask saveTask = new SaveImageTask(this).setListener(new SaveImageTask.SaveListener() {
            @Override
            public void onSaveSuccess(Uri savedUri) {
                dismissProgress();
                onSavedDone(savedUri);
            }

            @Override
            public void onSaveFailure() {
                dismissProgress();
                onSavedDone(null);
            }
        });
        // The rendered bitmap becomes the task's argument. The result comes back through the
        // listener above, not as a return value.
        saveTask.execute(finalBitmap);
    }

    private void showImageStickerTools() {
        // An image sticker taking the focus while the opacity panel is up only refreshes it in
        // mode 0; otherwise the tools panel opens.
        if (currentMode == 6) {
            updateOpacityOptions(OpacityFragment.MODE_STICKER_OPACITY);
        } else {
            switchMode(5);
        }
    }

    /**
     * Called by the filter fragment and by onBackPressed. The null check matters because
     * releaseResources clears fragmentManager, and closeFilter uses it without checking.
     */
    @Override
    public void onFilterClosed() {
        if (fragmentManager == null) return;
        closeFilter();
    }

    private void onTaskFinished() {
        finishedTaskCount = finishedTaskCount + 1;
        Logger.debug(TAG, "cntThreadsFinished=" + finishedTaskCount);

        // Four load steps in initData each report here once: loadAdjustData, loadEffectData, the
        // sticker load callback and the background pattern load. The progress dialog shown in
        // onCreate is dismissed only when the count reaches exactly 4; a failed sticker load still
        // counts, but an empty pattern list returns early and leaves the dialog up.
        if (finishedTaskCount == 4) {
            dismissProgress();
        }
    }

    /**
     * Routes toolbar clicks by view id. A tap on the editor background deselects the sticker and
     * returns to the main menu.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save:
                onSaveClicked();
                break;

            case R.id.btn_back:
                onBackButtonClicked();
                break;

            case R.id.layout_editor_photo_PIP:
                goBackToMain();
                break;
        }
    }

    /**
     * A null Uri shows the failure toast and keeps the user in the editor. Otherwise the Uri is
     * turned into a file path, shown in a toast and sent to the preview screen. This activity is
     * not finished, so it stays on the back stack beneath the preview.
     */
    public void onSavedDone(Uri savedUri) {
        Logger.log("onSavedDone onSavedDone..=" + savedUri);
        if (savedUri == null) {
            Toast.makeText(this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT)
                    .show();
        } else {
            dismissProgress();
            String filePath = MediaUtils.getPathFromUri(this, savedUri);

            Toast.makeText(this, getString(R.string.save_photo_success) + " " + filePath, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("EXTRA_FINAL_IMAGE_PATH", filePath);
            startActivity(intent);
        }
    }

    /**
     * A missing intent leaves imagePath null, which onCreate treats the same way as a missing
     * file.
     */
    private void readImagePath() {
        Intent intent = getIntent();
        if (intent == null) return;

        imagePath = intent.getStringExtra("EXTRA_IMAGE_PATH");
    }

    private void handleTextInputResult(Intent data) {
        String text = data.getStringExtra("EXTRA_TEXT_INPUTED");
        int status = data.getIntExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", -1);

        // Status 18 adds a new text sticker, 19 edits the selected one; these match the values
        // sent in onPipTextClick and onStickerTouched.
        if (status == 18) {
            // Adding with empty or null text returns before any sticker is created.
            boolean isTextEmpty = text == null || text.isEmpty();

            if (isTextEmpty) return;

            // The sticker joins the canvas before its text and parent height are set. Both are
            // applied to the object already added to the view.
            TextSticker sticker = new TextSticker(pipView);
            pipView.addSticker(sticker);
            sticker.setText(text);
            Resources resources = getResources();
            float textAreaMaxHeight = resources.getDimension(R.dimen.height_option_bottom_photocollage)
                    - resources.getDimension(R.dimen.height_button_function);
            sticker.setParentHeight(pipView.getHeight());
            // Copies the current text sticker's padding, size and opacity into the editor before
            // mode 4 shows it.
            updateTextOptions();

            switchMode(4);
        } else {
            if (status == 19) {
                // When editing, empty text deletes the selected sticker instead of leaving a blank
                // one; non-empty text replaces its text.
                boolean currentTextEmpty = text == null || text.isEmpty();

                if (!currentTextEmpty) {
                    Sticker currentSticker = pipView.getCurrentSticker();

                    // A selected sticker that is not text ignores the new text.
                    if (currentSticker != null && currentSticker instanceof TextSticker) {
                        TextSticker sticker = (TextSticker) currentSticker;

                        sticker.setText(text);
                    }
                } else {
                    // An exception in the removal path is only printed. It skips goBackToMain, so
                    // the current panel stays visible.
                    try {
                        int index = pipView.getStickerViewList().getCurrentIndex();

                        Logger.log("updateStickerTextFragment text=" + text + "_idx=" + index);

                        // The bounds check covers the -1 index used when nothing is selected. For
                        // example, index 3 in a list of size 3 removes nothing, but the editor
                        // still returns to the main menu.
                        if (index >= 0 && index < pipView.getStickerViewList().size()) {
                            pipView.removeSticker(index);
                        }

                        goBackToMain();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A null data intent returns early, so a result without data changes nothing. Request 118 with
     * RESULT_OK is text input. Every other result goes to handleChangedPhotos, whatever its result
     * code, including a cancelled request 118 that still carries data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, "resultCode_3=" + resultCode);
        if (data == null) return;

        if (resultCode == RESULT_OK && requestCode == 118) {
            handleTextInputResult(data);
        } else {
            handleChangedPhotos(requestCode, data);
        }
    }

    /**
     * Must run before showLoading, onPipFilterClick, onPipReplaceClick and onExitClick, which all
     * use these dialogs. The progress dialog is indeterminate and cannot be cancelled, so it stays
     * up until dismissProgress closes it.
     */
    public void initLoadingDialog() {
        optionsDialog = new OptionsDialog(this).setListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    /**
     * Each panel is hidden in its own committed transaction. A null manager, for example after
     * releaseResources, skips all of them.
     */
    private void hideAllOptionFragments() {
        if (fragmentManager == null) return;

        hideOptionFragment(fragmentManager, mainOptionFragment);
        hideOptionFragment(fragmentManager, layoutOptionFragment);
        hideOptionFragment(fragmentManager, stickerOptionFragment);
        hideOptionFragment(fragmentManager, textOptionFragment);
        hideOptionFragment(fragmentManager, toolOptionFragment);
        hideOptionFragment(fragmentManager, opacityOptionFragment);
    }

    /**
     * Pops the back stack by the name used in showFilterFragment, inclusive. This removes the
     * filter entry and any entry stacked above it. The back-stack count is only logged.
     */
    private void closeFilter() {
        fragmentManager.popBackStack(FilterFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        isFilterShowing = false;

        int cnt = fragmentManager.getBackStackEntryCount();
        Logger.debug(TAG, "CNT FRAGMES_2=" + cnt);
    }

    /**
     * Hides one panel in its own transaction. A null manager or a null fragment does nothing.
     */
    private void hideOptionFragment(FragmentManager fm,
                                      Fragment targetFragment) {

        if (fm == null) return;
        if (targetFragment == null) return;

        fm.beginTransaction().hide(targetFragment).commit();
    }

    /**
     * Looks up the toolbar, the editor layout and the canvas. The shared toolbar's undo and redo
     * buttons are hidden on this screen. setupListeners relies on these fields, so this must run
     * first.
     */
    private void bindViews() {
        editorLayout = findViewById(R.id.layout_editor_photo_PIP);
        backButton = (ImageView) findViewById(R.id.btn_back);
        saveButton = (ImageView) findViewById(R.id.btn_save);

        View redoButton = findViewById(R.id.btn_redo);
        redoButton.setVisibility(View.GONE);

        View undoButton = findViewById(R.id.btn_undo);
        undoButton.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_title);

        pipView = (PIPViewParent) findViewById(R.id.pipview);
    }

    /**
     * Passes the pattern file names to the text editor and then reports one finished load step.
     * The early return on an empty list skips onTaskFinished.
     */
    private void loadBackgroundPatterns() {
        ArrayList<String> list = createBagNames();

        if (list == null || list.size() <= 0) {
            Toast.makeText(this, getString(R.string.load_bg_pattern_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        TextEditorFragment editor = ((TextEditorFragment) textOptionFragment);
        editor.setBackgroundImages(list);


        Logger.debug(TAG, "loadAllBgPattern_3=" + list.size());
        onTaskFinished();
    }

    /**
     * Resets the counter and then starts the four load steps. Three of them report back at once.
     * The sticker step reports only when StickerLoadTask calls onStickersLoaded. The callbacks
     * cast the panel fields, so initFragments must run before this.
     */
    private void initData() {
        finishedTaskCount = 0;

        loadAdjustData();
        loadEffectData();
        loadStickerList();
        loadBackgroundPatterns();
    }

    /**
     * Reports itself finished at once without loading anything, so it only adds to the count of
     * four.
     */
    private void loadAdjustData() {
        onTaskFinished();
    }

    /**
     * The task reports back to this activity through onStickersLoaded.
     */
    private void loadStickerList() {
        new StickerLoadTask(this).setCallback(this).execute();
    }

    /**
     * If either list is null, a failure toast is shown and the step still counts as finished.
     * Otherwise both lists go to the sticker panel before setupLists runs.
     */
    @Override
    public void onStickersLoaded(ArrayList<StickerModel> iconList, ArrayList<List<StickerModel>> pagedStickerList) {
        boolean isValidStickerData = iconList != null && pagedStickerList != null;

        if (!isValidStickerData) {
            Toast.makeText(this, getString(R.string.load_stickers_failed), Toast.LENGTH_SHORT).show();
            onTaskFinished();
            return;
        }
        ((StickerFragment) stickerOptionFragment).setStickerGroups(pagedStickerList);
        ((StickerFragment) stickerOptionFragment).setStickers(iconList);
        ((StickerFragment) stickerOptionFragment).setupLists();
        onTaskFinished();
    }

    /**
     * Like loadAdjustData, this only adds to the finished-step count.
     */
    private void loadEffectData() {
        onTaskFinished();
    }

    /**
     * A null or recycled bitmap opens nothing. The caller still dismisses the options dialog
     * afterwards.
     */
    private void openFilter(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        showFilterFragment(bitmap);
    }

    /**
     * Collects the non-null photo paths and uses only the first one. For example, [null, photoB]
     * uses photoB's path. Request 33 replaces the foreground, 34 replaces the background, and any
     * other code is ignored.
     */
    private void handleChangedPhotos(int requestCode, Intent data) {
        List<PhotoModel> photoList = data.getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
        ArrayList<String> resultList = new ArrayList<>();

        for (int i = 0; i < photoList.size(); i++) {
            PhotoModel photo = photoList.get(i);
            if (photo == null) continue;

            resultList.add(photo.imgPath);
        }

        boolean hasValidPath = resultList.size() > 0;
        if (!hasValidPath) return;

        String path = resultList.get(0);

        Logger.debug(TAG, "resultList path3=" + path);

        if (path == null) return;

        switch (requestCode) {
            case 33:
                pipView.setForegroundImage(path);
                break;

            case 34:
                pipView.setBackgroundImage(path);
                break;
        }
    }

    /**
     * The options dialog's foreground choice. Replace opens the gallery for one photo under
     * request 33. Filter marks the foreground as the target and opens the filter on the view's
     * image bitmap. pendingAction is read here before onExitClick clears it.
     */
    @Override
    public void onForegroundClick() {
        switch (pendingAction) {
            case REQUEST_REPLACE_IMAGE:
                openGallery(33, 1);
                break;
            case REQUEST_FILTER_IMAGE:
                imageTarget = TARGET_FOREGROUND_IMAGE;
                if (pipView != null) {
                    Bitmap bitmap = pipView.getBitmapImage();
                    openFilter(bitmap);
                }
                break;
        }

        onExitClick();
    }

    /**
     * The background counterpart: replace uses request 34, and filter sends the view's blurred
     * background bitmap.
     */
    @Override
    public void onBackgroundClick() {
        switch (pendingAction) {
            case REQUEST_REPLACE_IMAGE:
                openGallery(34, 1);
                break;
            case REQUEST_FILTER_IMAGE:
                imageTarget = TARGET_BACKGROUND_IMAGE;
                if (pipView != null) {
                    Bitmap bitmap = pipView.getBitmapBackgroundBlured();
                    openFilter(bitmap);
                }
                break;
        }

        onExitClick();
    }

    /**
     * Sends the request code as an extra as well, along with a photo list pre-filled with one null
     * slot per allowed photo. For example, maxPhotoCount 1 sends [null]. The list is always empty
     * when checked, so the fill loop always runs.
     */
    private void openGallery(int requestCode, int maxPhotoCount) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("EXTRA_PHOTO_OPTION_REQUESTED", requestCode);
        intent.putExtra("EXTRA_NUM_OF_PHOTOS", maxPhotoCount);
        intent.putExtra("EXTRA_CURRENT_INDEX_SELECTED", 0);
        ArrayList<PhotoModel> photoList = new ArrayList<>();

        if (photoList.isEmpty()) {
            for (int i = 0; i < maxPhotoCount; i++) {
                photoList.add(null);
            }
        }

        intent.putParcelableArrayListExtra(
                "EXTRA_PHOTO_MODEL_LIST", photoList);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns every state field to its starting value and drops the manager, the view and the
     * layout masks. Callbacks that arrive later find nulls and -1. The progress dialog is
     * dismissed before the canvas is released.
     */
    private void releaseResources() {
        if (fragmentManager != null) {
            popOptionFragments(fragmentManager);
            fragmentManager = null;
        }

        dismissProgress();

        if (pipView != null) {
            pipView.releaseResources();
            pipView = null;
        }

        currentMode = -1;
        isFilterShowing = false;
        pendingAction = -1;
        imageTarget = -1;
        finishedTaskCount = 0;

        if (layoutList != null) {
            layoutList.recycle();
            layoutList = null;
        }

        UiUtils.clearCollections(progressDialog,
                optionsDialog);

        UiUtils.clearCollections(mainOptionFragment,
                layoutOptionFragment,
                stickerOptionFragment,
                textOptionFragment,
                toolOptionFragment,
                opacityOptionFragment);
    }

    /**
     * Wires the click handlers and then starts loading imagePath into the canvas with this
     * activity as its listener. The canvas fields come from bindViews, so that must run first.
     */
    private void setupListeners() {
        editorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        titleText.setText(getString(R.string.photo_pip));

        pipView.load(imagePath, 0, this);
        pipView.setStickerListener(this);
    }

    /**
     * Loads a banner into its container using the unit id taken from string resources.
     */
    private void loadBannerAd() {
        AdBannerLoader.with(this, (FrameLayout) findViewById(R.id.container_ad_banner_pip))
                .setAdUnitId(getResources().getString(R.string.admob_banner_ad)).load();
    }

    /**
     * Sets the flag before the transaction commits. The filter goes over the editor layout rather
     * than the bottom container, and its back-stack name is the one that closeFilter pops.
     */
    private void showFilterFragment(Bitmap bitmap) {
        isFilterShowing = true;

        FilterFragment filterFragment = FilterFragment.newInstance(bitmap, this);

        fragmentManager
                .beginTransaction()
                .add(R.id.layout_editor_photo_PIP, filterFragment,
                        FilterFragment.class.getSimpleName())
                .addToBackStack(FilterFragment.class.getSimpleName())
                .commit();
    }
    /**
     * Maps a mode number to its panel: 1 menu, 2 layouts, 3 stickers, 4 text, 5 tools, 6 opacity.
     * Other values, including -1, change nothing.
     */
    private void setModeFragmentVisible(int mode, boolean visible) {
        switch (mode) {
            case 1:
                toggleFragment(mainOptionFragment, visible);
                break;
            case 2:
                toggleFragment(layoutOptionFragment, visible);
                break;
            case 3:
                toggleFragment(stickerOptionFragment, visible);
                break;
            case 4:
                toggleFragment(textOptionFragment, visible);
                break;
            case 5:
                toggleFragment(toolOptionFragment, visible);
                break;
            case 6:
                toggleFragment(opacityOptionFragment, visible);
                break;
        }
    }

    /**
     * Picks show or hide. Each choice is its own transaction on the activity's manager.
     */
    private void toggleFragment(Fragment fragment, boolean visible) {
        if (visible) {
            showOptionFragment(fragmentManager, fragment);
        } else {
            hideOptionFragment(fragmentManager, fragment);
        }
    }

    /**
     * Shows one panel in its own transaction. A null manager or a null fragment does nothing.
     */
    private void showOptionFragment(FragmentManager fm,
                                      Fragment targetFragment) {

        if (fm == null) return;
        if (targetFragment == null) return;

        fm.beginTransaction().show(targetFragment).commit();
    }

    /**
     * Hides only the panel of the current mode and then shows the requested one. For example,
     * going from 3 to 1 hides the sticker panel and shows the menu. Requesting the mode already
     * shown hides and reshows that panel, so it ends visible.
     */
    private void switchMode(int modeRequested) {
        if (currentMode == -1) {
            hideAllOptionFragments();
        } else {
            setModeFragmentVisible(currentMode, false);
        }

        setModeFragmentVisible(modeRequested, true);

        currentMode = modeRequested;
    }

    /**
     * A null manager counts as zero entries.
     */
    private int getFragmentCount(FragmentManager fragmentManager) {
        if (fragmentManager == null) return 0;

        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Looks up a fragment held in the bottom panel container. The manager passed in must not be
     * null.
     */
    public Fragment getFragmentAt(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(R.id.group_option_bottom_photoPIP);
    }

    /**
     * Clears the canvas selection and redraws it before the menu appears, so no sticker stays
     * highlighted.
     */
    private void goBackToMain() {
        deselectSticker();

        switchMode(1);
    }

    private void deselectSticker() {
        if (pipView == null) return;

        pipView.clearSelection();
        pipView.invalidate();
    }

    /**
     * The setup order matters. Dialogs come first so showLoading has one to show. Views are bound
     * before listeners. Panels are created before initData, whose callbacks cast them. If the path
     * is missing, only a toast appears, and the activity stays open with its layout but no
     * handlers.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_pip);
        readImagePath();
        if (imagePath != null && new File(imagePath).exists()) {
            initLoadingDialog();
            bindViews();
            setupListeners();
            showLoading();
            initFragments();
            initData();
            loadBannerAd();
            return;
        }
        Toast.makeText(this, getString(R.string.please_select_a_photo), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // The fragment manager is stopped by now, so only the dialog and the view are released.
        dismissProgress();
        if (pipView != null) {
            pipView.releaseResources();
        }
        super.onDestroy();
    }

    /**
     * Opens the layout list panel (mode 2).
     */
    @Override
    public void onPipLayoutClick() {
        switchMode(2);
    }

    /**
     * Records the filter action and then asks through the options dialog whether the foreground or
     * the background is meant.
     */
    @Override
    public void onPipFilterClick() {
        pendingAction = REQUEST_FILTER_IMAGE;
        optionsDialog.setTitle(getString(R.string.filter_image));
        optionsDialog.show();
    }

    /**
     * Records the replace action; the dialog choice then opens the gallery for the chosen image.
     */
    @Override
    public void onPipReplaceClick() {
        pendingAction = REQUEST_REPLACE_IMAGE;
        optionsDialog.setTitle(getString(R.string.replace_image));
        optionsDialog.show();
    }

    /**
     * Stores the loaded masks for onLayoutSelected, which ignores selections until this has run.
     */
    @Override
    public void onLayoutsLoaded(MaskLibrary list) {
        layoutList = list;
        Logger.debug(TAG, "arrayLayoutPIP=" + layoutList);
        if (layoutList == null) {
        }
    }

    /**
     * The mask id is read only for the log line. The canvas changes its layout by list position.
     */
    @Override
    public void onLayoutSelected(int position) {

        if (layoutList == null) return;

        int maskId = layoutList.getMask(position).maskId;

        Logger.debug(TAG, "onPipLayoutChanged at " + position + "=" + maskId);

        pipView.changeLayout(position);
    }

    /**
     * An image sticker opens the tools or refreshes the opacity panel, text opens the text editor,
     * FOCUS_PIP leaves the panel unchanged, and FOCUS_NONE deselects and returns to the menu.
     */
    @Override
    public void onFocusModeChanged(int type) {
        switch (type) {
            case PIPViewParent.FOCUS_IMAGE:
                showImageStickerTools();
                break;

            case PIPViewParent.FOCUS_TEXT:
                switchMode(4);
                break;

            case PIPViewParent.FOCUS_PIP:
                break;
            case PIPViewParent.FOCUS_NONE:
                goBackToMain();
                break;
        }
    }

    /**
     * Fills the text editor from the current sticker before showing it.
     */
    @Override
    public void onStickerFocused(int position) {
        updateTextOptions();
        switchMode(4);
    }

    @Override
    public void onPipStickerClick() {
        switchMode(3);
    }

    /**
     * An index of -1 means no sticker is selected, and the opacity change is ignored.
     */
    @Override
    public void onStickerOpacityChanged(int opacity) {
        if (pipView.getStickerViewList().getCurrentIndex() != -1) {
            pipView.getCurrentSticker().setOpacity(opacity);
            Logger.debug("setStickerOpacity", "setStickerOpacity: " + pipView.getStickerViewList().getCurrentIndex());
        }
    }

    @Override
    public void onStickerPicked(int group, int index) {
        ImageSticker sticker = new ImageSticker(pipView);

        // Sticker bitmaps come from assets laid out as stickers/<group>/<index>.png, for
        // example stickers/2/5.png.
        String assetPath = "stickers/" + group + "/" + index + ".png";
        Bitmap bmp = AssetUtils.loadBitmap(this, assetPath);

        sticker.setBitmap(bmp);
        pipView.addSticker(sticker);
    }

    /**
     * This and the other text handlers below act only when the selected sticker is text. Otherwise
     * they return without change.
     */
    @Override
    public void onTypefaceChanged(Typeface typeface) {
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTypeface(typeface);
    }

    @Override
    public void onFontAssetSelected(String assetName) {

        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setFontFromAsset(this, assetName);
    }

    @Override
    public void onTextAlignRightChanged() {

        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTextAlign(TextSticker.ALIGN_RIGHT);
    }

    /**
     * These sticker transform handlers and the matching option handlers ignore the position
     * argument and act on the canvas's current sticker.
     */
    @Override
    public void onStickerRotateRight(int position) {
        pipView.getCurrentSticker().rotateRight();
    }

    @Override
    public void onStickerMirror(int position) {
        pipView.getCurrentSticker().flipHorizontal();
    }

    @Override
    public void onStickerMoveLeft(int position) {
        pipView.getCurrentSticker().moveLeft();
    }

    @Override
    public void onTextAlignCenterChanged() {
        Logger.debug(TAG, "onTextAlignCenterChanged");
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTextAlign(TextSticker.ALIGN_CENTER);
    }

    @Override
    public void onTextAlignLeftChanged() {
        Logger.debug(TAG, "onTextAlignLeftChanged");
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTextAlign(TextSticker.ALIGN_LEFT);
    }

    @Override
    public void onTextColorChanged(int color) {
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTextColor(color);
    }

    @Override
    public void onTextPatternSelected(String name) {
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        ((TextSticker) sticker).setPatternFromAsset(this, name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onOptionLeft(int option) {
        pipView.getCurrentSticker().moveLeft();
    }

    /**
     * Reuses the save-failed message and then releases everything and closes the editor.
     */
    @Override
    public void onOutOfMemory() {
        Toast.makeText(this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT)
                .show();
        releaseResources();
        finish();
    }

    /**
     * Also called after each dialog choice, so a pending action never outlives one use of the
     * dialog.
     */
    @Override
    public void onExitClick() {
        optionsDialog.dismiss();
        pendingAction = -1;
    }

    /**
     * Only a text sticker opens the input screen. It passes the existing text with status 19 under
     * request 118, and handleTextInputResult later applies the edit. A position outside the list
     * returns early.
     */
    @Override
    public void onStickerTouched(int position) {
        Logger.debug(TAG, "onEditInputTextSticker idx=" + position + "_cur idx=" + pipView.getStickerViewList().getCurrentIndex());
        if (pipView == null) return;

        if (position < 0 || position >= pipView.getStickerViewList().size()) return;

        Sticker sticker = pipView.getStickerViewList().get(position);
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;

        String existingText = textSticker.getText();
        Logger.debug(TAG, "onInputTextSticker curText=" + existingText);

        Intent intent = new Intent(this, TextInputActivity.class);
        intent.putExtra("EXTRA_CURRENT_TEXT_STICKER", existingText);
        intent.putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 19);
        startActivityForResult(intent, 118);
    }

    /**
     * Starts text input for a new sticker. Status 18 makes handleTextInputResult create the
     * sticker, and no current text is sent.
     */
    @Override
    public void onPipTextClick() {
        Intent intent = new Intent(this, TextInputActivity.class);
        intent.putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 18);
        startActivityForResult(intent, 118);
    }

    @Override
    public void onOptionDown(int option) {
        pipView.getCurrentSticker().moveDown();
    }

    @Override
    public void onTextPaddingChanged(int padding) {
        Logger.debug(TAG, "onTextPaddingChanged=" + padding);
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTextPadding(padding);
    }

    /**
     * Fills the opacity panel in sticker mode before showing it, so the slider starts at the
     * sticker's value.
     */
    @Override
    public void onOptionOpacity(int position) {
        updateOpacityOptions(OpacityFragment.MODE_STICKER_OPACITY);
        switchMode(6);
    }

    /**
     * Routes by the panel's mode, as handleOpacityPanelBack does. In a mode other than sticker
     * opacity or 1, moving the slider returns to the main menu.
     */
    @Override
    public void onOpacityChanged(int opacity) {
        if (opacityOptionFragment == null) return;

        int state = ((OpacityFragment) opacityOptionFragment)
                .getMode();
        switch (state) {
            case OpacityFragment.MODE_STICKER_OPACITY:
                if (pipView.getStickerViewList().getCurrentIndex() != -1) {
                    pipView.getCurrentSticker().setOpacity(opacity);
                    Logger.debug("setStickerOpacity", "setStickerOpacity: " + pipView.getStickerViewList().getCurrentIndex());
                }
                break;

            case 1:
                break;

            default:
                goBackToMain();
                break;
        }
    }

    @Override
    public void onOptionZoomOut(int position) {
        pipView.getCurrentSticker().zoomOut();
    }

    @Override
    public void onOptionUp(int position) {
        pipView.getCurrentSticker().moveUp();
    }

    @Override
    public void onStickerMoveUp(int position) {
        pipView.getCurrentSticker().moveUp();
    }

    @Override
    public void onStickerMoveDown(int position) {
        pipView.getCurrentSticker().moveDown();
    }

    @Override
    public void onOptionRotate(int position) {
        pipView.getCurrentSticker().rotateRight();
    }

    @Override
    public void onOptionMirror(int position) {
        pipView.getCurrentSticker().flipHorizontal();
    }

    @Override
    public void onOptionZoomIn(int position) {
        pipView.getCurrentSticker().zoomIn();
    }

    @Override
    public void onOptionRight(int position) {
        pipView.getCurrentSticker().moveRight();
    }

    @Override
    public void onStickerZoomOut(int position) {
        pipView.getCurrentSticker().zoomOut();
    }

    @Override
    public void onStickerZoomIn(int position) {
        pipView.getCurrentSticker().zoomIn();
    }

    @Override
    public void onStickerMoveRight(int position) {
        pipView.getCurrentSticker().moveRight();
    }

    @Override
    public void onTextSizeChanged(int sizeProgress) {
        Logger.debug(TAG, "onTextSizeChanged=" + sizeProgress);
        Sticker sticker = pipView.getCurrentSticker();
        if (sticker == null || !(sticker instanceof TextSticker)) return;

        TextSticker textSticker = (TextSticker) sticker;
        textSticker.setTextSize(sizeProgress);
    }

    /**
     * Does nothing when the dialog is null or already hidden, so the save path and onSavedDone may
     * both call it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs initLoadingDialog to have run; before that the call does nothing.
     */
    public void showLoading() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Builds the pattern names by index, from ic_bag_0.png through ic_bag_12.png, which is 13
     * names in order.
     */
    public ArrayList<String> createBagNames() {
        int maxBagCount = 13;
        int bagIndex = 0;
        ArrayList<String> bagList = new ArrayList<String>(maxBagCount);

        while (bagIndex < maxBagCount) {
            String bagName = "ic_bag_" + bagIndex + ".png";
            bagList.add(bagName);
            bagIndex = bagIndex + 1;
        }

        return bagList;
    }
}
