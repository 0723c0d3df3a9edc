/*
 * Runs a collage editor screen. It reads a template choice from the launching intent, loads
 * templates, stickers and background pattern names, builds the CollageView from the chosen
 * template, and turns panel, view, filter and save callbacks into edits on that view. The bottom
 * panels are fragments added once to a single container; switchPanel shows one and hides the one
 * before it, and currentPanel holds the number of the shown panel. photoList mirrors the
 * template's slots, with null for an empty slot, and is kept in step through gallery results,
 * swaps, deletes and template changes. Text input, the gallery, the filter overlay and saving run
 * outside this class and report back through activity results or listener callbacks.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photocollage;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.hoavt.photo.facechanger.activities.PhotoPreviewActivity;
import com.dallavan.hoavt.photo.facechanger.listener.CollageActionListener;
import com.dallavan.hoavt.photo.facechanger.listener.StickerSelectListener;
import com.dallavan.hoavt.photo.facechanger.listener.TemplateSelectListener;
import com.dallavan.hoavt.photo.facechanger.listener.TextEditListener;
import com.dallavan.hoavt.photo.facechanger.listener.MoreEditorListener;
import com.dallavan.hoavt.photo.facechanger.editor.more.BackgroundFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.BasePanelFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.MainMenuFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.MoreEditorFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.OpacityFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.OptionFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.StickerFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TemplatePickerFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextEditorFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.ToolMenuFragment;
import com.dallavan.hoavt.photo.facechanger.save.SaveImageTask;
import com.dallavan.hoavt.photo.facechanger.save.StickerLoadTask;
import com.dallavan.hoavt.photo.facechanger.save.TemplateLoadTask;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.dallavan.hoavt.photo.facechanger.util.UiUtils;
import com.dallavan.hoavt.photo.facechanger.dialog.AdDialogHelper;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.StickerModel;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;
import com.soltara.filter.FilterFragment;
import com.me.hoavt.photo.collageview.CollageView;
import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;
import com.me.hoavt.photo.collageview.listener.CollageViewListener;
import com.me.hoavt.photo.collageview.sticker.Sticker;
import com.me.hoavt.photo.collageview.sticker.bitmap.BitmapSticker;
import com.me.hoavt.photo.collageview.sticker.text.TextSticker;
import com.me.hoavt.photo.collageview.util.PhotoFileUtils;
import com.me.hoavt.photo.collageview.util.bitmap.BitmapRecycler;
import com.me.hoavt.photo.collageview.views.list.PhotoViewList;
import com.me.hoavt.photo.collageview.views.photo.PhotoView;
import com.tool.photoblender.facechanger.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interfaces so that every panel fragment, load task and the collage view
 * can call back into this one object. initFragments hands `this` to each panel, and onCreate
 * reaches the view listener through setupCollageView.
 */
