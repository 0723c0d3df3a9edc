/*
 * Shows a horizontal strip of eleven photo tool icons through OptionAdapter, which receives the
 * drawable resource ids. A tap arrives as the item index, is matched against the TOOL_ constants,
 * and calls the matching TemplateSelectListener method with that same index.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapter.OptionAdapter;
import com.dallavan.hoavt.photo.facechanger.listener.TemplateSelectListener;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuFragment extends BasePanelFragment implements
		OptionAdapter.OptionClickListener
{
	/**
	 * Each constant equals the position of its icon in toolIcons, so reordering one requires
	 * reordering the other.
	 */
	private static final int TOOL_EFFECT = 0x0;
	private static final int TOOL_REPLACE = 0x1;
	private static final int TOOL_DELETE = 0x2;
	private static final int TOOL_BORDER = 0x3;
	private static final int TOOL_ROTATE = 0x4;

	private static final int TOOL_UP = 0x5;
	private static final int TOOL_DOWN = 0x6;
	private static final int TOOL_LEFT = 0x7;
	private static final int TOOL_RIGHT = 0x8;

	private static final int TOOL_ZOOM_IN = 0x9;
	private static final int TOOL_ZOOM_OUT = 0xa;

	/**
	 * Holds the drawable ids handed to OptionAdapter, in toolIcons order.
	 */
	private List<Integer> toolIds = new ArrayList<Integer>();

	private final int[] toolIcons = 
		new int[] { 
			R.drawable.ic_effect,
			R.drawable.ic_replace, 
			R.drawable.ic_delete_slim,
			R.drawable.ic_border, 
			R.drawable.ic_correct_rotate, 
			R.drawable.ic_up,
			R.drawable.ic_down, 
			R.drawable.ic_left, 
			R.drawable.ic_right,
			R.drawable.ic_zoom_in, R.drawable.ic_zoom_out
		};

	
	private TemplateSelectListener toolListener = null;

	/**
	 * The list is cleared first because the fragment instance keeps it, so a recreated view does
	 * not show the icons twice.
	 */
	private void loadToolIds()
	{
		toolIds.clear();
		for (int id : toolIcons)
		{
			toolIds.add(id);
		}
	}

	private void setupToolList(View view)
	{
		RecyclerView rv_extra_menu = (RecyclerView) view	.findViewById(R.id.recyclerview);
		// The strip height is set from a dimension before the layout manager and adapter are
		// attached.
		rv_extra_menu.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_option_bottom_photocollage);
		androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this.activity,
				androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false);
		rv_extra_menu.setLayoutManager(layoutManager);
		
		loadToolIds();
		
		rv_extra_menu.setAdapter(new OptionAdapter(activity, toolIds)
				.setOptionClickListener(this));
	}

	public ToolMenuFragment()
	{
	}

	public ToolMenuFragment setToolListener(TemplateSelectListener listener)
	{
		toolListener = listener;
		return this;
	}

	/**
	 * Taps are dropped while no listener is set, and an index above 10 matches no case. The index
	 * is passed through unchanged, so tapping the fifth icon (index 4) calls onPhotoRotate(4).
	 */
	@Override
	public void onOptionClick(int index)
	{
		if (toolListener == null)
		{
			return;
		}

		switch (index)
		{
		case TOOL_EFFECT:
			toolListener.onPhotoEffect(index);
			break;
		case TOOL_REPLACE:
			toolListener.onPhotoReplace(index);
			break;
		case TOOL_DELETE:
			toolListener.onPhotoDelete(index);
			break;
		case TOOL_BORDER:
			toolListener.onPhotoBorder(index);
			break;
		case TOOL_ROTATE:
			toolListener.onPhotoRotate(index);
			break;
		case TOOL_UP:
			toolListener.onPhotoMoveUp(index);
			break;
		case TOOL_DOWN:
			toolListener.onPhotoMoveDown(index);
			break;
		case TOOL_LEFT:
			toolListener.onPhotoMoveLeft(index);
			break;
		case TOOL_RIGHT:
			toolListener.onPhotoMoveRight(index);
			break;
		case TOOL_ZOOM_IN:
			toolListener.onPhotoZoomIn(index);
			break;
		case TOOL_ZOOM_OUT:
			toolListener.onPhotoZoomOut(index);
			break;
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		variant = 7;
		return inflater.inflate(R.layout.fragment_recycerview, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setupToolList(view);
	}
}
