/*
 * Runs the text sticker editor: a tab strip, an expand button, and one container holding up to
 * five child panels for font, background, adjustments, effect settings and opacity. initFragments
 * adds all the panels at once, and switchTab picks one by hiding the panel it last showed and
 * showing the new one, tracked in currentTab. The expand button hides the current panel and clears
 * ignoreTabSelected, and reselecting a tab then shows a panel again. Most panel callbacks are
 * passed to the Listener when one is set; the opacity effect instead opens the opacity panel, and
 * five callbacks do nothing.
 */
package com.dallavan.hoavt.photo.facechanger.fragment;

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

import com.dallavan.hoavt.photo.facechanger.editor.more.BasePanelFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.FontFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.OpacityFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextAdjustFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextBackgroundFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextEffectFragment;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.google.android.material.tabs.TabLayout;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

/**
 * Hosts the text editing panels in one container, switches between them by hiding and showing, and
 * forwards every panel event to the single Listener.
 */
public class TextEditorFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener, FontFragment.FontListener, TextAdjustFragment.TextAdjustListener, TextEffectFragment.TextEffectListener, TextBackgroundFragment.TextBackgroundListener, OpacityFragment.OnOpacityChangedListener {
    /**
     * Tab ids equal the TabLayout positions 0 to 3, in tabIcons order, and double as switchTab
     * ids; TAB_OPACITY has no tab position.
     */
    public static final int TAB_FONT = 0;
    public static final int TAB_BACKGROUND = 1;
    public static final int TAB_ADJUST = 2;
    public static final int TAB_SETTINGS = 3;
    public static final int TAB_OPACITY = 4;
    private static final String TAG2 = TextEditorFragment.class.getSimpleName();
    private FragmentManager fragmentManager;
    private ImageView expandButton;
    private TabLayout tabLayout;
    private BasePanelFragment fontFragment;
    private BasePanelFragment backgroundFragment;
    private BasePanelFragment adjustFragment;
    private BasePanelFragment settingsFragment;
    private BasePanelFragment opacityFragment;
    /**
     * Only four icons, so the tab strip never has an opacity tab; TAB_OPACITY is reached only
     * through the opacity icon of the effect row.
     */
    private int[] tabIcons = {R.drawable.ic_font_text, R.drawable.ic_background, R.drawable.ic_adjust, R.drawable.ic_settings};
    /**
     * Holds -1 until the first switchTab, which then hides all panels rather than one; afterwards
     * it holds the id of the panel last shown.
     */
    private int currentTab = -1;
    /**
     * True while a panel is open; the expand button sets it false, which lets onTabReselected
     * reopen a panel.
     */
    private boolean ignoreTabSelected = true;
    private Listener listener = null;
    /**
     * Read only in initFragments; while it is null, no background panel is created there.
     */
    private ArrayList<String> backgroundImages = null;

    /**
     * Must run after setupTabs and onAttach, since it uses this fragment's own manager, whose
     * panels go with it, and ends by showing the font panel.
     */
    public void initFragments() {
        // New panel objects are made on each call, so a recreated view never reuses those removed
        // below.
        this.fragmentManager = getChildFragmentManager();
        this.fontFragment = new FontFragment().setListener(this);
        this.adjustFragment = new TextAdjustFragment().setListener(this);
        this.settingsFragment = new TextEffectFragment().setListener(this);
        this.opacityFragment = new OpacityFragment().setOpacityListener(this);

        // Pops every back stack entry before the panels are added, so nothing is stacked above
        // them.
        if (getBackStackCount(this.fragmentManager) > 0) {
            clearBackStack(this.fragmentManager);
        }
        // Panels of an earlier view of this fragment, or restored with it, go before new ones come.
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        for (Fragment panel : this.fragmentManager.getFragments()) {
            transaction.remove(panel);
        }
        transaction.commit();
        // setBackgroundImages has to run before onViewCreated for the background panel to exist.
        if (this.backgroundImages != null) {
            this.backgroundFragment = new TextBackgroundFragment().setListener(this);
            ((TextBackgroundFragment) this.backgroundFragment).setBackgroundNames(backgroundImages);
            addFragment(this.fragmentManager, this.backgroundFragment);
        }
        // Each add is its own commit into the same container, so the panels overlap there and only
        // their hidden state decides which one is seen.
        addFragment(this.fragmentManager, this.fontFragment);
        addFragment(this.fragmentManager, this.adjustFragment);
        addFragment(this.fragmentManager, this.settingsFragment);
        addFragment(this.fragmentManager, this.opacityFragment);
        // When currentTab is still -1, as on the first view, this hides every panel and then shows
        // only the font panel.
        switchTab(TAB_FONT);
    }


