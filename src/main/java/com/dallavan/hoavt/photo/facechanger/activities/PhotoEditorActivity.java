/*
 * Runs a face-changer photo editor. It reads an image path from the launching intent and decodes
 * it on a background task. The image is then shown in one of two views that swap inside
 * photoContainer: a crop view, where a rectangle is picked and preset warps are pasted into it,
 * and a liquify view, where touch drags distort the image through the CLiquifyC engine. Option
 * fragments report user choices through the listener interfaces this activity implements, and
 * switchMode swaps which fragment is attached while recording the active mode in currentMode,
 * which back handling reads. Output goes either through SaveImageTask as a still image or through
 * renderGif, which encodes morph frames on a worker thread and returns the file path to the main
 * thread through the handler.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dallavan.hoavt.photo.facechanger.fragments.GifOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.SelectionOptionFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.SizeWarpOptionFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.SmudgeOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.ToolOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.WarpFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.WarpOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.listeners.EditorActionListener;
import com.dallavan.hoavt.photo.facechanger.listeners.FilterListener;
import com.dallavan.hoavt.photo.facechanger.listeners.ModeListener;
import com.dallavan.hoavt.photo.facechanger.listeners.NameListener;
import com.dallavan.hoavt.photo.facechanger.listeners.SizeListener;
import com.dallavan.hoavt.photo.facechanger.listeners.TaskListener;
import com.dallavan.hoavt.photo.facechanger.listeners.ToolListener;
import com.dallavan.hoavt.photo.facechanger.listeners.ToolbarListener;
import com.dallavan.hoavt.photo.facechanger.save.SaveImageTask;
import com.dallavan.hoavt.photo.facechanger.ui.FixedCropImageView;
import com.dallavan.hoavt.photo.facechanger.util.AppPrefs;
import com.dallavan.hoavt.photo.facechanger.util.BitmapUtils;
import com.dallavan.hoavt.photo.facechanger.util.FragmentUtils;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.dallavan.hoavt.photo.facechanger.util.UiUtils;
import com.isseiaoki.simplecropview.CropImageView;
import com.me.hoavt.photo.pip.layout.BitmapLoader;
import com.tool.photoblender.facechanger.R;

import hu.zaldetra.android.CLiquifyC;
import hu.zaldetra.android.LiquifyView;
import hu.zaldetra.android.geometry.Vector2;
import hu.zaldetra.android.gif.GifEncoder;

import java.io.File;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as the single listener for every option fragment, so each fragment callback below runs on
 * this activity and works on its shared fields, mainly currentMode, rectF and liquifi.
 */