public class PhotoCollageActivity extends AppCompatActivity
        implements View.OnClickListener,
        CollageActionListener,
        TemplateLoadTask.TemplateLoadCallback,
        TemplateSelectListener,
        StickerLoadTask.StickerLoadCallback,
        StickerSelectListener,
        MoreEditorListener,
        TextEditListener,
        CollageViewListener,
        BackgroundFragment.OnBackgroundListener,
        OpacityFragment.OnOpacityChangedListener,
        FilterFragment.FilterListener {

  private static final String TAG = PhotoCollageActivity.class.getSimpleName();
  /**
   * Panel fragments, created in initFragments and typed as BasePanelFragment. Each is cast to its
   * concrete class when a panel-specific setter is needed; extraFragment is the OpacityFragment.
   */
  private BasePanelFragment moreEditorFragment;
  private BasePanelFragment stickerFragment;
  private BasePanelFragment backgroundFragment;
  private BasePanelFragment textEditorFragment;
  private BasePanelFragment extraFragment;
  private BasePanelFragment mainMenuFragment;
  private BasePanelFragment optionFragment;
  private BasePanelFragment toolMenuFragment;
  private BasePanelFragment templateFragment;
  private BasePanelFragment opacityFragment;
  /**
   * Number of the shown panel: 1 main menu, 2 templates, 3 stickers, 4 more editor, 6 options, 7
   * tool menu, 8 opacity, 9 text editor, 10 background. It stays -1 until the first switchPanel
   * call, and handleBackAction treats -1 like the main menu.
   */
  private int currentPanel = -1;

  /**
   * Both maps come from onTemplatesLoaded. selectTemplate reads templatesByType by its string
   * keys, and both maps are handed to the template picker.
   */
  private Map<String, List<TemplateModel>> templatesByType = null;
  private Map<String, List<TemplateModel>> templatesByKey = null;
  private TemplateModel selectedTemplate = null;

  private FragmentManager fragmentManager;
  /**
   * Counts finished start-up loads. loadData resets it, and onTaskFinished closes the progress
   * dialog when it reaches four.
   */
  private int threadsFinished = 0;

  private CollageView collageView = null;
  private View editorLayout;
  private ImageView btnBack;
  private ImageView btnSave;
  private TextView titleView;
  private ProgressDialog progressDialog = null;
  /**
   * SVG layout of selectedTemplate. setupCollageView does nothing while it is null, and
   * onTemplateChanged replaces it before relayout.
   */
  private SVGItem layoutItem = null;
  /**
   * One entry per template slot, in the same order as the view's photo list, with null for an
   * empty slot. removedPhotos keeps the photos pushed off the end when a template with fewer slots
   * is chosen, so that a later template with more slots can take them back.
   */
  private ArrayList<PhotoModel> photoList = new ArrayList<>();
  private ArrayList<PhotoModel> removedPhotos = new ArrayList<>();
  /**
   * These three are read from the intent by readIntentExtras. onCreate stops setup when any of
   * them is still -1.
   */
  private int tabIndex = -1;
  private int position = -1;
  /**
   * True while the filter fragment covers the editor. onBackPressed closes the filter before any
   * panel navigation.
   */
  private  boolean filterShowing = false;
  private int collageType = -1;

  /**
   * Only types 1, 4 and 6 make onRatioChanged load an alternate SVG. Every other type only changes
   * the view's ratio.
   */
  private boolean isRatioLayout(int templateType) {
    return (templateType == 1
            || templateType == 4
            || templateType == 6);
  }

  /**
   * Maps a ratio type to the folder prefix that onRatioChanged puts in front of the template path.
   * For example, type 6 gives "45". Types outside 1 to 9 give the empty string.
   */
  private String getRatioSuffix(int templateType) {
    String suffix = "";
    switch (templateType) {
      case 1:
        suffix = "11";
        break;
      case 2:
        suffix = "23";
        break;
      case 3:
        suffix = "32";
        break;
      case 4:
        suffix = "34";
        break;
      case 5:
        suffix = "43";
        break;
      case 6:
        suffix = "45";
        break;
      case 7:
        suffix = "54";
        break;
      case 8:
        suffix = "916";
        break;
      case 9:
        suffix = "169";
        break;
    }
    return suffix;
  }

  /**
   * Like the other photo tool callbacks, this ignores its tool argument and acts on whichever
   * photo the CollageView has selected.
   */
  @Override
  public void onPhotoMoveUp(int tool) {
    collageView.movePhotoUp();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) {
      return;
    }
    // Request 118 is the text-input screen and 119 is the gallery,
    // matching the startActivityForResult calls in this class. A null data intent is ignored for
    // both.
    if (resultCode == RESULT_OK && requestCode == 118) {
      onTextInputResult(data);
    } else if (resultCode == RESULT_OK && requestCode == 119) {
      onPhotosPicked(data);
    }
  }

  /**
   * commit() only schedules the transaction, so the panel becomes visible when the manager runs
   * its pending transactions, not during this call.
   */
  private void showFragment(FragmentManager fragmentManager, Fragment fragment) {
    fragmentManager.beginTransaction().show(fragment).commit();
  }

  /**
   * With no current panel, every panel is hidden first. Otherwise only the panel being left is
   * hidden. currentPanel is updated last, so togglePanel sees the old value first.
   */
  private void switchPanel(int mode) {
    if (currentPanel == -1) {
      hideEditPanels();
    } else {
      togglePanel(currentPanel, false);
    }
    // For example, going from option panel 6 to opacity panel 8 hides optionFragment, shows
    // extraFragment, and then stores 8.
    togglePanel(mode, true);
    currentPanel = mode;
  }

  private int getBackStackCount(FragmentManager fragmentManager) {
    return fragmentManager.getBackStackEntryCount();
  }

  /**
   * Drops the view's selection and redraws before showing panel 1, so no photo or sticker stays
   * selected while the main menu is up.
   */
  private void openMainMenu() {
    resetSelection();
    switchPanel(1);
  }

  /**
   * Shows the given opacity mode and the current sticker's opacity in the opacity panel.
   */
  private void applyStickerOpacity(final int stickerOpacity) {
    if (collageView == null || extraFragment == null) {
      return;
    }
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) {
      return;
    }
    // The seek bar starts at the sticker's own opacity. The argument goes to setOpacityMode, and
    // both callers pass 0, the mode that onOpacityChanged applies to the selected sticker. With no
    // selected sticker the panel is left as it was.
    final int progress = currentSticker.getOpacity();
    ((OpacityFragment) extraFragment).setOpacityMode(stickerOpacity);
    ((OpacityFragment) extraFragment).setSeekProgress(progress);
  }

  /**
   * Needs a non-null selectedTemplate; its only caller, onTemplateChanged, checks this first.
   * Empty slots are dropped before real photos, and real photos return from removedPhotos before
   * null padding is added.
   */
  private void adjustPhotoList() {
    // keeps photoList as long as the template's slot count
    final int photoListSize = photoList.size();
    final int slotsSize = selectedTemplate.getTemplateSize();
    Logger.debug(TAG, "upFooterGallery: ps=" + photoListSize + "_rs=" + slotsSize);

    if (photoListSize > slotsSize) {
      final int greater = photoListSize - slotsSize;
      final int[] indexOfNullPhotos = getEmptySlotIndices();

      // Shrinking, case one: there are at least as many extra entries as empty slots. For example,
      // 5 entries, 3 slots and nulls at [1, 4] give greater 2, so indices 4 and 1 are removed and
      // the deficit is 0. With only one null at [2], that slot is removed and one tail photo moves
      // to removedPhotos.
      if (greater >= indexOfNullPhotos.length) {
        // remove every empty slot first
        for (int i = indexOfNullPhotos.length - 1; i >= 0; i--) {
          photoList.remove(indexOfNullPhotos[i]);
        }
        final int deficit = greater - indexOfNullPhotos.length;
        for (int i = 0; i < deficit; i++) {
          // there's no respective null to remove
          // so we just remove from tail
          final int lastIdx = photoList.size() - 1;
          removedPhotos.add(photoList.get(lastIdx));
          photoList.remove(lastIdx);
        }
      } else {
        // Shrinking, case two: there are fewer extra entries than empty slots. Only the last
        // `greater` empty slots go. For example, nulls [0, 2, 3] with greater 1 remove index 3
        // alone, and the earlier empty slots stay.
        for (int i = indexOfNullPhotos.length - 1; i > indexOfNullPhotos.length - 1 - greater; i--) {
          photoList.remove(indexOfNullPhotos[i]);
        }
      }
    } else if (photoListSize < slotsSize) {
      // Growing. For example, 2 entries, 5 slots and one removed photo: greater 3 is at least 1,
      // so the photo is appended, lastIdx becomes 3, and nulls fill indices 3 and 4 for a size of
      // 5. removedPhotos is read from its end, so photos come back in reverse order of removal.
      final int greater = slotsSize - photoListSize;
      if (greater >= removedPhotos.size()) {
        // get all removed photos back
        for (int i = removedPhotos.size() - 1; i >= 0; i--) {
          final PhotoModel photoModel = removedPhotos.get(i);
          photoList.add(photoModel);
        }
        final int lastIdx = photoListSize + removedPhotos.size();
        for (int i = lastIdx; i < slotsSize; i++) {
          // the remaining slots stay empty
          photoList.add(null);
        }
      } else {
        // When fewer slots open than there are removed photos, only the last `greater` of them
        // come back. The clear below then empties removedPhotos in both growing branches.
        for (int i = removedPhotos.size() - 1; i >= removedPhotos.size() - greater; i--) {
          final PhotoModel photoModel = removedPhotos.get(i);
          photoList.add(photoModel);
        }
      }
      removedPhotos.clear();
    }
  }

  /**
   * Applies padding, size and color of the current text sticker to the text panel.
   */
  private void updateTextPanel() {
    if (collageView == null || extraFragment == null) {
      return;
    }
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) {
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker textSticker = (TextSticker) currentSticker;
    int progress = textSticker.getPadding();
    ((TextEditorFragment) textEditorFragment).setAdjustPaddingProgress(progress);
    progress = textSticker.getTextSize();
    ((TextEditorFragment) textEditorFragment).setAdjustSizeProgress(progress);
    progress = textSticker.getOpacity();
    ((TextEditorFragment) textEditorFragment).setOpacityProgress(progress);
  }

  /**
   * Every panel goes into the same bottom container and no transaction here is put on the back
   * stack. Back presses reach handleBackAction instead of popping these fragments.
   */
  private void addFragment(FragmentManager fragmentManager, Fragment fragment) {
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.add(R.id.group_option_bottom_photocollage, fragment);
    ft.commit();
  }

  /**
   * Each panel is built and given this activity as its listener before any is added. The nine are
   * then added to the container, and all but the main menu are hidden.
   */
  private void initFragments() {
    // init fragment
    fragmentManager = getSupportFragmentManager();
    mainMenuFragment = new MainMenuFragment().setListener(this);
    moreEditorFragment = new MoreEditorFragment().setEditorListener(this);
    extraFragment = new OpacityFragment().setOpacityListener(this);
    toolMenuFragment = new ToolMenuFragment().setToolListener(this);
    templateFragment = new TemplatePickerFragment().setSelectionListener(this);
    optionFragment = new OptionFragment().setOptionListener(this);
    stickerFragment = new StickerFragment().setPhotoEditListener(this);
    textEditorFragment = new TextEditorFragment().setListener(this);
    backgroundFragment = new BackgroundFragment().setBackgroundListener(this);
    // setMode needs both collageType from readIntentExtras and the fragments created just above,
    // so it has to come after both.
    applyCollageMode();

    // show or hide fragment
    if (getBackStackCount(fragmentManager) > 0) {
      clearFragments(fragmentManager);
    }
    addFragment(fragmentManager, mainMenuFragment);
    addFragment(fragmentManager, moreEditorFragment);
    addFragment(fragmentManager, extraFragment);
    addFragment(fragmentManager, toolMenuFragment);
    addFragment(fragmentManager, templateFragment);
    addFragment(fragmentManager, optionFragment);
    addFragment(fragmentManager, stickerFragment);
    addFragment(fragmentManager, textEditorFragment);
    addFragment(fragmentManager, backgroundFragment);
    // Starts on the main menu panel. currentPanel is still -1 here, so all panels are hidden
    // first.
    switchPanel(1);
  }

  /**
   * Acts only on the photo at the view's current index and ignores an out-of-range index. The
   * bitmaps are compared by identity: when the filter returns the same object, the photo is
   * neither marked edited nor redrawn.
   */
  private void replaceCurrentPhotoBitmap(Bitmap changedBitmap) {
    if (collageView == null || collageView.getPhotoViewList() == null) {
      return;
    }
    final int curPhotoIdx =
            collageView.getPhotoViewList().getCurrentIndex();
    if (curPhotoIdx < 0
            || curPhotoIdx >= collageView
            .getPhotoViewList()
            .size()) {
      return;
    }
    if (changedBitmap != collageView
            .getPhotoViewList()
            .get(curPhotoIdx).getBitmap()) {
      collageView
              .getPhotoViewList()
              .get(curPhotoIdx)
              .setEdited(true);
      collageView
              .getPhotoViewList()
              .get(curPhotoIdx)
              .setBitmap(changedBitmap);
      collageView.invalidate();
    }
  }

  /**
   * Back from the opacity panel depends on its mode. Mode 0, set by applyStickerOpacity, returns
   * to option panel 6. Mode 1 stays on panel 8, and any other mode goes to the main menu.
   */
  private void handleOpacityBack() {
    if (extraFragment == null) {
      return;
    }
    final int opacityMode = ((OpacityFragment) extraFragment).getOpacityMode();
    switch (opacityMode) {
      case 0:
        switchPanel(6);
        break;

      case 1:
        break;

      default:
        openMainMenu();
        break;
    }
  }

  /**
   * Pops back-stack entries up to and including the given id. It runs before the panels are added
   * when the stack is not empty, and again in releaseResources.
   */
  private void clearFragments(FragmentManager manager) {
    manager.popBackStack(R.id.group_option_bottom_photocollage, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  private void onBackClick() {
    handleBackAction();
  }

  /**
   * When storage is low, a dialog whose button only dismisses it replaces the save. The format
   * argument 2 fills the placeholder in the message.
   */
  private void onSaveClick() {
    if (PhotoFileUtils.isLowStorage()) {
      AdDialogHelper.showAdDialog(this, String.format(getResources().getString(
              R.string.no_space_left_on_device), Integer.valueOf(2)
      ), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      return;
    }
    final int screenWidth = UiUtils.getScreenSize(this)[0];
    final int screenHeight = UiUtils.getScreenSize(this)[1];
    // Asks the view for a render at the screen's width and height. The actual save runs in
    // onSaveRequested, which takes a finished bitmap.
    collageView.requestBitmap(screenWidth, screenHeight, true);
  }

  /**
   * When the opacity panel is already shown, this only re-reads the selected sticker's opacity
   * into it and keeps panel 8. Otherwise it opens option panel 6.
   */
  private void openOptionPanel() {
    if (currentPanel == 8) {
      applyStickerOpacity(0);
      return;
    }
    switchPanel(6);
  }

  private void onTaskFinished() {
    threadsFinished++;
    Logger.debug(TAG, "cntThreadsFinished=" + threadsFinished);
    // Four loads report here: templates, filters, stickers and background patterns from loadData.
    // The progress dialog closes only on the fourth. A loader that fails reports here too, after
    // its toast, so the dialog still closes.
    if (threadsFinished == 4) {
      hideProgress();
    }
  }

  /**
   * Uses two passes: the first counts the nulls so the array has the exact size, and the second
   * fills it in ascending order. For example, [A, null, B, null] gives [1, 3], and a list with no
   * nulls gives an empty array.
   */
  private int[] getEmptySlotIndices() {
    int emptyCount = 0;
    for (int i = 0; i < photoList.size(); i++) {
      if (photoList.get(i) == null) {
        emptyCount++;
      }
    }
    final int[] indices = new int[emptyCount];
    int next = 0;
    for (int i = 0; i < photoList.size(); i++) {
      if (photoList.get(i) == null) {
        indices[next] = i;
        next++;
      }
    }
    return indices;
  }

  /**
   * Any extra that is absent keeps its -1 default, which onCreate treats as a reason to skip the
   * rest of setup.
   */
  private void readIntentExtras() {
    if (getIntent() == null) {
      return;
    }
    tabIndex = getIntent().getIntExtra(
            "EXTRA_TAB_INDEX_PHOTOLAYOUT_PICKED", -1);
    position = getIntent().getIntExtra(
            "EXTRA_POSITION_PHOTOLAYOUT_PICKED", -1);
    collageType = getIntent().getIntExtra(
            "EXTRA_PHOTO_COLLAGE_TYPE", -1);
  }

  /**
   * Status 18 adds a new sticker and 19 edits the selected one. These match the extras set in
   * onTextClick and onStickerTextEdit.
   */
  private void onTextInputResult(Intent data) {
    final String text = data.getStringExtra("EXTRA_TEXT_INPUTED");
    final int status = data.getIntExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", -1);
    if (status == 18) {
      // a new text sticker
      if (text == null || text.isEmpty()) {
        return;
      }
      // The sticker is added to the view before its text is set. Its height is capped at the
      // view's current height, and the text panel is filled from the current sticker before it is
      // shown.
      final TextSticker textSticker = new TextSticker(collageView);
      collageView.addSticker(textSticker);
      textSticker.setText(text);
      getResources().getDimension(R.dimen.height_option_bottom_photocollage);
      getResources().getDimension(R.dimen.height_button_function);
      textSticker.setMaxHeight(collageView.getHeight());
      updateTextPanel();
      switchPanel(9);
      // The padding of 5 is applied only when the view's current sticker, read after the add, is a
      // TextSticker.
      final Sticker currentSticker = collageView.getCurrentSticker();
      if (currentSticker instanceof TextSticker) {
        ((TextSticker) currentSticker).setPadding(5);
      }
    } else if (status == 19) {
      // an edited text sticker, removed when the text is empty
      if (text != null && !text.isEmpty()) {
        final Sticker currentSticker = collageView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
          ((TextSticker) currentSticker).setText(text);
        }
      } else {
        // The selected index is checked against the sticker list before removal. Any exception
        // from the lookup or the removal is printed and skips openMainMenu, so the panel stays as
        // it was.
        try {
          final int idx = collageView.getStickerViewList().getSelectedIndex();
          if (idx >= 0 && idx < collageView.getStickerViewList().size()) {
            collageView.removeSticker(idx);
          }
          openMainMenu();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Hides all nine panels, each in its own transaction. switchPanel relies on this the first time
   * it runs, when currentPanel is still -1.
   */
  private void hideEditPanels() {
    hideFragment(fragmentManager, mainMenuFragment);
    hideFragment(fragmentManager, templateFragment);
    hideFragment(fragmentManager, stickerFragment);
    hideFragment(fragmentManager, moreEditorFragment);
    hideFragment(fragmentManager, optionFragment);
    hideFragment(fragmentManager, toolMenuFragment);
    hideFragment(fragmentManager, extraFragment);
    hideFragment(fragmentManager, textEditorFragment);
    hideFragment(fragmentManager, backgroundFragment);
  }

  /**
   * Undoes openFilter: the collage view is shown again, and the filter entry is popped by the same
   * class-name tag that openFilter used as its back-stack name. The POP_BACK_STACK_INCLUSIVE flag
   * removes that entry along with anything above it.
   */
  private void closeFilter() {
    if (collageView != null) {
      collageView.setVisibility(View.VISIBLE);
    }
    fragmentManager.popBackStack(FilterFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    filterShowing = false;
    Logger.debug(TAG, "CNT FRAGMES=" + fragmentManager.getBackStackEntryCount());
  }

  private void hideFragment(FragmentManager manager, Fragment fragment) {
    manager.beginTransaction().hide(fragment).commit();
  }

  private void setupCollageView() {
    if (layoutItem == null) {
      return;
    }
    // load bitmap if it is magazine template
    if (selectedTemplate.getTemplateType() == 8466) {
      try {
        final InputStream magazineStream = getResources().getAssets().open(
                "magazine/picture/" + selectedTemplate.getTemplateSize() + "/" + selectedTemplate.magazineFileName);
        final Bitmap magazine = BitmapFactory.decodeStream(magazineStream);
        magazineStream.close();
        collageView.setMagazine(magazine);
        final float baseRatio = magazine.getWidth() * 1f / magazine.getHeight();
        Logger.debug(TAG, "ratio=" + baseRatio);
        collageView.setChangedRatioLayout(baseRatio);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Screen size, layout style and listener are set on the view before buildLayout, which builds
    // from them.
    final int[] screenSize = UiUtils.getScreenSize(this);
    collageView.setScreenSize(screenSize[0], screenSize[1]);
    collageView.setLayoutStyle(layoutItem);
    collageView.setCollageListener(this);
    collageView.buildLayout();
  }

  private void findViews() {
    // editor layout
    editorLayout = findViewById(R.id.layout_editor_photo);
    // options
    btnBack = findViewById(R.id.btn_back);
    btnSave = findViewById(R.id.btn_save);
    findViewById(R.id.btn_redo).setVisibility(View.GONE);
    findViewById(R.id.btn_undo).setVisibility(View.GONE);

    // tv title
    titleView = findViewById(R.id.tv_title);
    // collage view
    collageView = findViewById(R.id.collageview);
  }

  // passes the background pattern names to the panels
  private void loadBackgroundPatterns() {
    // The same name list goes to three panels. Both the success path and the empty-list path end
    // in onTaskFinished, so the start-up count always advances here.
    final ArrayList<String> bgList = getBackgroundList();
    if (bgList == null || bgList.size() <= 0) {
      Toast.makeText(this, getString(R.string.load_bg_pattern_failed), Toast.LENGTH_SHORT).show();
      onTaskFinished();
      return;
    }
    ((MoreEditorFragment) moreEditorFragment).setImageList(bgList);
    ((TextEditorFragment) textEditorFragment).setBackgroundList(bgList);
    ((BackgroundFragment) backgroundFragment).setImageList(bgList);
    Logger.debug(TAG, "loadAllBgPattern=" + bgList.size());
    onTaskFinished();
  }

  /**
   * Starts the four start-up loads counted by onTaskFinished. Templates and stickers go through
   * task objects that report to onTemplatesLoaded and onStickersLoaded. Filters and background
   * patterns count themselves finished inside this call.
   */
  private void loadData() {
    threadsFinished = 0;
    loadTemplates();
    loadFilters();
    loadStickers();
    loadBackgroundPatterns();
  }

  private void loadTemplates() {
    new TemplateLoadTask(this).setCallback(this).execute();
  }

  private void loadStickers() {
    new StickerLoadTask(this).setCallback(this).execute();
  }

  /**
   * Loads nothing; it only counts as one of the four finished loads.
   */
  private void loadFilters() {
    onTaskFinished();
  }

  /**
   * Called from onTemplateChanged before the view gets the new layout. It loads the same asset
   * path as setupCollageView, but passes the ratio to setCollageViewRatio. An OutOfMemoryError
   * shows a toast and leaves the image unset.
   */
  private void loadMagazineFrame() {
    // load bitmap if it is magazine template
    if (selectedTemplate.getTemplateType() == 8466) {
      try {
        final InputStream magazineStream = getResources().getAssets().open(
                "magazine/picture/" + selectedTemplate.getTemplateSize() + "/" + selectedTemplate.magazineFileName);
        final Bitmap magazine = BitmapFactory.decodeStream(magazineStream);
        magazineStream.close();
        collageView.setMagazine(magazine);
        final float baseRatio = magazine.getWidth() * 1f / magazine.getHeight();
        Logger.debug(TAG, "ratio=" + baseRatio);
        collageView.setCollageViewRatio(baseRatio);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (OutOfMemoryError error) {
        error.printStackTrace();
        Toast.makeText(
                this, getString(R.string.load_photo_failed), Toast.LENGTH_SHORT)
                .show();
        return;  // show toast and dont handle
      }
    }
  }

  /**
   * Does nothing when no template is chosen or the index falls outside the template's slot count.
   * An empty photoList is first padded with one null per slot; for example, 4 slots give 4 nulls,
   * so the gallery receives a list as long as the template. The result comes back under request
   * 119 to onPhotosPicked.
   */
  private void openGallery(int curPhotoIndex) {
    if (selectedTemplate == null) {
      return;
    }
    final Intent intent = new Intent(this, GalleryActivity.class);
    // save index and photos selected so far
    final int size = selectedTemplate.getTemplateSize();
    if (curPhotoIndex < size && curPhotoIndex >= 0) {
      intent.putExtra("EXTRA_CURRENT_INDEX_SELECTED", curPhotoIndex);
      intent.putExtra("EXTRA_NUM_OF_PHOTOS", size);
      // make sure size of photoList equal size
      if (photoList.isEmpty()) {
        for (int i = 0; i < size; i++) {
          photoList.add(null);
        }
      }
      intent.putParcelableArrayListExtra(
              "EXTRA_PHOTO_MODEL_LIST", photoList);
      startActivityForResult(intent, 119);
    }
  }

  /**
   * Runs before finish() on the last back step and on save failure. Afterwards fragmentManager and
   * collageView are null, which onFilterClosed checks before it touches the manager.
   */
  private void releaseResources() {
    if (fragmentManager != null) {
      clearFragments(fragmentManager);
      fragmentManager = null;
    }
    hideProgress();
    UiUtils.clearCollections(
            templatesByKey, templatesByType, selectedTemplate,
            progressDialog, layoutItem, photoList, removedPhotos);
    if (collageView != null) {
      collageView.release();
      collageView = null;
    }
    UiUtils.clearCollections(
            mainMenuFragment, optionFragment, moreEditorFragment,
            optionFragment, templateFragment, toolMenuFragment,
            extraFragment, textEditorFragment, backgroundFragment);
  }

  /**
   * Both panels get the collage type read from the intent.
   */
  private void applyCollageMode() {
    mainMenuFragment.setMode(collageType);
    templateFragment.setMode(collageType);
  }

  /**
   * tabIndex picks which list in templatesByType to use, and position indexes into that list. Any
   * tabIndex other than the three listed reads the "4097" list. templatesByType has to be set
   * first, as it is in onTemplatesLoaded.
   */
  private void selectTemplate() {
    if (tabIndex == 258) {
      selectedTemplate = templatesByType.get("4113").get(position);
    } else if (tabIndex == 259) {
      selectedTemplate = templatesByType.get("4369").get(position);
    } else if (tabIndex == 261) {
      selectedTemplate = templatesByType.get("8466").get(position);
    } else {
      selectedTemplate = templatesByType.get("4097").get(position);
    }
  }

  /**
   * The title is set only for collage types 17 and 18. Any other type keeps the text from the
   * layout.
   */
  private void setupListeners() {
    editorLayout.setOnClickListener(this);
    btnBack.setOnClickListener(this);
    btnSave.setOnClickListener(this);
    // set title
    if (collageType == 17) {
      titleView.setText(getString(R.string.photo_collage));
    } else if (collageType == 18) {
      titleView.setText(getString(R.string.photo_frame));
    }
  }

  /**
   * The collage view is hidden while the filter fragment sits over the editor layout. The fragment
   * is given the photo's bitmap and this activity as its listener. Its tag and its back-stack name
   * are both the class's simple name, which closeFilter uses to pop it.
   */
  private void openFilter(Bitmap bitmap) {
    filterShowing = true;
    if (collageView != null ) {
      collageView.setVisibility(View.GONE);
    }
    final FilterFragment filterFragment = FilterFragment.newInstance(bitmap, this);
    fragmentManager.beginTransaction()
            .add(R.id.layout_editor_photo, filterFragment,
                    FilterFragment.class.getSimpleName())
            .addToBackStack(FilterFragment.class.getSimpleName())
            .commit();
  }

  /**
   * Maps a panel number to its fragment and shows or hides it. Numbers with no case, 5 among them,
   * leave every panel unchanged.
   */
  private void togglePanel(int menu, boolean forward) {
    switch (menu) {
      case 1:
        togglePanelFragment(mainMenuFragment, forward);
        break;
      case 2:
        togglePanelFragment(templateFragment, forward);
        break;
      case 3:
        togglePanelFragment(stickerFragment, forward);
        break;
      case 4:
        togglePanelFragment(moreEditorFragment, forward);
        break;
      case 6:
        togglePanelFragment(optionFragment, forward);
        break;
      case 7:
        togglePanelFragment(toolMenuFragment, forward);
        break;
      case 8:
        togglePanelFragment(extraFragment, forward);
        break;
      case 9: {
        togglePanelFragment(textEditorFragment, forward);
        break;
      }
      case 10: {
        togglePanelFragment(backgroundFragment, forward);
      }
      default:
        break;
    }
  }

  private void togglePanelFragment(Fragment panel, boolean forward) {
    if (forward) {
      showFragment(fragmentManager, panel);
    } else {
      hideFragment(fragmentManager, panel);
    }
  }

  /**
   * Stays on the current panel only when the selected photo view has a bitmap. An out-of-range
   * index or an empty slot returns to the main menu.
   */
  @Override
  public void onPhotoDragEnded() {
    Logger.debug(TAG, "openPhotoviewEditor 2");
    final int curIdx = collageView.getPhotoViewList().getCurrentIndex();
    if (curIdx < 0 || curIdx >= collageView.getPhotoViewList().size()) {
      Logger.debug(TAG, "openMenuFragment 4");
      openMainMenu();
      return;
    }
    final PhotoView photoView =
            collageView.getPhotoViewList().get(curIdx);
    if (photoView != null && photoView.getBitmap() != null) {
      Logger.debug(TAG, "openPhotoviewEditor 3");
      return;
    }
    Logger.debug(TAG, "openMenuFragment 4");
    openMainMenu();
  }

  @Override
  public void onBackgroundColorSelected(int color) {
    Logger.debug(TAG, "onBackgroundColorChanged=" + color);
    collageView.setBackgroundColor(color);
    collageView.invalidate();
  }

  @Override
  public void onPhotoZoomOut(int tool) {
    collageView.zoomPhotoOut();
  }

  /**
   * The three align callbacks pass 17, 18 and 19 to setAlign. Each does nothing unless the view's
   * current sticker is a TextSticker.
   */
  @Override
  public void onTextAlignLeftChanged() {
    Logger.debug(TAG, "onTextAlignLeftChanged");
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) {
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setAlign(17);
  }

  @Override
  public void onTextAlignCenterChanged() {
    Logger.debug(TAG, "onTextAlignCenterChanged");
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) {
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setAlign(18);
  }

  @Override
  public void onPhotoMoveDown(int tool) {
    collageView.movePhotoDown();
  }

  @Override
  public void onPhotoLayoutClick() {
    switchPanel(2);
  }

  /**
   * Public so that code outside the activity can also drop the view's selection; it does nothing
   * once collageView has been released.
   */
  public void resetSelection() {
    if (collageView == null) {
      return;
    }
    collageView.clearSelection();
    collageView.invalidate();
  }

  @Override
  public void onPhotoMoveLeft(int tool) {
    collageView.movePhotoLeft();
  }

  @Override
  public void onTextPatternSelected(String name) {
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) {
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setPattern(this, name);
  }

  /**
   * The sticker option and text move callbacks use getCurrentSticker's result directly, so they
   * expect a sticker to be selected when they are called.
   */
  @Override
  public void onOptionLeft(int option) {
    collageView.getCurrentSticker().moveLeft();
  }

  /**
   * Called with the filter's output bitmap; replaceCurrentPhotoBitmap places it in the selected
   * slot.
   */
  @Override
  public void onFilteredBitmap(final Bitmap photoBitmap) {
    replaceCurrentPhotoBitmap(photoBitmap);
  }

  @Override
  public void onOptionRight(int option) {
    collageView.getCurrentSticker().moveRight();
  }

  /**
   * Sets a pattern on the border path of the selected photo only. The asset is read from "bg/"
   * plus the name, so "ic_bag_3.png" opens "bg/ic_bag_3.png". Each guard returns without
   * redrawing.
   */
  @Override
  public void onBackgroundClick(String backgroundPath) {
    Logger.debug(TAG, "onPathBorderPatternListener bgName=" + backgroundPath);
    if (collageView == null) {
      return;
    }
    final PhotoViewList photoViewList =
            collageView.getPhotoViewList();
    if (photoViewList == null || photoViewList.isEmpty()) {
      return;
    }
    final int curPhotoIdx = photoViewList.getCurrentIndex();
    Logger.debug(TAG, "onPathBorderPatternListener curPhotoIdx=" + curPhotoIdx);
    if (curPhotoIdx < 0 || curPhotoIdx >= photoViewList.size()) {
      return;
    }
    final PhotoView photoView =
            photoViewList.get(curPhotoIdx);
    Logger.debug(TAG, "onPathBorderPatternListener photoView=" + photoView);
    if (photoView == null) {
      return;
    }
    // The first pattern sets the path color to white rather than loading a bitmap. An asset
    // that fails to decode or open leaves the view unchanged.
    if (backgroundPath.equals("ic_bag_0.png")) {
      photoView.setPathColor(Color.WHITE);
    } else {
      try {
        final InputStream inputStream = getResources().getAssets()
                .open("bg/" + backgroundPath);
        if (inputStream == null) {
          return;
        }
        final Bitmap bgBitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        if (bgBitmap == null) {
          return;
        }
        photoView.setPathPattern(bgBitmap);
      } catch (IOException e) {
        e.printStackTrace();
        return;
      } catch (OutOfMemoryError error) {
        error.printStackTrace();
        return;
      }
    }
    collageView.invalidate();
  }

  @Override
  public void onPhotoMoveRight(int tool) {
    collageView.movePhotoRight();
  }

  /**
   * The slider's value is passed with its minimum and maximum, so the view can scale spacing from
   * the range itself.
   */
  @Override
  public void onMarginChanged(int progress, int min, int max) {
    collageView.applySpacing(progress, min, max);
  }

  @Override
  public void onPhotoBorder(int tool) {
    switchPanel(10);
  }

  /**
   * While background panel 10 is open, selecting another photo keeps that panel up, so later
   * border choices apply to the newly selected slot.
   */
  @Override
  public void onPhotoSelected(int photoIndex) {
    if (currentPanel == 10) {
      return;
    }
    switchPanel(7);
    if (collageView != null) {
      collageView.invalidate();
    }
  }

  /**
   * Panels 2, 3 and 4 return to the main menu without clearing the selection, while 6 and 7 clear
   * it through openMainMenu. Panel 10 goes back to tool menu 7. From the main menu or from no
   * panel, the default releases everything and finishes the activity.
   */
  public void handleBackAction() {
    switch (currentPanel) {
      case 2:
        switchPanel(1);
        break;
      case 3:
        switchPanel(1);
        break;
      case 4:
        switchPanel(1);
        break;
      case 6:
        openMainMenu();
        break;
      case 7:
        openMainMenu();
        break;
      case 8: {
        handleOpacityBack();
        break;
      }
      case 9: {
        if (textEditorFragment == null) {
          break;
        }
        // Inside the text panel, back first leaves the opacity tab for the effect tab. Only a
        // second back returns to the main menu.
        final TextEditorFragment textEditor = (TextEditorFragment) textEditorFragment;
        if (textEditor.isOpacityTabSelected()) {
          textEditor.showEffectTab();
        } else {
          openMainMenu();
        }
      }
      break;
      case 10: {
        switchPanel(7);
        break;
      }
      default:
        releaseResources();
        finish();
    }
  }

  // closes the filter fragment
  @Override
  public void onFilterClosed() {
    if (fragmentManager == null) {
      return;
    }
    closeFilter();
  }

  /**
   * For a type that loads an SVG, the prefix replaces everything before the first "/" of the
   * template path. For example, type 4 turns "11/t3.svg" into "34/t3.svg". If the path has no "/"
   * or the SVG fails to load, the exception is caught and only the ratio changes.
   */
  @Override
  public void onRatioChanged(int type, float baseRatio) {
    if (isRatioLayout(type)) {
      if (selectedTemplate == null) {
        return;
      }
      Logger.debug(TAG, "template path=" + selectedTemplate.getTemplatePath());
      // get current template name
      try {
        final String currentPath = selectedTemplate.getTemplatePath();
        final String defaultPath = currentPath.substring(currentPath.indexOf("/"));
        final String suffix = getRatioSuffix(type);
        final String changedPath = suffix + defaultPath;
        Logger.debug(TAG, "changedPath=" + changedPath);
        final SVGItem changedItem = TemplateLoadTask.loadSvg(this, changedPath);
        collageView.applyRatioLayout(changedItem, baseRatio);
      } catch (Exception e) {
        Logger.debug(TAG, "onRatioChanged exception.............");
        e.printStackTrace();
        collageView.setChangedRatioLayout(baseRatio);
      }
    } else {
      collageView.setChangedRatioLayout(baseRatio);
    }
  }

  @Override
  public void onStickerClick() {
    switchPanel(3);
  }

  /**
   * The steps run in order: store both maps, pick the template named by the intent, build the view
   * from its layout, fill the template picker, and only then count the load as finished.
   */
  @Override
  public void onTemplatesLoaded(Map<String, List<TemplateModel>> listLayout,
                                Map<String, List<TemplateModel>> byType) {
    // Either map being null aborts after the toast; the load still counts as finished, so the
    // progress dialog closes.
    boolean templateLoadFailed = (listLayout == null
            || byType == null);
    if (templateLoadFailed) {
      Toast.makeText(this, getString(R.string.load_photolayouts_failed)
              , Toast.LENGTH_SHORT).show();
      onTaskFinished();
      return;
    }
    templatesByKey = listLayout;
    templatesByType = byType;

    selectTemplate();

    Logger.debug(TAG, "currentPhotolayout2=" + selectedTemplate.getTemplateFileName());
    if (selectedTemplate != null) {
      layoutItem = selectedTemplate.getItem();
    }
    setupCollageView();

    ((TemplatePickerFragment) templateFragment).setTemplatesByKey(templatesByKey);
    ((TemplatePickerFragment) templateFragment).setAllTemplates(templatesByType);
    ((TemplatePickerFragment) templateFragment).setSelectedTemplate(selectedTemplate);
    ((TemplatePickerFragment) templateFragment).populateLists();

    onTaskFinished();

  }

  /**
   * The first pattern entry sets the frame color to 0, which is Color.TRANSPARENT. Other names are
   * decoded from "bg/". An IOException leaves the frame unchanged and skips the redraw.
   */
  @Override
  public void onBorderPatternSelected(String name) {
    if (name.equals("ic_bag_0.png")) {
      collageView.setFrameColor(0);
      collageView.invalidate();
    } else {
      try {
        final InputStream inputStream = getResources().getAssets()
                .open("bg/" + name);
        final Bitmap bgBitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        collageView.setFramePattern(bgBitmap);
        collageView.invalidate();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onOptionMirror(int option) {
    collageView.getCurrentSticker().flipHorizontal();
  }

  @Override
  public void onPhotoZoomIn(int tool) {
    collageView.zoomPhotoIn();
  }

  /**
   * Puts the opacity panel into mode 0 with the selected sticker's value before showing it, so the
   * seek bar starts at that sticker's opacity.
   */
  @Override
  public void onOptionOpacity(int option) {
    applyStickerOpacity(0);
    switchPanel(8);
  }

  @Override
  public void onTextPaddingChanged(int padding) {
    Logger.debug(TAG, "onTextPaddingChanged=" + padding);
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) {
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setPadding(padding);
  }

  @Override
  public void onPhotoRotate(int tool) {
    collageView.rotatePhoto();
  }

  /**
   * Looks the container up by the id that addFragment uses for every panel.
   */
  public Fragment getFragmentInContainer(FragmentManager fragmentManager) {
    return fragmentManager.findFragmentById(R.id.group_option_bottom_photocollage);
  }

  /**
   * Always returns 13 names, "ic_bag_0.png" to "ic_bag_12.png". The selection handlers treat the
   * first name as a plain-color choice instead of an asset.
   */
  public ArrayList<String> getBackgroundList() {
    final ArrayList<String> bgList = new ArrayList<>(13);
    for (int i = 0; i < 13; i++) {
      bgList.add("ic_bag_" + i + ".png");
    }
    return bgList;
  }

  @Override
  public void onTextColorSet(int color) {
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) { // check if sticker is selected
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setColor(color);
  }

  /**
   * selectedTemplate changes even when its layout item is null, but the view and photoList are
   * then left as they were. Otherwise the image asset loads first, then the layout changes, and
   * finally photoList is resized to the new slot count.
   */
  @Override
  public void onTemplateChanged(TemplateModel curLayout) {
    selectedTemplate = curLayout;
    if (selectedTemplate == null) {
      return;
    }
    layoutItem = selectedTemplate.getItem();
    if (layoutItem == null || collageView == null) {
      return;
    }
    loadMagazineFrame();

    collageView.setChangedLayout(layoutItem);

    adjustPhotoList();
  }

  /**
   * The index is ignored. The panel is filled from the view's current sticker before panel 9 is
   * shown.
   */
  @Override
  public void onTextPanelOpen(int index) {
    updateTextPanel();
    switchPanel(9);
  }

  /**
   * The groups and the category list are both set before setupLists builds from them. A null
   * result still counts as a finished load.
   */
  @Override
  public void onStickersLoaded(ArrayList<StickerModel> categories, ArrayList<List<StickerModel>> stickers) {
    final boolean stickerLoadFailed = categories == null
            || stickers == null;
    if (stickerLoadFailed) {
      Toast.makeText(this, getString(R.string.load_stickers_failed)
              , Toast.LENGTH_SHORT).show();
      onTaskFinished();
      return;
    }
    ((StickerFragment) stickerFragment).setStickerGroups(stickers);
    ((StickerFragment) stickerFragment).setStickerList(categories);
    ((StickerFragment) stickerFragment).setupLists();
    onTaskFinished();
  }

  /**
   * A null uri only shows the failure toast, and the user stays in the editor. On success, the
   * saved file's path is shown and passed to the preview screen, and this activity stays on the
   * stack beneath it.
   */
  @Override
  public void onSavedDone(Uri uri) {
    Logger.log("onSavedDone onSavedDone..=" + uri);
    if (uri == null) {
      Toast.makeText(this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT).show();
    } else {
      hideProgress();
      final String finalPath = MediaUtils.getPathFromUri(this, uri);
      Toast.makeText(this,
              getString(R.string.save_photo_success) + " " + finalPath,
              Toast.LENGTH_SHORT).show();

      //Launch to preview screen
      Intent intent = new Intent(this, PhotoPreviewActivity.class);
      intent.putExtra("EXTRA_FINAL_IMAGE_PATH", finalPath);
      startActivity(intent);
    }
  }

  /**
   * The gallery has to return a list as long as photoList, or the result is ignored. A slot counts
   * as changed unless both entries are null, or both have the same trimmed path and the photo view
   * is not in error. For example, [A, null] becoming [A, B] sends index 1 with B's path; a photo
   * cleared in the gallery sends its index with a null path.
   */
  public void onPhotosPicked(Intent data) {
    ArrayList<PhotoModel> photoModelList =
            data.getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
    if (photoList.size() != photoModelList.size()) {
      return;
    }
    final int size = photoModelList.size();
    ArrayList<Integer> idList = new ArrayList<>();
    ArrayList<String> pathList = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      PhotoModel photoModel = photoModelList.get(i);
      PhotoModel oldPhoto = photoList.get(i);
      // only add changed photo
      if (photoModel == null && oldPhoto == null) {
        continue;
      }
      if (photoModel != null
              && oldPhoto != null
              && photoModel.imgPath.trim().equals(oldPhoto.imgPath.trim())
              && !collageView.getPhotoViewList().get(i).isError()) {
        continue;
      }
      idList.add(i);
      pathList.add(photoModel != null ? photoModel.imgPath : null);
    }
    photoList.clear();
    photoList.addAll(photoModelList);
    collageView.updatePhotos(idList, pathList);
  }

  @Override
  public void onOptionZoomIn(int option) {
    collageView.getCurrentSticker().zoomIn();
  }

  @Override
  public void onOptionRotate(int option) {
    collageView.getCurrentSticker().rotateLeft();
  }

  /**
   * Dismisses only a dialog that is showing, so repeated calls and calls before
   * createProgressDialog do nothing.
   */
  public void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Unlike a null uri in onSavedDone, this path leaves the editor: it releases resources and
   * finishes.
   */
  @Override
  public void onSaveFailed() {
    Toast.makeText(this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT).show();
    releaseResources();
    finish();
  }

  @Override
  public void onBorderColorSelected(int colorValue) {
    collageView.setFrameColor(colorValue);
    collageView.invalidate();
  }

  /**
   * The asset path is built from the two numbers; for example, group 2 and index 5 read
   * "stickers/2/5.png".
   */
  @Override
  public void onStickerPicked(int group, int index) {
    BitmapSticker bitmapSticker = new BitmapSticker(collageView);
    bitmapSticker.setBitmap(BitmapRecycler.decodeAsset(this,
        "stickers/"
            + group + "/"
            + index + ".png"));
    collageView.addSticker(bitmapSticker);
  }

  @Override
  public void onTextMoveUp(int effect) {
    collageView.getCurrentSticker().moveUp();
  }

  /**
   * Opens the gallery for the selected slot; openGallery ignores an index outside the template's
   * slot count.
   */
  @Override
  public void onPhotoReplace(int tool) {
    openGallery(collageView.getPhotoViewList().getCurrentIndex());
  }

  /**
   * MENU_BITMAP_STICKER, MENU_EMPTY_PHOTO and MENU_NONE are inherited from the implemented
   * interfaces. Type 274 opens the text panel, and 290 is ignored. An empty photo slot opens the
   * gallery for that slot and puts the main menu panel behind it.
   */
  @Override
  public void onMenuRequested(int menuType) {
    switch (menuType) {
      case MENU_BITMAP_STICKER:
        openOptionPanel();
        break;
      case 274:
        switchPanel(9);
        break;
      case 290:
        break;
      case MENU_EMPTY_PHOTO:
        openGallery(collageView.getPhotoViewList().getCurrentIndex());
        switchPanel(1);
        break;
      case MENU_NONE:
        openMainMenu();
        break;
      default:
        break;
    }
  }

  @Override
  public void onRoundChanged(int progress, int min, int max) {
    collageView.applyCornerRounding(progress, min, max);
  }

  /**
   * The dialog cannot be cancelled by the user, so only hideProgress closes it, either after the
   * fourth start-up load or around a save.
   */
  public void createProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
  }

  @Override
  public void onTextMirror(int effect) {
    collageView.getCurrentSticker().flipHorizontal();
  }

  /**
   * Needs photoList and the view's photo list to be the same size, so that the selected index
   * means the same slot in both.
   */
  @Override
  public void onPhotoDelete(int tool) {
    if (collageView == null || collageView.getPhotoViewList() == null
            || collageView.getPhotoViewList().isEmpty()) {
      return;
    }
    final int curPhotoIdx = collageView.getPhotoViewList().getCurrentIndex();
    Logger.debug(TAG, "onDeletePhoto curPhotoIdx=" + curPhotoIdx);
    Logger.debug(TAG, "s1=" + collageView.getPhotoViewList().size()
        + "_s2=" + photoList.size());
    if (curPhotoIdx < 0
        || photoList.size() != collageView.getPhotoViewList().size()
        || curPhotoIdx >= collageView.getPhotoViewList().size()) {
      return;
    }
    final PhotoView photoView = collageView
      .getPhotoViewList().get(curPhotoIdx);
    Logger.debug(TAG, "photoView=" + photoView);
    if (photoView == null) {
      return;
    }
    // The bitmap is recycled and the view gets whatever recycle returns. The slot's path is drawn
    // in opaque black.
    photoView.setBitmap(BitmapRecycler.recycle(photoView.getBitmap()));
    photoView.setPathColor(Color.BLACK);
    // the slot stays, only its photo is cleared
    photoList.set(curPhotoIdx, null);
    collageView.invalidate();
    openMainMenu();
  }

  /**
   * The progress dialog is shown for the save and hidden when the save succeeds or fails, before
   * onSavedDone runs.
   */
  @Override
  public void onSaveRequested(Bitmap collageBitmap) {
    showProgress();
    new SaveImageTask(this)
        .setListener(new SaveImageTask.SaveListener() {
          @Override
          public void onSaveSuccess(Uri uri) {
            hideProgress();
            onSavedDone(uri);
          }

          @Override
          public void onSaveFailure() {
            hideProgress();
            onSavedDone(null);
          }
        })
        .execute(collageBitmap);
  }

  /**
   * The slot is kept as null, not removed, so photoList stays index-aligned with the view's photo
   * list. The toast includes the slot index.
   */
  @Override
  public void onOutOfMemory(int index) {
    Logger.debug(TAG, "outOfMemoryError at " + index
        + "_size=" + photoList.size());
    if (index < 0
            || index >= photoList.size()) {
      return;
    }
    photoList.set(index, null); // not remove from list
    Toast.makeText(this,
            getString(R.string.load_photo_failed) + " "
                    + index, Toast.LENGTH_SHORT)
            .show();
    // the photo view shows its error state instead
    collageView.getPhotoViewList().get(index).showError();
  }

  @Override
  public void onTextMoveRight(int effect) {
    collageView.getCurrentSticker().moveRight();
  }

  @Override
  public void onTypefaceSet(Typeface typeface) {
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) { // check if sticker is selected
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setTypeface(typeface);
  }

  /**
   * In mode 0 the value goes to the selected sticker, but only when the sticker list reports a
   * selected index other than -1. Mode 1 ignores the value, and any other mode returns to the main
   * menu.
   */
  @Override
  public void onOpacityChanged(int opacity) {
    if (extraFragment == null) {
      return;
    }
    final int opacityMode = ((OpacityFragment) extraFragment).getOpacityMode();
    switch (opacityMode) {
      case 0: {
        final int idx = collageView.getStickerViewList().getSelectedIndex();
        if (idx == -1) {
          return;
        }
        collageView.getCurrentSticker().setOpacity(opacity);
        // This local TAG hides the class field, so the next log line is written under
        // "setStickerOpacity".
        String TAG = "setStickerOpacity";
        Logger.debug(TAG, "setStickerOpacity: " + collageView.getStickerViewList().getSelectedIndex());
      }
      break;

      case 1:
        break;

      default:
        openMainMenu();
        break;
    }
  }

  @Override
  public void onTextZoomOut(int effect) {
    collageView.getCurrentSticker().zoomOut();
  }

  @Override
  public void onTextMoveDown(int effect) {
    collageView.getCurrentSticker().moveDown();
  }

  @Override
  public void onTextMoveLeft(int effect) {
    collageView.getCurrentSticker().moveLeft();
  }

  @Override
  public void onTextZoomIn(int effect) {
    collageView.getCurrentSticker().zoomIn();
  }

  @Override
  public void onTextRotate(int effect) {
    collageView.getCurrentSticker().rotateRight();
  }

  @Override
  public void onTextSizeChanged(int size) {
    Logger.debug(TAG, "onTextSizeChanged=" + size);
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) { // check if sticker is selected
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setTextSize(size);
  }

  /**
   * An open filter takes the back press first. Only when no filter is showing does panel
   * navigation run.
   */
  @Override
  public void onBackPressed() {
    Logger.debug(TAG, "isFilterFrag=" + filterShowing);
    if (filterShowing) {
      onFilterClosed();
      return;
    }
    handleBackAction();
  }

  /**
   * Tapping the editor area outside the panels clears the selection and returns to the main menu.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_back:
        onBackClick();
        break;
      case R.id.btn_save:
        onSaveClick();
        break;
      case R.id.layout_editor_photo:
        openMainMenu();
        break;
      default:
        break;
    }
  }

  /**
   * When an extra is missing, the screen is left with its layout only: no fragments, no loads and
   * no progress dialog. The dialog is created before it is shown, and views are found before
   * listeners are set. Fragments are added before loadData because loadBackgroundPatterns writes
   * into three panels within that same call.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_collage);
    readIntentExtras();
    if (tabIndex == -1 || position == -1 || collageType == -1) {
      return;
    }
    createProgressDialog();
    findViews();
    setupListeners();
    showProgress();
    initFragments();
    loadData();
  }

  /**
   * Sends the sticker's current text with status 19 under request 118, so onTextInputResult edits
   * the selected sticker, or removes it when the returned text is empty.
   */
  @Override
  public void onStickerTextEdit(int index) {
    if (collageView == null || index < 0
            || index >= collageView.getStickerViewList().size()) {
      return;
    }
    final Sticker sticker = collageView.getStickerViewList().get(index);
    if (sticker == null || !(sticker instanceof TextSticker)) {
      return;
    }
    final TextSticker textSt = (TextSticker) sticker;
    final String current = textSt.getText();
    final Intent textIntent = new Intent(this, TextInputActivity.class);
    textIntent.putExtra("EXTRA_CURRENT_TEXT_STICKER", current);
    textIntent.putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 19);
    startActivityForResult(textIntent, 118);
  }

  /**
   * The selected photo's bitmap, which may be null for an empty slot, goes to the filter overlay.
   * The output comes back through onFilteredBitmap.
   */
  @Override
  public void onPhotoEffect(int tool) {
    if (collageView == null) {
      return;
    }
    final PhotoViewList photoViewList = collageView
            .getPhotoViewList();
    if (photoViewList == null) {
      return;
    }
    final int idx = photoViewList.getCurrentIndex();
    if (idx == -1 || photoViewList.get(idx) == null) {
      return;
    }
    final Bitmap bitmapOrigin = collageView.getPhotoViewList().get(idx).getBitmap();
    Logger.debug(TAG, "bitmapOrigin=" + bitmapOrigin);
    openFilter(bitmapOrigin);
  }

  /**
   * Status 18 makes onTextInputResult create a new text sticker, but only when the returned text
   * is not empty.
   */
  @Override
  public void onTextClick() {
    final Intent textIntent = new Intent(this, TextInputActivity.class);
    textIntent.putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 18);
    startActivityForResult(textIntent, 118);
  }

  @Override
  public void onOptionZoomOut(int option) {
    collageView.getCurrentSticker().zoomOut();
  }

  @Override
  public void onOptionDown(int option) {
    collageView.getCurrentSticker().moveDown();
  }

  /**
   * An IOException while opening or reading the pattern leaves the background unchanged and skips
   * the redraw.
   */
  @Override
  public void onBackgroundPatternSelected(String bgName) {
    // Every name except "ic_bag_0.png" loads a pattern from "bg/". That first entry resets the
    // background to white.
    if (!bgName.equals("ic_bag_0.png")) {
      try {
        final InputStream inputStream = getResources().getAssets()
                .open("bg/" + bgName);
        final Bitmap bgBitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        collageView.setBackgroundPattern(bgBitmap);
        collageView.invalidate();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      collageView.setBackgroundColor(Color.WHITE); // default bg color
      collageView.invalidate();
    }
  }

  @Override
  public void onOptionUp(int option) {
    collageView.getCurrentSticker().moveUp();
  }

  @Override
  public void onMoreClick() {
    switchPanel(4);
  }

  /**
   * Keeps photoList in the same order as the view after a drag swap. For example, swapping 0 and 2
   * turns [A, B, C] into [C, B, A]. Indices outside the list are ignored.
   */
  @Override
  public void onPhotoSwapped(int fromIdx, int toIdx) {
    if (fromIdx < 0 || toIdx < 0 || photoList.isEmpty()
            || fromIdx >= photoList.size()
            || toIdx >= photoList.size()) {
      return;
    }
    final PhotoModel temp = photoList.get(fromIdx);
    photoList.set(fromIdx, photoList.get(toIdx));
    photoList.set(toIdx, temp);
  }

  /**
   * Does nothing before createProgressDialog, so it is a no-op when onCreate stopped early.
   */
  public void showProgress() {
    if (progressDialog != null) {
      progressDialog.show();
    }
  }

  /**
   * Colors only the border path of the selected photo slot, the same target that onBackgroundClick
   * uses for patterns.
   */
  @Override
  public void onColorClick(int pathColor) {
    Logger.debug(TAG, "onPathBorderColorListener color=" + pathColor);
    if (collageView == null) {
      return;
    }
    final PhotoViewList photoViewList =
            collageView.getPhotoViewList();
    if (photoViewList == null || photoViewList.isEmpty()) {
      return;
    }
    final int curPhotoIdx = photoViewList.getCurrentIndex();
    Logger.debug(TAG, "onPathBorderColorListener curPhotoIdx=" + curPhotoIdx);
    if (curPhotoIdx < 0 || curPhotoIdx >= photoViewList.size()) {
      return;
    }
    final PhotoView photoView =
            photoViewList.get(curPhotoIdx);
    Logger.debug(TAG, "onPathBorderColorListener photoView=" + photoView);
    if (photoView == null) {
      return;
    }
    photoView.setPathColor(pathColor);
    collageView.invalidate();
  }

  @Override
  public void onTextAlignRightChanged() {
    final Sticker currentSticker = collageView.getCurrentSticker();
    if (currentSticker == null) { // check if sticker is selected
      return;
    }
    if (!(currentSticker instanceof TextSticker)) {
      return;
    }
    final TextSticker curTextSticker = (TextSticker) currentSticker;
    curTextSticker.setAlign(19);
  }

  /**
   * Sets the selected sticker's opacity directly, without reading the opacity panel's mode. A
   * selected index of -1 means no sticker is selected, and the value is ignored.
   */
  @Override
  public void onOpacitySet(int value) {
    final int idx = collageView.getStickerViewList().getSelectedIndex();
    if (idx == -1) {
      return;
    }
    collageView.getCurrentSticker().setOpacity(value);
    String TAG = "setStickerOpacity";
    Logger.debug(TAG, "setStickerOpacity: " + collageView.getStickerViewList().getSelectedIndex());
  }

  /**
   * Empty body: a collage update needs no action here.
   */
  @Override
  public void onCollageUpdated() {

  }
}
