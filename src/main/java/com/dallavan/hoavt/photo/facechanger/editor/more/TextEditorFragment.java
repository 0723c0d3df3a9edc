/*
 * Hosts the text editing panel: a row of four tab icons over one container, into which the font,
 * background, adjust, effect and opacity panels are all added at once. Switching tabs hides the
 * current panel and shows the chosen one, so a panel keeps its state instead of being recreated.
 * Each panel's callbacks arrive here and are passed on to a single TextEditListener set through
 * setListener. The background panel exists only when setBackgroundList runs before the view is
 * created. An expand button lets the user hide the current panel until a tab is tapped again.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.hoavt.photo.facechanger.listener.TextEditListener;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.google.android.material.tabs.TabLayout;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

public class TextEditorFragment extends BasePanelFragment
    implements View.OnClickListener, TabLayout.OnTabSelectedListener,
    FontFragment.FontListener, TextAdjustFragment.TextAdjustListener,
    TextEffectFragment.TextEffectListener, TextBackgroundFragment.TextBackgroundListener,
    OpacityFragment.OnOpacityChangedListener {

  private static final String TAG = TextEditorFragment.class.getSimpleName();
  /**
   * These values are both TabLayout positions and keys for selectTab. There are only four tab
   * icons, so TAB_OPACITY has no tab; it is reached only through switchTab from onOpacityEffect.
   */
  public static final int TAB_FONT = 0;
  public static final int TAB_BACKGROUND = 1;
  public static final int TAB_ADJUST = 2;
  public static final int TAB_EFFECT = 3;
  public static final int TAB_OPACITY = 4;

  /**
   * Hides the current panel when tapped, and is visible while a panel is shown.
   */
  private ImageView expandButton;
  private TabLayout tabLayout;

  private BasePanelFragment fontFragment;
  private BasePanelFragment backgroundFragment;
  private BasePanelFragment adjustFragment;
  private BasePanelFragment effectFragment;
  private BasePanelFragment opacityFragment;

  /**
   * The activity's fragment manager, set in createFragments; every show and hide transaction below
   * goes through it.
   */
  private FragmentManager fragmentManager;

  private int[] tabIcons = {
      R.drawable.ic_font_text,
      R.drawable.ic_background,
      R.drawable.ic_adjust,
      R.drawable.ic_settings
  };

  /**
   * Tab key of the visible panel, or -1 before the first switchTab. switchTab reads -1 as the
   * signal to hide all panels on its first call.
   */
  private int currentTab = -1;
  /**
   * False after the expand button hides the panel. onTabReselected then shows the panel again
   * instead of only revealing the button.
   */
  private boolean tabsEnabled = true;

  private TextEditListener listener = null;
  private ArrayList<String> backgroundList = null;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    variant = 9;
    return inflater.inflate(R.layout.fragment_text_editor, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    setupTabs();
    createFragments();
  }

  /**
   * Runs from onViewCreated, so backgroundList must already be set for the background panel to
   * exist. The panels go into the activity's manager, not this fragment's child manager, and all
   * share layout_text_editor_container. The switchTab(TAB_FONT) call at the end hides every panel
   * except the font one.
   */
  public void createFragments() {
    fragmentManager = this.activity.getSupportFragmentManager();

    fontFragment = new FontFragment().setListener(this);
    adjustFragment = new TextAdjustFragment().setListener(this);
    effectFragment = new TextEffectFragment().setListener(this);
    opacityFragment = new OpacityFragment().setOpacityListener(this);

    // Clears every leftover back stack entry before the panels are added again.
    if (getBackStackCount(fragmentManager) > 0) {
      popAllBackStack(fragmentManager);
    }

    if (backgroundList != null) {
      backgroundFragment = new TextBackgroundFragment().setListener(this);
      ((TextBackgroundFragment)backgroundFragment).setBackgroundNames(backgroundList);
      showFragment(fragmentManager, backgroundFragment);
    }

    showFragment(fragmentManager, fontFragment);
    showFragment(fragmentManager, adjustFragment);
    showFragment(fragmentManager, effectFragment);
    showFragment(fragmentManager, opacityFragment);

    switchTab(TAB_FONT);
  }

  /**
   * Lets the owner open the effect panel directly. The tab row's selection is not changed by this
   * call.
   */
  public void showEffectTab() {
    switchTab(TAB_EFFECT);
  }

  /**
   * True only after onOpacityEffect, because no tab click can choose TAB_OPACITY.
   */
  public boolean isOpacityTabSelected() {
    return currentTab == TAB_OPACITY;
  }

  public void setBackgroundList(ArrayList<String> backgroundList) {
    this.backgroundList = backgroundList;
  }

  /**
   * Does nothing before createFragments has built the panels.
   */
  public void setOpacityProgress(int progress) {
    if (opacityFragment == null) {
      return;
    }
    ((OpacityFragment)opacityFragment).setSeekProgress(progress);
  }

  /**
   * Does nothing before createFragments. Otherwise TextAdjustFragment moves its size bar, which
   * needs that panel's view to have been created.
   */
  public void setAdjustSizeProgress(int progress) {
    if (adjustFragment == null) {
      return;
    }
    ((TextAdjustFragment)adjustFragment).setSizeProgress(progress);
  }

  public void setAdjustPaddingProgress(int progress) {
    if (adjustFragment == null) {
      return;
    }
    ((TextAdjustFragment)adjustFragment).setPaddingProgress(progress);
  }

  /**
   * None of these commits is added to the back stack. Adding every panel to one container stacks
   * them on top of each other, which is why switchTab must hide the others.
   */
  private void showFragment(FragmentManager fragmentManager, Fragment fragment) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.layout_text_editor_container, fragment);
    transaction.commit();
  }

  /**
   * Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
   */
  private void popAllBackStack(FragmentManager fragmentManager) {
    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  private Fragment findContainerFragment(FragmentManager fragmentManager) {
    return fragmentManager.findFragmentById(R.id.layout_text_editor_container);
  }

  /**
   * Hides rather than removes, so the panels stay added and keep their state. A null
   * backgroundFragment is skipped by removeFragment.
   */
  private void removeAllFragments() {
    removeFragment(fragmentManager, fontFragment);
    removeFragment(fragmentManager, backgroundFragment);
    removeFragment(fragmentManager, adjustFragment);
    removeFragment(fragmentManager, effectFragment);
    removeFragment(fragmentManager, opacityFragment);
  }

  private void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
    if (fragment == null) {
      return;
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.hide(fragment);
    transaction.commit();
  }

  private void initViews(View view) {
    expandButton = (ImageView) view.findViewById(R.id.btn_expand_text_editor);
    tabLayout = (TabLayout) view.findViewById(R.id.tablayout_text_editor);

    view.findViewById(R.id.layout_text_editor_parent).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Intentionally empty: consumes clicks on the panel
      }
    });
  }

  /**
   * Adds one tab per entry of tabIcons, so positions 0 to 3 line up with TAB_FONT to TAB_EFFECT.
   * The selection listener is added only after the tabs, so adding them sends no callbacks here.
   */
  private void setupTabs() {
    expandButton.setOnClickListener(this);
    for(int i = 0; i < tabIcons.length; i++) {

      View view = activity.getLayoutInflater().inflate(R.layout.custom_tab, null);
      View ivTabIcon = view.findViewById(R.id.icon_tab);
      ivTabIcon.setBackgroundResource(tabIcons[i]);

      tabLayout.addTab(tabLayout.newTab().setCustomView(ivTabIcon));
    }
    tabLayout.addOnTabSelectedListener(this);
  }

  /**
   * With attach true, shows the panel for that key; with false, hides it. An unknown key does
   * nothing, and the helpers skip a null panel.
   */
  private void selectTab(int tabNumber, boolean attach) {
    switch (tabNumber) {
      case TAB_FONT:
        showTabFragment(fontFragment, attach);
        break;

      case TAB_BACKGROUND:
        showTabFragment(backgroundFragment, attach);
        break;

      case TAB_ADJUST:
        showTabFragment(adjustFragment, attach);
        break;

      case TAB_EFFECT:
        showTabFragment(effectFragment, attach);
        break;

      case TAB_OPACITY:
        showTabFragment(opacityFragment, attach);
        break;
    }
  }

  private void showTabFragment(Fragment fragment, boolean attach) {
    if (attach) {
      attachFragment(fragmentManager, fragment);
    } else {
      removeFragment(fragmentManager, fragment);
    }
  }

  private void attachFragment(FragmentManager fragmentManager, Fragment fragment) {
    if (fragment == null) {
      return;
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.show(fragment);
    transaction.commit();
  }

  /**
   * Example: going from font (0) to adjust (2), selectTab(0, false) hides font and selectTab(2,
   * true) shows adjust. On the first call currentTab is -1, so all panels are hidden before the
   * chosen one is shown. Choosing background when there is no background panel hides the old panel
   * and shows nothing.
   */
  private void switchTab(int tabNumber) {

    if (currentTab == -1) {
      removeAllFragments();
    } else {
      selectTab(currentTab, false); // Remove fragment
    }
    selectTab(tabNumber, true); // Show the new fragment

    currentTab = tabNumber;
  }

  private int getBackStackCount(FragmentManager fragmentManager) {
    return fragmentManager.getBackStackEntryCount();
  }

  @Override
  public void onTextAlignRightChanged() {
    if (listener != null) {
      listener.onTextAlignRightChanged();
    }
  }

  @Override
  public void onTextPaddingChanged(int padding) {
    if (listener != null) {
      listener.onTextPaddingChanged(padding);
    }
  }

  @Override
  public void onTextAlignLeftChanged() {
    if (listener != null) {
      listener.onTextAlignLeftChanged();
    }
  }

  @Override
  public void onTypefaceSet(Typeface typeface) {
    if (listener != null) {
      listener.onTypefaceSet(typeface);
    }
  }

  /**
   * Hides the current panel and the button and sets tabsEnabled to false. The tab row keeps its
   * selection, so a tap on that same tab arrives through onTabReselected.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_expand_text_editor:
        tabsEnabled = false;
        expandButton.setVisibility(View.INVISIBLE);
        selectTab(currentTab, false); // Remove the current selected fragment
        break;

    }
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

    if (tabsEnabled) {

      // Show expand button
      expandButton.setVisibility(View.VISIBLE);

    } else {

      int tabNumber = tab.getPosition();
      boolean isTabIndex = tabNumber == TAB_FONT || tabNumber == TAB_BACKGROUND
          || tabNumber == TAB_ADJUST || tabNumber == TAB_EFFECT;
      if (isTabIndex) {
        tabsEnabled = true;
        expandButton.setVisibility(View.VISIBLE);
        switchTab(tabNumber);
      }
    }

  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {

    int tabNumber = tab.getPosition();
    boolean isTabIndex = tabNumber == TAB_FONT || tabNumber == TAB_BACKGROUND
        || tabNumber == TAB_ADJUST || tabNumber == TAB_EFFECT;
    if (isTabIndex) {
      tabsEnabled = true;
      expandButton.setVisibility(View.VISIBLE);
      switchTab(tabNumber);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  /**
   * A color from the background panel sets the text color.
   */
  @Override
  public void onColorSelected(int color) {

    if (listener != null) {
      listener.onTextColorSet(color);
    }
  }

  @Override
  public void onTextSizeChanged(int size) {
    if (listener != null) {
      listener.onTextSizeChanged(size);
    }
  }

  @Override
  public void onUpEffect(int up) {
    if (listener != null) {
      listener.onTextMoveUp(up);
    }
  }

  @Override
  public void onTextAlignCenterChanged() {
    if (listener != null) {
      listener.onTextAlignCenterChanged();
    }
  }

  @Override
  public void onMirrorEffect(int mirror) {
    if (listener != null) {
      listener.onTextMirror(mirror);
    }
  }

  @Override
  public void onRightEffect(int right) {
    if (listener != null) {
      listener.onTextMoveRight(right);
    }
  }

  @Override
  public void onOpacityChanged(int progress) {
    Logger.debug(TAG, "progress33=" + progress);
    if (listener != null) {
      listener.onOpacitySet(progress);
    }
  }

  @Override
  public void onZoomOutEffect(int zoomOut) {
    if (listener != null) {
      listener.onTextZoomOut(zoomOut);
    }
  }

  @Override
  public void onRotateEffect(int rotate) {
    if (listener != null) {
      listener.onTextRotate(rotate);
    }
  }

  @Override
  public void onDownEffect(int down) {
    if (listener != null) {
      listener.onTextMoveDown(down);
    }
  }

  @Override
  public void onLeftEffect(int left) {
    if (listener != null) {
      listener.onTextMoveLeft(left);
    }
  }

  /**
   * Effect position 0 is not forwarded to the listener. It opens the opacity panel instead.
   */
  @Override
  public void onOpacityEffect(int opacity) {
    switchTab(TAB_OPACITY);
  }

  /**
   * A background image name is passed on as the text pattern.
   */
  @Override
  public void onBackgroundNameSelected(String name) {
    if (listener != null) {
      listener.onTextPatternSelected(name);
    }
  }

  @Override
  public void onZoomInEffect(int zoomIn) {
    if (listener != null) {
      listener.onTextZoomIn(zoomIn);
    }
  }

  /**
   * Alignment, padding and size events from the adjust panel call the same TextEditListener
   * methods as onTextAlignRightChanged, onTextPaddingChanged and the matching methods above.
   */
  @Override
  public void onRightAlignment() {
    if (listener != null) {
      listener.onTextAlignRightChanged();
    }

  }

  @Override
  public void onPaddingChanged(int padding) {
    if (listener != null) {
      listener.onTextPaddingChanged(padding);
    }
  }

  @Override
  public void onLeftAlignment() {
    if (listener != null) {
      listener.onTextAlignLeftChanged();
    }
  }

  @Override
  public void onSizeChanged(int size) {
    if (listener != null) {
      listener.onTextSizeChanged(size);
    }
  }

  @Override
  public void onCenterAlignment() {
    if (listener != null) {
      listener.onTextAlignCenterChanged();
    }
  }

  /**
   * Returns this so it can be chained after the constructor. With no listener set, every forwarded
   * event is dropped.
   */
  public TextEditorFragment setListener(TextEditListener listener) {
    this.listener = listener;
    return this;
  }
}