public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener,
        ToolbarListener, EditorActionListener, FilterListener, ToolListener, TaskListener, ModeListener,View.OnTouchListener, SizeListener, NameListener  {

    private static final String TAG = PhotoEditorActivity.class.getSimpleName();
    /**
     * Message code sent by the renderGif worker thread; the handler reads the written file path
     * from msg.obj and passes it to onGifSaved.
     */
    private static final int MSG_SAVE_DONE = 0x43;

    /**
     * Each mode constant maps to exactly one option fragment in switchToModeFragment, and
     * handleBackMode uses the current one to pick the screen to return to.
     */
    private static final int MODE_MAIN = 1;
    private static final int MODE_CROP = 2;
    private static final int MODE_MORPH = 3;
    private static final int MODE_RESHAPE = 4;
    private static final int MODE_SMUDGE = 5;
    private static final int MODE_EDIT = 6;
    private static final int MODE_GIF = 7;

    private ImageView btnBack;
    private TextView tvTitle;
    private ImageView btnSave;
    private ImageView btnRedo;
    private ImageView btnUndo;

    private LinearLayout photoContainer;

    private FixedCropImageView imageView;
    private FrameLayout groupOptionBottom;
    private ViewGroup seekBarContainer;
    private DiscreteSeekBar seekBar;
    private TextView tvStrength;

    private Fragment mainFragment;
    private Fragment morphFragment;
    private Fragment cropFragment;
    private Fragment reshapeFragment;
    private Fragment smudgeFragment;
    private Fragment editFragment;
    private Fragment gifFragment;

    /**
     * -1 means no mode has been entered yet; switchMode treats that case by removing all seven
     * fragments instead of detaching only the previous one.
     */
    private int currentMode = -1;
    /**
     * Set from the intent extra and left null when no photo was passed; decodeSourceBitmap reads
     * this file again on every call, so each decode starts from the unedited image.
     */
    private String pathReal = null;
    private FragmentManager fragmentManager;
    private ProgressDialog saveDialog;
    private ProgressDialog maskDialog;
    private Uri sourceUri;

    private LiquifyView liquifyView;
    /**
     * The liquify engine that owns the source and work bitmaps; it is built in initLiquify, used
     * by the touch handler and the GIF worker thread, and terminated in onDestroy.
     */
    private CLiquifyC liquifi;
    private View showcaseView;

    private NameListener mNameListener;
    private Bitmap bitmap;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_DONE:
                    String filePath = (String) msg.obj;
                    onGifSaved(filePath);
                    break;
            }
        }
    };
    /**
     * Crop rectangle from onDone, rounded, in the same pixel space as the decoded bitmap; it
     * starts empty, and Bitmap.createBitmap in applyEffectToImage rejects a zero width or height,
     * so onDone has to run before any preset is applied.
     */
    private RectF rectF = new RectF();
    /**
     * Only assigned here; the preset callbacks show the strength label and seek bar only when it
     * is true.
     */
    private boolean enableStrength = false;
    /**
     * Set as soon as a second finger is down and cleared on ACTION_UP, so single-finger warps and
     * the tap effect are skipped for the rest of a gesture that included a pinch.
     */
    private boolean pinchStart = false;
    /**
     * When true, a one-finger horizontal drag scrubs the morph amount instead of warping pixels.
     */
    private boolean redoWarp = false;
    private boolean warpPerformed = false;
    /**
     * Finger distance at the previous pinch event; the next move compares against it to get the
     * zoom change.
     */
    private float lastPinchScale = -1;
    /**
     * Set by the GIF options fragment; renderGif turns it into (gifFrameCount + 1) * 4 forward
     * frames.
     */
    private int gifFrameCount = 0;
    /**
     * Loop mode 1 makes renderGif append the frames in reverse; any other value keeps forward
     * frames only.
     */
    private int gifloopmode = 0;
    private long lastTouchTime = 0L;
    private boolean touchActive = false;

    /**
     * Has to run before any method that reads these view fields; onCreate calls it from a posted
     * runnable. The crop frame starts disabled and is set to open at half scale once cropping is
     * enabled.
     */
    private void bindViews() {
        showcaseView = findViewById(R.id.showcase_view);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvStrength = findViewById(R.id.tv_strength);
        btnSave = findViewById(R.id.btn_save);
        btnRedo = findViewById(R.id.btn_redo);
        btnUndo = findViewById(R.id.btn_undo);

        photoContainer = findViewById(R.id.photo_container);

        imageView = findViewById(R.id.image_input);
        imageView.setCropEnabled(false);
        imageView.setInitialFrameScale(0.5f);
        groupOptionBottom = findViewById(R.id.group_option_bottom);
        seekBarContainer = findViewById(R.id.seekbar_container);
        seekBar = findViewById(R.id.seekbar_strength);
    }


    // warp bitmap by points selected on imageView
    private void applyEffectToImage(int presetType) {
        Bitmap bitmap1;
        Bitmap bitmapWarp;
        Bitmap cropedBm;
        // Each call decodes a fresh copy from pathReal, so presets replace one another instead of
        // stacking. The crop rectangle was measured on the image view, which shows a bitmap
        // decoded by the same call with the same screen box, so rectF lines up with orgBm's
        // pixels.
        Bitmap orgBm = decodeSourceBitmap();
        if (orgBm == null) return;
        if (orgBm.isRecycled()) return;

        // Cuts out the selected region; rectF has to lie inside orgBm and have a positive size, or
        // createBitmap throws.
        cropedBm = Bitmap.createBitmap(orgBm, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());

        // Stretches the crop to 540 by 540 whatever its aspect, so preset warp points always work
        // on the same square grid; for example, a 270 by 180 crop gives scaleX 2 and scaleY 3.
        float scaleX = (float) 540 / cropedBm.getWidth();
        float scaleY = (float) 540 / cropedBm.getHeight();
        Logger.debug(TAG, "cropedBm1p:w=" + cropedBm.getWidth() + "_h=" + cropedBm.getHeight());
        Bitmap cropedBmp = BitmapUtils.scaleBitmap(cropedBm, scaleX, scaleY);
        Logger.debug(TAG, "cropedBmp2:w=" + cropedBmp.getWidth() + "_h=" + cropedBmp.getHeight());
        Bitmap warpedBmp = BitmapUtils.warpBitmap(cropedBmp, WarpFragment.getWarpPoints(presetType));
        // Undoes the stretch with the inverse factors, so in the 270 by 180 example it scales by
        // 0.5 and 1/3 back to about the crop's size before the patch is pasted.
        bitmapWarp = BitmapUtils.scaleBitmap(warpedBmp, 1f / scaleX, 1f / scaleY);

        Logger.debug(TAG, "effectBmp:w=" + bitmapWarp.getWidth() + "_h=" + bitmapWarp.getHeight());
        // Canvas needs a mutable bitmap, so the decoded image is copied as mutable ARGB_8888. The
        // warped patch is then drawn at the crop's top-left corner with no paint and covers the
        // original pixels there.
        bitmap1 = orgBm.copy(Bitmap.Config.ARGB_8888, true);
        Logger.debug(TAG, "bitmap1:w=" + bitmap1.getWidth() + "_H=" + bitmap1.getHeight());
        Canvas canvas = new Canvas(bitmap1);
        canvas.drawBitmap(bitmapWarp, rectF.left, rectF.top, null);
        Logger.debug(TAG, "bitmap2:w=" + bitmapWarp.getWidth() + "_H=" + bitmapWarp.getHeight());
        imageView.setImageBitmap(null);
        imageView.setImageBitmap(bitmap1);
        // Keeps the crop frame hidden so the view shows only the result.
        imageView.setCropEnabled(false);

    }

    /**
     * Used by the brush-size and strength callbacks, so after a value is picked the smudge screen
     * comes back with the liquify view and its touch listener.
     */
    private void returnToSmudgeMode() {
        onSmudgeSelected();
    }

    /**
     * Run when leaving reshape mode: the engine goes back to pixel-move and the smudge options
     * list scrolls back to its start.
     */
    private void resetToPixelMove() {
        liquifi.effectType = CLiquifyC.EffectType.ET_PIXELMOVE;
        if (smudgeFragment != null)
            ((SmudgeOptionsFragment) smudgeFragment).resetScroll();


    }

    /**
     * Run when leaving morph mode: preset 0 is applied to a fresh decode of the file and the warp
     * fragment drops its highlighted choice.
     */
    private void resetToCrop() {
        imageView.setCropEnabled(false);
        applyEffectToImage(0);
        if (morphFragment != null)
            ((WarpFragment) morphFragment).resetSelection();
    }

    /**
     * Restores brush radius 40 and strength 1.0, the same values onMediumBrush and onStrengthLow
     * set.
     */
    private void resetWarp() {
        if (liquifi != null) {
            liquifi.brushRadius = 40;
            liquifi.strength = 1.0f;
        }
        if (editFragment != null)
            ((SizeWarpOptionFragment) editFragment).reset();
    }


    /**
     * With crop=true it saves what the crop view shows; otherwise it saves the liquify source
     * bitmap, with the smudge work rendered into it at full resolution first. The progress
     * dialog is dismissed either way.
     */
    private void saveImage(final boolean crop) {
        // The progress dialog opens before the bitmap is chosen; both listener callbacks below
        // dismiss it.
        showSaveProgress();

        Bitmap outBitmap;
        // With crop set, the bitmap currently shown in the crop view is written, including any
        // preset warp pasted into it.
        if (crop) {
            outBitmap = imageView.getImageBitmap();
        } else {
            liquifi.restoreOriginal();
            outBitmap = liquifi.getSourceBitmap();
        }
        // The chosen bitmap goes to the save task through execute, and the result arrives in the
        // listener.
        SaveImageTask saveImageTask = new SaveImageTask(this);
        saveImageTask
                .setListener(new SaveImageTask.SaveListener() {
                    @Override
                    public void onSaveSuccess(Uri result) {
                        // A null Uri is treated as a failed save, so the dialog is dismissed and
                        // the failure toast is shown through the same path.
                        if (result == null) {
                            onSaveFailure();
                        } else {
                            dismissSaveProgress();
                            // A path already under the external storage root is used as is; any
                            // other Uri, such as a content Uri, is turned into a file path by
                            // MediaUtils.
                            String filePath = result.getPath().contains(Environment.getExternalStorageDirectory().getPath()) ? result.getPath() : MediaUtils.getPathFromUri(PhotoEditorActivity.this, result);
                            String msg = getString(R.string.save_photo_success) + " " + filePath;
                            Toast.makeText(PhotoEditorActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // The preview screen reads the file path from EXTRA_FINAL_IMAGE_PATH,
                            // the same extra onGifSaved uses.
                            Intent intent = new Intent(PhotoEditorActivity.this, PhotoPreviewActivity.class);
                            intent.putExtra("EXTRA_FINAL_IMAGE_PATH", filePath);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onSaveFailure() {
                        dismissSaveProgress();
                        String msg = getString(R.string.save_photo_failed);
                        Toast.makeText(PhotoEditorActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                })
                .execute(outBitmap);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setCropTouchBlocked(boolean blocked) {
        if (blocked) {
            imageView.setOnTouchListener(null);
        } else {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    private void loadSourceImage() {
        // The thread pool executor lets the load run alongside other AsyncTasks instead of waiting
        // on the default serial executor.
        sourceUri = Uri.fromFile(new File(pathReal));
        new LoadImageTask(getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initTitleAndButtons() {
        // Save and the strength seek bar start hidden; the modes that can save, smudge and morph,
        // show the button again.
        tvTitle.setText(getString(R.string.face_changer));
        UiUtils.setVisible(btnSave, false);
        UiUtils.setVisible(seekBarContainer, false);
    }

    /**
     * Does nothing until createSaveProgress has built the dialog.
     */
    private void showSaveProgress() {
        if (saveDialog != null) {
            saveDialog.show();
        }
    }

    /**
     * Does nothing unless createMaskProgress has built the dialog.
     */
    private void showMaskProgress() {
        if (maskDialog != null) {
            maskDialog.show();
        }
    }

    /**
     * An unknown mode returns before the fragment manager is touched. Otherwise the fragment for
     * that mode is attached when show is true and removed when it is false.
     */
    private void switchToModeFragment(int mode, boolean show) {
        Fragment fragment = null;
        switch (mode) {
            case MODE_MAIN:
                fragment = mainFragment;
                break;
            case MODE_CROP:
                fragment = cropFragment;
                break;
            case MODE_MORPH:
                fragment = morphFragment;
                break;
            case MODE_RESHAPE:
                fragment = reshapeFragment;
                break;
            case MODE_SMUDGE:
                fragment = smudgeFragment;
                break;
            case MODE_EDIT:
                fragment = editFragment;
                break;
            case MODE_GIF:
                fragment = gifFragment;
                break;
            default:
                return;
        }

        if (show) {
            FragmentUtils.attachFragment(fragmentManager, fragment);
        } else {
            FragmentUtils.removeFragment(fragmentManager, fragment);
        }
    }

    /**
     * After removeAllViews, the chosen view, if it is not null, is the container's only child.
     * onSaveClicked reads that child to decide how to save.
     */
    private void setEditorViewMode(boolean cropMode) {
        photoContainer.removeAllViews();
        if (cropMode) {
            if (liquifyView != null)
                photoContainer.removeView(liquifyView);
            if (imageView != null)
                photoContainer.addView(imageView);
        } else {
            if (imageView != null) {
                photoContainer.removeView(imageView);
            }
            if (liquifyView != null) {
                photoContainer.addView(liquifyView);
            }
        }

    }


    /**
     * Detaches the old fragment before attaching the new one, then records the mode so that back
     * handling and the next switch both see it.
     */
    private void switchMode(int mode) {
        if (currentMode == -1) {
            hideAllFragments();
        } else {
            switchToModeFragment(currentMode, false); // Close previous mode fragment
        }
        switchToModeFragment(mode, true); // Show new mode fragment
        currentMode = mode;
    }

    private void showShowcaseOnce() {
        // The flag is stored only when the overlay is tapped, so the mask hint keeps appearing
        // until the user dismisses it once.
        if (AppPrefs.getInstance().getBoolean(AppPrefs.showCaseMaskKey, false)) {
            return;
        }
        showcaseView.setVisibility(View.VISIBLE);
        showcaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcaseView.setVisibility(View.GONE);
                AppPrefs.getInstance().putBoolean(AppPrefs.showCaseMaskKey, true);
            }
        });
    }

    /**
     * Lets the same dialog serve other purposes: LoadImageTask retitles it as a loading indicator.
     */
    private void updateSaveTitle(String title, String message) {
        if (saveDialog != null) {
            saveDialog.setTitle(title);
            saveDialog.setMessage(message);
        }
    }

    /**
     * Runs only after the image has loaded. Each fragment gets this activity as its listener, and
     * the crop one gets it through setCallback.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        reshapeFragment = new WarpOptionsFragment().setListener(this);
        smudgeFragment = new SmudgeOptionsFragment().setListener(this);
        mainFragment = new ToolOptionsFragment().setListener(this);
        morphFragment = new WarpFragment().setListener(this);
        cropFragment = new SelectionOptionFragment().setCallback(this);
        editFragment = new SizeWarpOptionFragment().setListener(this);
        gifFragment = new GifOptionsFragment().setListener(this);

        // Pops one pending back stack entry if there is one, then places all seven fragments into
        // the container, one after another.
        if (FragmentUtils.getBackStackCount(fragmentManager) > 0) {
            FragmentUtils.popBackStack(fragmentManager);
        }
        FragmentUtils.replaceFragment(fragmentManager, reshapeFragment);
        FragmentUtils.replaceFragment(fragmentManager, smudgeFragment);
        FragmentUtils.replaceFragment(fragmentManager, mainFragment);
        FragmentUtils.replaceFragment(fragmentManager, morphFragment);
        FragmentUtils.replaceFragment(fragmentManager, cropFragment);
        FragmentUtils.replaceFragment(fragmentManager, editFragment);
        FragmentUtils.replaceFragment(fragmentManager, gifFragment);

        // With currentMode still -1, this first switch removes every fragment and then attaches
        // only the tool options.
        switchMode(MODE_MAIN);
    }

    private boolean isBitmapUsable(Bitmap bm) {
        return bm != null && !bm.isRecycled();
    }

    private void onBackClicked() {
        handleBackMode();
    }

    /**
     * Picks the save path from the view currently shown. The crop view saves straight away, and
     * the liquify view first asks whether to make a GIF. An empty container or any other view ends
     * in the failure toast.
     */
    private void onSaveClicked() {
        if (photoContainer.getChildCount() > 0) {
            View v = photoContainer.getChildAt(0);
            if (v instanceof CropImageView) {
                saveImage(true);
                return;
            } else if (v instanceof LiquifyView) {
                showSaveConfirmDialog();
                return;
            }
        }
        String msg = getString(R.string.save_photo_failed);
        Toast.makeText(PhotoEditorActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void onRedoClicked() {
    }

    private void onUndoClicked() {
    }

    private void resizeEditorArea() {
        View toolbar = findViewById(R.id.my_toolbar);
        int screenHeight = UiUtils.getScreenSize(this)[1];
        int topHeight = UiUtils.getStatusBarHeight(this);
        int toolbarHeight = toolbar.getHeight();
        int bottomHeight = groupOptionBottom.getHeight();
        // Works out the free height between the status bar, toolbar and bottom options; for
        // example, 1920 - 400 - 168 - 72 gives 1280.
        int heightEditorImageview = screenHeight - bottomHeight - toolbarHeight - topHeight;
        int oldHeight = photoContainer.getHeight();
        Logger.debug(TAG, "heightEditorImageview=" + heightEditorImageview + "_old=" + oldHeight);
        // Only grows the container's height and never shrinks it.
        if (oldHeight < heightEditorImageview) {
            photoContainer.getLayoutParams().height = heightEditorImageview;
        }
    }

    /**
     * Decodes pathReal to fit a box the size of the screen, so every caller gets the same
     * dimensions. The result may be null. LoadImageTask calls it on a worker thread, and the other
     * callers run on the main thread.
     */
    private Bitmap decodeSourceBitmap() {
        int screenWidth = UiUtils.getScreenSize(this)[0];
        int screenHeight = UiUtils.getScreenSize(this)[1];
        BitmapLoader bitmapLoader = new BitmapLoader(getApplicationContext());
        return bitmapLoader.decodeToBox(pathReal, screenWidth, screenHeight);
    }

    private void readImagePathFromIntent() {
        // Without an intent, pathReal stays null, and onCreate then asks the user to select a
        // photo instead of loading.
        if (getIntent() == null) {
            return;
        }
        pathReal = getIntent().getStringExtra("EXTRA_IMAGE_PATH");
    }

    private void setButtonListeners() {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
    }

    /**
     * Removes all seven option fragments; switchMode calls it only on the very first switch.
     */
    private void hideAllFragments() {
        FragmentUtils.removeFragment(fragmentManager, reshapeFragment);
        FragmentUtils.removeFragment(fragmentManager, smudgeFragment);
        FragmentUtils.removeFragment(fragmentManager, mainFragment);
        FragmentUtils.removeFragment(fragmentManager, morphFragment);
        FragmentUtils.removeFragment(fragmentManager, cropFragment);
        FragmentUtils.removeFragment(fragmentManager, editFragment);
        FragmentUtils.removeFragment(fragmentManager, gifFragment);
    }

    private void dismissSaveProgress() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    private void dismissMaskProgress() {
        if (maskDialog != null && maskDialog.isShowing()) {
            maskDialog.dismiss();
        }
    }

    /**
     * Indeterminate, because the save task reports no progress; taps outside the dialog do not
     * close it.
     */
    private void createSaveProgress() {
        saveDialog = new ProgressDialog(this);
        saveDialog.setTitle(getString(R.string.dialog_title_save_image));
        saveDialog.setMessage(getString(R.string.dialog_message_save_image));
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.setIndeterminate(true);
    }

    private void createMaskProgress() {
        maskDialog = new ProgressDialog(this);
        maskDialog.setTitle(getString(R.string.dialog_title_load_mask));
        maskDialog.setMessage(getString(R.string.dialog_message_load_mask));
        maskDialog.setCanceledOnTouchOutside(false);
        maskDialog.setIndeterminate(true);
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private Context appContext;

        public LoadImageTask(Context context) {
            this.appContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeSourceBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A failed decode closes the editor, so no fragments or liquify engine are built for
            // it.
            if (result == null) {
                Toast.makeText(PhotoEditorActivity.this, "Error picture!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            bitmap = result;
            if (isBitmapUsable(bitmap)) {
                imageView.setImageBitmap(bitmap);
            }
            // Fragments are built before the engine; initLiquify then decodes the file a second
            // time, on the main thread.
            initFragments();
            initLiquify();
            // Dismisses the same dialog that onPreExecute retitled to loading.
            dismissSaveProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            updateSaveTitle(appContext.getString(R.string.loading),
                    appContext.getString(R.string.please_wait));
            showSaveProgress();
        }

    }


    private void initLiquify(){
        // A new view is created on each call, but it is not added to the screen until
        // setEditorViewMode(false).
        liquifyView = new LiquifyView(PhotoEditorActivity.this);

        Bitmap mBitmap = decodeSourceBitmap();
        if (mBitmap == null) return;
        if (mBitmap.isRecycled()) return;
        // The previous engine is released before a new one is built, so at most one engine holds
        // bitmaps at a time.
        if (liquifi != null){
            liquifi.release();}

        liquifi = null;
        System.gc();
        int w = mBitmap.getWidth();

        int h = mBitmap.getHeight();
        // Caps the longer side at 1280 and keeps the aspect ratio; for example, 2000 by 1500 gives
        // ratio 1.333 and becomes 1280 by 960.
        float ratio = w / (float) h;

        // Landscape images are capped by width. Portrait and square images take the else branch
        // and are capped by height, so 1500 by 1500 becomes 1280 by 1280.
        if (w > h) {
            if (w > 1280) {
                mBitmap = Bitmap.createScaledBitmap(mBitmap, 1280, (int) (1280 / ratio), true);
            }
            // The engine gets a mutable ARGB_8888 bitmap. A bitmap that does not match is copied,
            // and the original is recycled to free its memory early.
            if (mBitmap.getConfig() != Bitmap.Config.ARGB_8888 || !mBitmap.isMutable()) {
                Bitmap bmCopy = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mBitmap.recycle();
                System.gc();
                mBitmap = bmCopy;
            }
        } else {
            if (h > 1280) {
                mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (1280 * ratio), 1280, true);
            }
            if (mBitmap.getConfig() != Bitmap.Config.ARGB_8888 || !mBitmap.isMutable()) {
                Bitmap bmCopy = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mBitmap.recycle();
                System.gc();
                mBitmap = bmCopy;
            }
        }

        // The engine takes the bitmap and the view, and the view is pointed at the engine's work
        // bitmap so it shows each warp as it is applied.
        liquifi = new CLiquifyC(mBitmap,liquifyView);
        liquifyView.setCLiquifyC(liquifi);
        liquifyView.setBitmap(liquifi.getWorkBitmap());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_editor_photo);

        TextView tvMaskShowCase = findViewById(R.id.tv_showcase_mask_hint);
        tvMaskShowCase.setText(getString(R.string.showcase_mask) + "\n\n" + getString(R.string.showcase_mask_2));

        readImagePathFromIntent();
        ViewGroup vgEditor = findViewById(R.id.layout_editor_photo);
        vgEditor.post(new Runnable() {
            @Override
            public void run() {
                bindViews();

                initTitleAndButtons();
                createSaveProgress();
                setButtonListeners();
                // Without a path, only the toast is shown; no load starts, so the fragments and
                // the engine are never created.
                if (pathReal == null) {
                    Toast.makeText(PhotoEditorActivity.this, getString(R.string.please_select_a_photo), Toast.LENGTH_LONG).show();
                } else {
                    loadSourceImage();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackClicked();
                break;
            case R.id.btn_save:
                onSaveClicked();
                break;
            case R.id.btn_undo:
                onUndoClicked();
                break;
            case R.id.btn_redo:
                onRedoClicked();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackMode();
    }


    /**
     * Walks one level up the mode tree. Crop, morph and reshape go back to main; smudge, edit and
     * GIF go back to reshape. Any other mode finishes the activity.
     */
    public void handleBackMode() {
        switch (currentMode) {
            case MODE_CROP:
                cancel();
                break;
            case MODE_MORPH:
                // Morph shows the strength seek bar and the save button, so both are hidden before
                // returning to main.
                UiUtils.setVisible(seekBarContainer,false);
                tvTitle.setText(getString(R.string.face_changer));
                UiUtils.setVisible(btnSave, false);
                switchMode(MODE_MAIN);
                resetToCrop();
                break;
            case MODE_RESHAPE:
                tvTitle.setText(getString(R.string.face_changer));
                switchMode(MODE_MAIN);
                // Main mode works on the crop view, so the liquify view is swapped out, and the
                // engine's effect and brush settings go back to their defaults.
                setEditorViewMode(true);
                resetToPixelMove();
                resetWarp();
                break;
            case MODE_SMUDGE:
                tvTitle.setText(getString(R.string.reshape));
                UiUtils.setVisible(btnSave, false);
                switchMode(MODE_RESHAPE);
                // Leaving smudge stops the liquify view from taking touches until onSmudgeSelected
                // sets the listener again.
                if (liquifyView != null) liquifyView.setOnTouchListener(null);
                break;
            case MODE_EDIT:
                tvTitle.setText(getString(R.string.reshape));
                switchMode(MODE_RESHAPE);
                break;
            case MODE_GIF:
                tvTitle.setText(getString(R.string.reshape));
                switchMode(MODE_RESHAPE);
                break;
            default:
                finish();
                break;
        }

    }

    @Override
    public void onMaskSelected() {
        // The region is picked on the crop view, also when the smudge view was shown last.
        setEditorViewMode(true);
        showShowcaseOnce();
        UiUtils.setVisible(btnSave, false);
        // The order matters: the mode switch shows the selection options, removing the
        // touch-consuming listener left by onDone lets the frame be dragged again, and enabling
        // the crop makes the frame visible.
        switchMode(MODE_CROP);
        setCropTouchBlocked(true);
        imageView.setCropEnabled(true);

    }

    @Override
    public void onElephantSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.elephant));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(12);
    }

    @Override
    public void onBrightness() {
    }

    @Override
    public void onSaturation() {
    }

    @Override
    public void onWarmth() {
    }

    @Override
    public void onVignette() {
    }

    @Override
    public void onEtSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.et));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(13);
    }

    @Override
    public void onRoundSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.round));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(18);
    }

    public void onFilter() {
    }

    @Override
    public void onWarpSelected() {
        onSmudgeSelected();
        UiUtils.showOnceDialog(this, getString(R.string.pixel_move), getString(R.string.showcase_pixelMove) + "\n" + getString(R.string.showcase_pixelMove_2));
    }

    @Override
    public void setGifLoopMode(int mode) {
        gifloopmode = mode;
    }

    @Override
    public void onFisheyeSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.fisheye));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(3);
    }

    @Override
    public void onUndoSelected() {
        UiUtils.showOnceDialog(this, getString(R.string.undo), getString(R.string.showcase_undo));
        liquifi.effectType = CLiquifyC.EffectType.ET_UNDO;
    }

    @Override
    public void onFrankensteinSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.frankenstein));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(4);
    }

    @Override
    public void onPushSelected() {
        // Pixel-move is also the effect that resetToPixelMove restores when leaving reshape mode.
        liquifi.effectType = CLiquifyC.EffectType.ET_PIXELMOVE;
    }

    @Override
    public void onTerminatorSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.terminator));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(5);
    }

    @Override
    public void onJokerSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.joker));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(16);
    }

    @Override
    public void onNosySelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.nosy));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(17);
    }

    @Override
    public void onLargeBrush() {
        if (liquifi != null) liquifi.brushRadius = 60;
        returnToSmudgeMode();
    }

    @Override
    public void onGrimySelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.grimy));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(15);
    }

    @Override
    public void onGifSelected() {
        tvTitle.setText(getString(R.string.gif));
        UiUtils.setVisible(btnSave, false);
        switchMode(MODE_GIF);
    }

    @Override
    public void onEditSelected() {
        tvTitle.setText(getString(R.string.edit));
        UiUtils.setVisible(btnSave, false);
        switchMode(MODE_EDIT);
    }

    @Override
    public void onCrazySmileSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.crazysmile));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(11);
    }

    @Override
    public void onAlien2Selected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.alien2));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(2);
    }

    @Override
    public void onBlockheadSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.blockhead));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(7);
    }

    @Override
    public void onStretchSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.stretch));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(21);
    }

    @Override
    public void onFatSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.fat));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(14);
    }

    @Override
    public void onChipmunk2Selected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.chipmunk2));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(9);
    }

    @Override
    public void onAlienSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.alien));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(1);
    }

    @Override
    public void onStrengthLow() {
        if (liquifi != null) liquifi.strength = 1f;
        returnToSmudgeMode();
    }

    @Override
    public void onStrengthMedium() {
        if (liquifi != null) liquifi.strength = 1.5f;
        returnToSmudgeMode();
    }

    @Override
    public void onStrengthHigh() {
        if (liquifi != null) liquifi.strength = 2.0f;
        returnToSmudgeMode();
    }

    @Override
    public void onSmallBrush() {
        if (liquifi != null) liquifi.brushRadius = 20;
        returnToSmudgeMode();
    }

    @Override
    public void onMediumBrush() {
        if (liquifi != null) liquifi.brushRadius = 40;
        returnToSmudgeMode();
    }

    @Override
    public void onSkinnySelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.skinny));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(20);
    }

    @Override
    public void onChipmunkSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.chipmunk));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(8);
    }

    @Override
    public void onSadSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.sad));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(19);
    }

    @Override
    public void onTwirlRightSelected() {
        UiUtils.showOnceDialog(this, getString(R.string.swirlCCW), getString(R.string.showcase_swirlCCW));
        // The effect is set directly on the engine, so it takes effect from the next touch, with
        // whatever brush radius and strength are current.
        liquifi.effectType = CLiquifyC.EffectType.ET_SWIRL_CCW;
    }

    @Override
    public void onCreateGif() {
        mNameListener = this;
        renderGif();
    }

    @Override
    public void onTwirlLeftSelected() {
        UiUtils.showOnceDialog(this, getString(R.string.swirlCW), getString(R.string.showcase_swirlCW));
        liquifi.effectType = CLiquifyC.EffectType.ET_SWIRL_CW;
    }

    @Override
    public void onGrowSelected() {
        UiUtils.showOnceDialog(this, getString(R.string.magnify), getString(R.string.showcase_magnify) + "\n\n" + getString(R.string.showcase_magnify_2));
        liquifi.effectType = CLiquifyC.EffectType.ET_MAGNIFY;
    }

    @Override
    public void onShrinkSelected() {
        UiUtils.showOnceDialog(this, getString(R.string.minify), getString(R.string.showcase_minify) + "\n\n" + getString(R.string.showcase_minify_2));
        liquifi.effectType = CLiquifyC.EffectType.ET_MINIFY;
    }

    @Override
    public void onSmudgeSelected() {
        setEditorViewMode(false);
        tvTitle.setText(getString(R.string.smudge));
        UiUtils.setVisible(btnSave, true);
        switchMode(MODE_SMUDGE);
        if (liquifyView != null) {
            liquifyView.setOnTouchListener(this);
            touchActive = false;
        }
    }

    @Override
    public void onNoneSelected() {
        UiUtils.setVisible(seekBarContainer, false);
        applyEffectToImage(0);
    }

    @Override
    public void onAnimeSelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.anime));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(6);
    }

    @Override
    public void onChubbySelected() {
        if (enableStrength) {
            tvStrength.setText(getString(R.string.strength) + ": " + getString(R.string.chubby));
            UiUtils.setVisible(seekBarContainer, true);
        }
        applyEffectToImage(10);
    }

    @Override
    public void cancel() {
        switchMode(MODE_MAIN);
        imageView.setCropEnabled(false);
    }

    @Override
    public void onDone() {
        tvTitle.setText(getString(R.string.morph));
        UiUtils.setVisible(btnSave, true);
        switchMode(MODE_MORPH);
        setCropTouchBlocked(false);
        rectF = UiUtils.roundRect(imageView.getActualCropRect());
        Logger.debug(TAG, "Rect is croppedbbb=" + rectF);

    }

    @Override
    public void setGifFrameCount(int count) {
        gifFrameCount = count;
    }

    @Override
    public void onGifSaved(String filePath) {
        if (!new File(filePath).exists()) {
            Toast.makeText(this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.save_photo_success) + " " + filePath, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("EXTRA_FINAL_IMAGE_PATH", filePath);
            startActivity(intent);
        }
    }

    public void showSaveConfirmDialog() {
        // The dialog cannot be dismissed without choosing. Cancel saves the still image through
        // saveImage(false), and OK opens the GIF options instead.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
                .setCancelable(false)
                .setMessage(R.string.confirm_using_gif)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage(false);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onGifSelected();
                    }
                })
                .show();
    }


    /**
     * Shows or hides undo and redo together.
     */
    public void setUndoRedoVisibility(boolean visibility) {
        btnUndo.setVisibility(visibility ? View.VISIBLE : View.GONE);
        btnRedo.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Renders the morph as a GIF on a worker thread. Forward frames run 0..cnt with cnt =
     * (gifFrameCount+1)*4. For loop mode 1 (boomerang), frames cnt-1..1 are added after them for
     * a back-and-forth loop. The total set on the dialog is cnt*2-2 for mode 1 and cnt for mode 0
     * (loop); mode 1 actually adds 2*cnt frames.
     */
    public void renderGif() {
        // A horizontal bar from 0 to max, and it cannot be cancelled while the worker thread is
        // encoding.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.render_gif));
        final int l = gifFrameCount + 1;
        int cnt = l * 4;
        final int max;
        if (gifloopmode == 1) {
            max = cnt * 2 - 2;
        } else {
            max = cnt;
        }
        progressDialog.setMax(max);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(null);
        progressDialog.show();

        // Encoding runs on its own thread to keep the UI responsive; it changes liquifi's morph
        // state while the frames are captured.
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the app directory if it is missing before the encoder writes its
                // temporary file there.
                File outdir = new File(MediaUtils.getAppDirectory());
                if (!outdir.exists()) {
                    outdir.mkdirs();
                }

                GifEncoder encoder = new GifEncoder();
                // If the encoder cannot start, no frames are written, but the temp GIF path is
                // still fetched and posted below.
                if (encoder.start(MediaUtils.getAppDirectory() + MediaUtils.TEMP_GIF_NAME)) {
                    // The delay in milliseconds spreads half a second per unit of gifFrameCount+1
                    // across the frames. For example, gifFrameCount=1 with mode 1 gives l=2,
                    // cnt=8, and 2*0.5/14*1000 = 71ms.
                    int frameDelay = (int) ((l * 0.5 / max) * 1000);
                    if (gifloopmode == 1) {
                        frameDelay = (int) ((l * 0.5 / (cnt * 2 - 2)) * 1000);
                    }
                    encoder.setDelay(frameDelay);
                    // A repeat count of 0 makes the GIF loop endlessly.
                    encoder.setRepeat(0);

                    // Steps the morph fraction i / cnt from 0 to 1, giving cnt + 1 frames; for
                    // example, cnt 8 gives 0, 0.125 and so on up to 1.
                    for (int i = 0; i <= cnt; i++) {
                        progressDialog.setProgress(i);
                        liquifi.setMorph((float) i / cnt, false);
                        encoder.addFrame(liquifi.getWorkBitmap());
                    }

                    // play the frames backwards for a back-and-forth loop
                    if (gifloopmode == 1) {
                        // Runs from cnt - 1 down to 1 and so skips both end frames, so the loop
                        // does not show them twice; cnt 8 adds frames 7 down to 1.
                        for (int i = cnt - 1; i >= 1; i--) {
                            progressDialog.setProgress(cnt * 2 - i);
                            liquifi.setMorph((float) i / cnt, false);
                            encoder.addFrame(liquifi.getWorkBitmap());
                        }
                    }

                    encoder.finish();
                    // Sets the morph back to 1 with the flag true, unlike the capture loops,
                    // leaving the work bitmap at the fully morphed state.
                    liquifi.setMorph(1f, true);
                }
                System.gc();

                String imagePath = MediaUtils.saveTempGif(PhotoEditorActivity.this);
                progressDialog.dismiss();
                // Hands the path to the main-thread handler, which calls onGifSaved.
                handler.obtainMessage(MSG_SAVE_DONE, imagePath).sendToTarget();
            }
        });
        task.start();
    }

    @Override
    protected void onDestroy() {
        // Shuts the engine down before the activity is torn down.
        if (liquifi != null) liquifi.Terminate();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        synchronized (liquifyView.frameLock) {
            if (liquifi == null)
                return true;
            // When resetIdleTimer returns true, the event is consumed and does nothing else.
            if (liquifyView.resetIdleTimer())
                return true;
            // Lifting a finger after a single-finger gesture applies the effect once at that point
            // with zero movement; after a pinch, the release only clears pinchStart.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (!pinchStart) {
                    float touchX = motionEvent.getX();
                    float touchY = motionEvent.getY();
                    int startX = (int) (liquifi.getWorkBitmap().getWidth() * (touchX - liquifyView.drawRect.left) / liquifyView.drawRect.width());
                    int startY = (int) (liquifi.getWorkBitmap().getHeight() * (touchY - liquifyView.drawRect.top) / liquifyView.drawRect.height());
                    // Points outside the drawn image map below 0 or at or past the bitmap size and
                    // are skipped, but the frame is still redrawn.
                    if (startX >= 0 && startY >= 0 && startX < liquifi.getWorkBitmap().getWidth() && startY < liquifi.getWorkBitmap().getHeight()) {
                        warpPerformed = true;
                        liquifi.applyEffect(new Vector2(startX, startY), new Vector2(0f, 0f));
                    }
                    liquifyView.drawFrame();
                }
                pinchStart = false;
            } else if (redoWarp && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                int historySize = motionEvent.getHistorySize();
                Logger.debug("RedoWarp", "historySize=" + historySize);
                if (historySize > 0) {
                    // The morph amount is the horizontal distance from the last history sample to
                    // the current point, divided by 10; for example, from 520 to 500 gives 2.0.
                    Logger.debug("RedoWarp", "ratioMorph=" + (motionEvent.getHistoricalX(historySize - 1) - motionEvent.getX()) / 10f);
                    liquifi.setMorph((motionEvent.getHistoricalX(historySize - 1) - motionEvent.getX()) / 10f, true);
                }
            } else if (motionEvent.getPointerCount() == 1 && !pinchStart && liquifyView.drawRect != null) {
                float touchX = motionEvent.getX();
                float touchY = motionEvent.getY();
                int startX = (int) (liquifi.getWorkBitmap().getWidth() * (touchX - liquifyView.drawRect.left) / liquifyView.drawRect.width());
                int startY = (int) (liquifi.getWorkBitmap().getHeight() * (touchY - liquifyView.drawRect.top) / liquifyView.drawRect.height());
                // The delta points from the current position back to the last history sample, in
                // bitmap pixels; in the mapping example, a previous x of 510 gives 656 - 640 = 16.
                int deltaX = 0;
                int deltaY = 0;
                int historySize = motionEvent.getHistorySize();
                if (historySize > 0) {
                    deltaX = (int) (liquifi.getWorkBitmap().getWidth() * (motionEvent.getHistoricalX(historySize - 1) - liquifyView.drawRect.left) / liquifyView.drawRect.width()) - startX;
                    deltaY = (int) (liquifi.getWorkBitmap().getHeight() * (motionEvent.getHistoricalY(historySize - 1) - liquifyView.drawRect.top) / liquifyView.drawRect.height()) - startY;
                }
                if (startX >= 0 && startY >= 0 && startX < liquifi.getWorkBitmap().getWidth() && startY < liquifi.getWorkBitmap().getHeight()) {
                    // ACTION_DOWN has no history, so its delta is zero and it only redraws; warps
                    // come only from moves.
                    if (deltaX != 0 || deltaY != 0) {
                        warpPerformed = true;
                        liquifi.applyEffect(new Vector2(startX, startY), new Vector2(deltaX, deltaY));
                    }
                }
                liquifyView.drawFrame();
            } else if (motionEvent.getPointerCount() > 1) {
                pinchStart = true;
                // Matches only the second pointer, index 1, going down, and records the starting
                // distance between the two fingers.
                if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN + (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)) {
                    float pointAx = motionEvent.getX(0);
                    float pointAy = motionEvent.getY(0);
                    float pointBx = motionEvent.getX(1);
                    float pointBy = motionEvent.getY(1);
                    Vector2 pinch = new Vector2(pointBx - pointAx, pointBy - pointAy);
                    lastPinchScale = pinch.length();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float pointAx = motionEvent.getX(0);
                    float pointAy = motionEvent.getY(0);
                    float pointBx = motionEvent.getX(1);
                    float pointBy = motionEvent.getY(1);
                    Vector2 pinch = new Vector2(pointBx - pointAx, pointBy - pointAy);
                    float scale = pinch.length();
                    // The zoom change is the change in finger distance divided by 240; for
                    // example, going from 300 to 324 pixels gives 0.1.
                    liquifi.adjustZoom((scale - lastPinchScale) / 240f);
                    int historySize = motionEvent.getHistorySize();
                    if (historySize > 0) {
                        float historyAx = motionEvent.getHistoricalX(0, historySize - 1);
                        float historyAy = motionEvent.getHistoricalY(0, historySize - 1);
                        // Pans by the first finger's movement since its last history sample, in
                        // screen pixels, passed as previous minus current.
                        liquifi.translate((int) (historyAx - pointAx), (int) (historyAy - pointAy));
                    }
                    lastPinchScale = scale;
                    liquifyView.drawFrame();
                }
            }
            return true;
        }
    }
}