    /**
     * There is no addToBackStack, so a back press does not undo these adds; only the removal loop
     * in initFragments takes panels out.
     */
    private void addFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layout_text_editor_container, fragment);
        transaction.commit();
    }

    private void clearBackStack(FragmentManager fragmentManager) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop, like the commits
        // here, is carried out asynchronously.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private Fragment getEditorFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(R.id.layout_text_editor_container);
    }

    private int getBackStackCount(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Used on the first switch, when no panel is known to be showing; a null backgroundFragment is
     * skipped.
     */
    private void hideAllFragments() {
        hideFragment(this.fragmentManager, this.fontFragment);
        hideFragment(this.fragmentManager, this.backgroundFragment);
        hideFragment(this.fragmentManager, this.adjustFragment);
        hideFragment(this.fragmentManager, this.settingsFragment);
        hideFragment(this.fragmentManager, this.opacityFragment);
    }

    private void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null) return;
        // Each hide or show is its own commit, so one switchTab issues two transactions.
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    private void initViews(View v) {
        this.expandButton = (ImageView) v.findViewById(R.id.btn_expand_text_editor);
        this.tabLayout = (TabLayout) v.findViewById(R.id.tablayout_text_editor);
        View mainContainer = v.findViewById(R.id.layout_text_editor_parent);
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallow clicks so they do not pass through the editor panel.
            }
        });
    }

    private void setupTabs() {
        this.expandButton.setOnClickListener(this);

        // One tab per tabIcons entry, so the strip has four tabs at positions 0 to 3.
        for (int i = 0; i < this.tabIcons.length; i++) {
            View v = activity.getLayoutInflater().inflate(R.layout.custom_tab, null);
            View icon = v.findViewById(R.id.icon_tab);
            icon.setBackgroundResource(this.tabIcons[i]);

            this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(icon));
        }
        // The listener is added after the tabs, so TabLayout's selection of the first added tab
        // does not reach onTabSelected; a first tap on the font tab is then a reselect, which
        // ignoreTabSelected blocks.
        this.tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * An id outside 0 to 4, such as -1, matches no case and leaves every panel as it is.
     */
    private void selectTab(int tabId, boolean selecting) {
        switch (tabId) {
            case TAB_FONT:
                setFragmentVisible(this.fontFragment, selecting);
                break;
            case TAB_BACKGROUND:
                setFragmentVisible(this.backgroundFragment, selecting);
                break;
            case TAB_ADJUST:
                setFragmentVisible(this.adjustFragment, selecting);
                break;
            case TAB_SETTINGS:
                setFragmentVisible(this.settingsFragment, selecting);
                break;
            case TAB_OPACITY:
                setFragmentVisible(this.opacityFragment, selecting);
        }
    }

    /**
     * A null panel, such as a missing background panel, is skipped by both show and hide.
     */
    private void setFragmentVisible(Fragment fragment, boolean selecting) {
        if (selecting) {
            showFragment(this.fragmentManager, fragment);
        } else {
            hideFragment(this.fragmentManager, fragment);
        }
    }

    private void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null) return;
        fragmentManager.beginTransaction().show(fragment).commit();
    }

    /**
     * From font (0) to adjust (2): the font panel is hidden, the adjust panel is shown, and 2 is
     * stored. Switching to the current id hides and then shows the same panel.
     */
    private void switchTab(int newTabId) {
        if (this.currentTab == -1) {
            this.hideAllFragments();
        } else {
            this.selectTab(this.currentTab, false);
        }
        this.selectTab(newTabId, true);
        this.currentTab = newTabId;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.fragmentType = 4;
        return inflater.inflate(R.layout.fragment_text_editor, container, false);
    }

    /**
     * True from onOpacityEffect until the next switch to another panel.
     */
    public boolean isOpacityTabSelected() {
        return currentTab == TextEditorFragment.TAB_OPACITY;
    }

    /**
     * Changes the panel only; the TabLayout selection is not touched, so the strip may still mark
     * another tab.
     */
    public void showSettingsTab() {
        this.switchTab(TextEditorFragment.TAB_SETTINGS);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews sets the fields that setupTabs uses, so these three calls must keep this
        // order.
        this.initViews(view);
        this.setupTabs();
        this.initFragments();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the current panel but keeps currentTab, hides the expand button, and lets a
        // reselect reopen the panel; with currentTab -1 nothing is hidden.
        if (id == R.id.btn_expand_text_editor) {
            this.ignoreTabSelected = false;
            this.expandButton.setVisibility(View.INVISIBLE);
            this.selectTab(this.currentTab, false);
        }
    }

    // Tapping the current tab again only reopens the panel after it was collapsed.
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (this.ignoreTabSelected) {
            return;
        }
        int curTab = tab.getPosition();

        // The strip has only these four positions, so every reselect past the guard switches
        // panels.
        boolean selected = curTab == TAB_FONT ||
                curTab == TAB_BACKGROUND ||
                curTab == TAB_ADJUST ||
                curTab == TAB_SETTINGS;

        if (selected) {
            this.ignoreTabSelected = true;
            this.expandButton.setVisibility(View.VISIBLE);
            // After collapsing on the font panel, reselecting font (0) hides and reshows that
            // panel and brings back the expand button.
            this.switchTab(curTab);
        }
    }

    /**
     * Unlike onTabReselected, this handler does not check ignoreTabSelected, so it switches panels on every
     * call.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int curTab = tab.getPosition();

        boolean selected = curTab == TAB_FONT ||
                curTab == TAB_BACKGROUND ||
                curTab == TAB_ADJUST ||
                curTab == TAB_SETTINGS;

        if (selected) {
            // Selecting another tab also ends a collapsed state: the flag is set and the expand
            // button returns.
            this.ignoreTabSelected = true;
            this.expandButton.setVisibility(View.VISIBLE);
            this.switchTab(curTab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public TextEditorFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes effect only if set before onViewCreated, since initFragments reads it there.
     */
    public void setBackgroundImages(ArrayList<String> bgNames) {
        this.backgroundImages = bgNames;
    }

    /**
     * Does nothing until initFragments has run; opacityFragment is always an OpacityFragment once
     * it is set.
     */
    public void setSeekProgress(int value) {
        if (this.opacityFragment == null) {
            return;
        }

        ((OpacityFragment) this.opacityFragment).setSeekProgress(value);
    }

    @Override
    public void onTypefaceSet(Typeface typeface) {
        if (this.listener != null) {
            this.listener.onTypefaceChanged(typeface);
        }
    }

    /**
     * These five callbacks are empty; the Listener's size, padding and alignment methods are
     * called only from onSizeChanged, onPaddingChanged and the three alignment callbacks below.
     */
    @Override
    public void onTextAlignRightChanged() {
    }

    @Override
    public void onTextPaddingChanged(int size) {
    }

    @Override
    public void onTextAlignLeftChanged() {
    }

    @Override
    public void onTextSizeChanged(int spacing) {
    }

    @Override
    public void onTextAlignCenterChanged() {
    }

    /**
     * A panel's selected color is passed on as the text color.
     */
    @Override
    public void onColorSelected(int color) {
        if (this.listener != null) {
            this.listener.onTextColorChanged(color);
        }
    }

    /**
     * A selected background name is passed on as the text pattern.
     */
    @Override
    public void onBackgroundNameSelected(String name) {
        if (this.listener != null) {
            this.listener.onTextPatternSelected(name);
        }
    }

    @Override
    public void onSizeChanged(int progress) {
        if (this.listener != null) {
            this.listener.onTextSizeChanged(progress);
        }
    }

    @Override
    public void onPaddingChanged(int progress) {
        if (this.listener != null) {
            this.listener.onTextPaddingChanged(progress);
        }
    }

    @Override
    public void onLeftAlignment() {
        if (this.listener != null) {
            this.listener.onTextAlignLeftChanged();
        }
    }

    @Override
    public void onCenterAlignment() {
        if (this.listener != null) {
            this.listener.onTextAlignCenterChanged();
        }
    }

    @Override
    public void onRightAlignment() {
        if (this.listener != null) {
            this.listener.onTextAlignRightChanged();
        }
    }

    @Override
    public void onOpacityEffect(int opacity) {
        // The opacity argument is unused; this only shows the opacity panel, and the value reaches
        // the Listener through onOpacityChanged.
        this.switchTab(TextEditorFragment.TAB_OPACITY);
    }

    @Override
    public void onRotateEffect(int rotate) {
        // Each effect callback passes its int unchanged to the matching sticker method.
        if (this.listener != null) {
            this.listener.onStickerRotateRight(rotate);
        }
    }

    @Override
    public void onMirrorEffect(int mirror) {
        if (this.listener != null) {
            this.listener.onStickerMirror(mirror);
        }
    }

    @Override
    public void onUpEffect(int up) {
        if (this.listener != null) {
            this.listener.onStickerMoveUp(up);
        }
    }

    @Override
    public void onDownEffect(int down) {
        if (this.listener != null) {
            this.listener.onStickerMoveDown(down);
        }
    }

    @Override
    public void onLeftEffect(int left) {
        if (this.listener != null) {
            this.listener.onStickerMoveLeft(left);
        }
    }

    @Override
    public void onRightEffect(int right) {
        if (this.listener != null) {
            this.listener.onStickerMoveRight(right);
        }
    }

    @Override
    public void onZoomInEffect(int zoomIn) {
        if (this.listener != null) {
            this.listener.onStickerZoomIn(zoomIn);
        }
    }

    @Override
    public void onZoomOutEffect(int zoomOut) {
        if (this.listener != null) {
            this.listener.onStickerZoomOut(zoomOut);
        }
    }

    @Override
    public void onOpacityChanged(int value) {
        // Carries opacity from the panel to the screen; setSeekProgress moves a value the other
        // way.
        if (this.listener != null) {
            this.listener.onStickerOpacityChanged(value);
        }
    }

    /**
     * Moves a size from the screen into the adjust panel; this is a no-op before initFragments,
     * and adjustFragment is always a TextAdjustFragment once set.
     */
    public void setSizeProgress(int size) {
        if (this.adjustFragment == null) {
            return;
        }

        ((TextAdjustFragment) this.adjustFragment).setSizeProgress(size);
    }

    /**
     * Same as setSizeProgress, for the padding bar.
     */
    public void setPaddingProgress(int pad) {
        if (this.adjustFragment == null) {
            return;
        }

        ((TextAdjustFragment) this.adjustFragment).setPaddingProgress(pad);
    }

    /**
     * What the text panels ask of the screen, for the focused text sticker.
     */
    public interface Listener {
        void onTypefaceChanged(Typeface typeface);

        void onFontAssetSelected(String assetName);

        void onTextColorChanged(int color);

        void onTextPatternSelected(String name);

        void onTextSizeChanged(int sizeProgress);

        void onTextPaddingChanged(int padding);

        void onTextAlignLeftChanged();

        void onTextAlignCenterChanged();

        void onTextAlignRightChanged();

        void onStickerRotateRight(int position);

        void onStickerMirror(int position);

        void onStickerMoveUp(int position);

        void onStickerMoveDown(int position);

        void onStickerMoveLeft(int position);

        void onStickerMoveRight(int position);

        void onStickerZoomIn(int position);

        void onStickerZoomOut(int position);

        void onStickerOpacityChanged(int opacity);
    }
}
