/*
 * Runs a four-tab panel of border, background, ratio and adjust settings. Each tab's content is a
 * child panel that is added once to the activity's fragment manager in one shared container and
 * then shown or hidden, never replaced. selectedTab records which panel is visible.
 * tabSwitchEnabled is false after the expand button has collapsed the panel, and reselecting a tab
 * in that state shows the panel again. Callbacks from the child panels are forwarded to the
 * MoreEditorListener, some under different names. setImageList must be called before the view is
 * created, or the border and background panels are never built.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.hoavt.photo.facechanger.listener.MoreEditorListener;
import com.google.android.material.tabs.TabLayout;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

public class MoreEditorFragment extends BasePanelFragment implements View.OnClickListener,
		TabLayout.OnTabSelectedListener, TextureFragment.TextureListener, BackgroundColorFragment.BackgroundColorListener,
		RatioFragment.OnRatioChangedListener, FrameFragment.FrameListener
{
	/**
	 * The four tab constants equal TabLayout positions, because setupTabs adds one tab per entry
	 * of tabIcons in that order.
	 */
	public static final int TAB_BORDER = 0;
	public static final int TAB_BACKGROUND = 1;
	public static final int TAB_RATIO = 2;
	public static final int TAB_ADJUST = 3;
	
	private static final String TAG5 = MoreEditorFragment.class.getSimpleName();

	/**
	 * This is the activity's support fragment manager, not the child manager, so the panels are
	 * added to the activity.
	 */
	private FragmentManager fragmentManager;
	
	private ImageView expandButton;
	private TabLayout tabLayout;
	
	// Child fragments, one per tab
	private BasePanelFragment textureFragment;
	private BasePanelFragment backgroundColorFragment;
	private BasePanelFragment ratioFragment;
	private BasePanelFragment frameFragment;
	/**
	 * The order must match the TAB_ constants, because a tab's position is what selects its panel.
	 */
	private int[] tabIcons = {
			R.drawable.ic_border, 
			R.drawable.ic_background,
			R.drawable.ic_ratio,
			R.drawable.ic_adjust};
	
	/**
	 * -1 means no tab has been shown yet. selectTab then hides every panel, not just a previous
	 * one.
	 */
	private int selectedTab = -1;
	
	private MoreEditorListener editorListener = null;
	
	private ArrayList<String> imageList = null;
	
	/**
	 * true while the selected tab's panel is open. onClick clears it when the panel is collapsed,
	 * and onTabSelected and onTabReselected set it again.
	 */
	private boolean tabSwitchEnabled = true;
	
	public MoreEditorFragment()
	{
		
	}
	
	/**
	 * Despite the name this adds rather than replaces, so all panels are stacked in one container.
	 * There is no back stack entry.
	 */
	private void replaceFragment(FragmentManager fragmentManager, Fragment f) {
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.layout_more_editor_container, f);
		transaction.commit();
		
	}
	
	private void clearBackStack(FragmentManager fm) {
		// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the matching entry is popped as
		// well as those above it.
		fm.popBackStack(R.id.layout_more_editor_container, 1);
	}
	
	private Fragment findContainerFragment(FragmentManager fragmentManager)
	{
		Fragment f = fragmentManager.findFragmentById(R.id.layout_more_editor_container);
		return f;
	}
	
	/**
	 * Hides each of the four panels, skipping any that were never created, with one transaction
	 * per panel.
	 */
	private void detachAllFragments() {
		detachFragment(fragmentManager, textureFragment);
		detachFragment(fragmentManager, backgroundColorFragment);
		detachFragment(fragmentManager, ratioFragment);
		detachFragment(fragmentManager, frameFragment);
	}
	
	/**
	 * Uses hide rather than detach, so the panel keeps its view and state and show brings it
	 * straight back.
	 */
	private void detachFragment(FragmentManager fragmentManager, Fragment f)
	{
		if (f == null) return;
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(f);
		transaction.commit();
	}

	private void bindViews(View view)
	{
		expandButton = (ImageView) view.findViewById(R.id.btn_expand_more_editor);
		tabLayout = (TabLayout) view.findViewById(R.id.tablayout_more_editor);
	}
	
	/**
	 * The tab listener is added after the tabs. TabLayout selects the first tab added on its own,
	 * and that selection does not reach onTabSelected, so initFragments selects tab 0 itself.
	 */
	private void setupTabs()
	{
		expandButton.setOnClickListener(this);
		
		for (int i = 0, lenght = tabIcons.length; i < lenght; i++)
		{
			View customView = this.activity.getLayoutInflater().inflate(R.layout.custom_tab, null);
			View view = customView.findViewById(R.id.icon_tab);
			view.setBackgroundResource(tabIcons[i]);
			tabLayout.addTab(tabLayout.newTab().setCustomView(view));
		}
		tabLayout.addOnTabSelectedListener(this);
	}
	
	/**
	 * An index with no case, including the initial -1, does nothing.
	 */
	private void showTabContent(int tabIndex, boolean visible)
	{
		switch (tabIndex)
		{
		case TAB_BORDER:
			toggleFragment(textureFragment, visible);
			break;
		case TAB_BACKGROUND:
			toggleFragment(backgroundColorFragment, visible);			
			break;
		case TAB_RATIO:
			toggleFragment(ratioFragment, visible);			
			break;
		case TAB_ADJUST:
			toggleFragment(frameFragment, visible);			
			break;
		}
	}
	
	/**
	 * Also used for hiding, so a null panel (border or background without images) is skipped in
	 * both directions.
	 */
	private void toggleFragment(Fragment fragment, boolean visible)
	{
		if (visible)
		{
			attachFragment(fragmentManager, fragment);
		}
		else
		{
			detachFragment(fragmentManager, fragment);
		}
	}
	
	private void attachFragment(FragmentManager fragmentManager, Fragment f)
	{
		if (f == null) return;
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.show(f);
		transaction.commit();
	}
	
	/**
	 * Hides the old panel before showing the new one. Going from tab 0 to tab 2 hides the texture
	 * panel and shows the ratio panel. Reselecting the same index hides and shows one panel, which
	 * leaves it visible.
	 */
	private void selectTab(int tabIndex)
	{
		final int prevTabIndex = selectedTab;
		if (prevTabIndex == -1)
		{
			detachAllFragments();
		}
		else
		{
			showTabContent(prevTabIndex, false);
		}
		
		showTabContent(tabIndex, true);
		selectedTab = tabIndex;
	}

	
	private int getBackStackCount(FragmentManager fm) {
		return fm.getBackStackEntryCount();
	}

	@Override
	public void onBackgroundSelected(String name) {	
		if (editorListener != null)
		{
			editorListener.onBackgroundPatternSelected(name);
		}
	}

	@Override
	public void onMarginChanged(int progress, int min, int max) {
		if (editorListener != null)
		{
			editorListener.onMarginChanged(progress, min, max);
		}
	}
	
	/**
	 * Ratio and frame panels are always built. Texture and background color panels exist only when
	 * an image list was given, so tabs 0 and 1 show nothing without one. All panels are added
	 * visible, and then selectTab(0) runs while selectedTab is still -1, which hides them all and
	 * shows tab 0.
	 */
	public void initFragments()
	{
		fragmentManager = this.activity.getSupportFragmentManager();
		ratioFragment = new RatioFragment().setRatioListener(this);
		frameFragment = new FrameFragment().setListener(this);
		
		// Leftover back stack entries in the activity manager are cleared before the panels are
		// added.
		if (getBackStackCount(fragmentManager) > 0)
		{
			clearBackStack(fragmentManager);
		}
		
		if (imageList != null)
		{
			textureFragment = new TextureFragment().setListener(this);
			((TextureFragment) textureFragment).setImages(imageList);
			replaceFragment(fragmentManager, textureFragment);
			
			backgroundColorFragment = new BackgroundColorFragment().setListener(this);
			((BackgroundColorFragment) backgroundColorFragment).setImages(imageList);
			replaceFragment(fragmentManager, backgroundColorFragment);
		}
		
		replaceFragment(fragmentManager, ratioFragment);
		replaceFragment(fragmentManager, frameFragment);
		
		selectTab(0);
	}
	
	public void setImageList(ArrayList<String> imageList)
	{
		this.imageList = imageList;
	}
	
	public MoreEditorFragment setEditorListener(MoreEditorListener editorListener)
	{
		this.editorListener = editorListener;
		return this;
	}

	/**
	 * A texture pick is forwarded as a border pattern.
	 */
	@Override
	public void onTextureSelected(String name) {
		if (editorListener != null)
		{
			editorListener.onBorderPatternSelected(name);
		}
	}

	/**
	 * Hiding is handled in selectTab through selectedTab, so nothing is needed here.
	 */
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}

	// Reopens the panel for the tab only while it is collapsed
	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		if (tabSwitchEnabled)
		{
			return;
		}
		
		// Only positions 0 to 3 are accepted. Any other position leaves the panel collapsed.
		int tabIndex = tab.getPosition();
		boolean isValid = false;
		switch (tabIndex)
		{
		case TAB_ADJUST:
		case TAB_BACKGROUND:
		case TAB_BORDER:
		case TAB_RATIO:
			isValid = true;
			break;
		}
		
		if (isValid)
		{
			// Reopens the collapsed panel and brings back the expand button so it can be collapsed
			// again.
			tabSwitchEnabled = true;
			expandButton.setVisibility(View.VISIBLE);
			selectTab(tabIndex);
		}
	}

	@Override
	public void onBackgroundColorSelected(int color) {
		if (editorListener != null)
		{
			editorListener.onBackgroundColorSelected(color);
		}
	}

	/**
	 * Only the expand button is handled. INVISIBLE keeps the button's space in the layout, and the
	 * panel for selectedTab is hidden until a tab is reselected or another one is selected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_expand_more_editor:
			tabSwitchEnabled = false;
			expandButton.setVisibility(View.INVISIBLE);
			showTabContent(selectedTab, false);
			break;
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		variant = 4;
		return inflater.inflate(R.layout.fragment_more_editor, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		setupTabs();
		
		initFragments();
	}

	/**
	 * A texture color is forwarded as a border color.
	 */
	@Override
	public void onTextureColorSelected(int color) {
		if (editorListener != null)
		{
			editorListener.onBorderColorSelected(color);
		}
	}

	/**
	 * Any valid selection re-enables switching and shows the expand button, so a new tab opens
	 * even after a collapse.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int tabIndex = tab.getPosition();
		boolean isValid = false;
		switch (tabIndex)
		{
		case TAB_ADJUST:
		case TAB_BACKGROUND:
		case TAB_BORDER:
		case TAB_RATIO:
			isValid = true;
			break;
		}
		
		if (isValid)
		{
			tabSwitchEnabled = true;
			expandButton.setVisibility(View.VISIBLE);
			selectTab(tabIndex);
		}
	}

	@Override
	public void onRatioChanged(int ratioIndex, float ratio) {
		if (editorListener != null)
		{
			editorListener.onRatioChanged(ratioIndex, ratio);
		}
	}

	@Override
	public void onRoundChanged(int progress, int min, int max) {
		if (editorListener != null)
		{
			editorListener.onRoundChanged(progress, min, max);
		}
	}
}
