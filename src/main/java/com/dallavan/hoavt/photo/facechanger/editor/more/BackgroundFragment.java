/*
 * Shows a horizontal strip of background images loaded from the app's bg asset folder, together
 * with a child color picker. Tapping an image sends its name, and a picker change sends the color,
 * to the OnBackgroundListener. setImageList has to be called before the view is created:
 * onViewCreated binds the RecyclerView and then calls setupAdapter, which returns at once on a
 * null list, so in that case neither the strip nor the color picker is installed. The picker lives
 * in this fragment's child fragment manager, so it is kept apart from the host activity's
 * fragments.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.ui.photocollage.CustomRoundImage;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

import color.picker.ColorPickerFragment;
import color.picker.ColorChangeListener;

public class BackgroundFragment extends BasePanelFragment implements
		ColorChangeListener {
	private static final String TAG7 = BackgroundFragment.class
			.getSimpleName();

	private ArrayList<String> imageList = null;
	private OnBackgroundListener backgroundListener;

	private BackgroundAdapter adapter;
	private RecyclerView recyclerView;

	private void bindRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_list_background);
	}

	/**
	 * Creates a picker that reports to this fragment and clears this fragment's child back stack.
	 * It then puts the picker into the container.
	 */
	private void showColorPicker() {
		final Fragment f = new ColorPickerFragment().setColorListener(this);

		final Bundle args = new Bundle();
		args.putInt("EXTRA_PREV_BORDER_COLOR", 0);
		args.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
		f.setArguments(args);

		final FragmentManager fm = getChildFragmentManager();
		// popBackStack is asynchronous, so the count read by the loop does not fall while it runs
		// and one pop is queued for each existing entry.
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			Logger.debug(TAG7, "Found fragment: " + fm.getBackStackEntryAt(i).getName());
			fm.popBackStack();
		}

		// replace removes whatever picker is already in the container, so at most one is shown.
		// The transaction is not added to the back stack, so Back does not undo it.
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.layout_color_picker_container, f);
		transaction.commit();
	}

	/**
	 * The strip scrolls sideways in normal order. The picker is set up only after the adapter, and
	 * only when there are images to show.
	 */
	private void setupAdapter() {
		if (imageList == null) {
			return;
		}
		androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this.activity,
				androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BackgroundAdapter(activity, imageList);
		recyclerView.setAdapter(adapter);

		showColorPicker();
	}

	/**
	 * A picker change is passed on under the name onColorClick and is dropped while no listener is
	 * set.
	 */
	@Override
	public void onColorChanged(int color) {
		if (backgroundListener != null) {
			backgroundListener.onColorClick(color);
		}
	}

	/**
	 * The host implements this to get the image name from the list or a color from the picker.
	 */
	public interface OnBackgroundListener {
		public void onBackgroundClick(String imageName);

		public void onColorClick(int color);
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Returns this so creation and listener setup can be chained.
	 */
	public BackgroundFragment setBackgroundListener(OnBackgroundListener listener) {
		this.backgroundListener = listener;
		return this;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu_background, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindRecyclerView(view);
		setupAdapter();
	}

	/**
	 * Each entry is a file name relative to the bg asset folder. The adapter reads the list the
	 * fragment holds, not a copy of it.
	 */
	private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
		private List<String> imagePaths;

		private Context context = null;

		private int iconSize;

		public BackgroundAdapter(Context context, ArrayList<String> imagePaths) {
			this.context = context;
			this.imagePaths = imagePaths;
			iconSize = (int) context.getResources().getDimension(R.dimen.icon_size_standard);
			com.dallavan.hoavt.photo.facechanger.util.Logger.debug("onTabSelectedEditor len " + iconSize);
		}

		@Override
		public BackgroundViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			final View itemView = LayoutInflater.from(context).inflate(R.layout.item_more_background, null, false);
			return new BackgroundViewHolder(itemView);
		}

		public class BackgroundViewHolder extends RecyclerView.ViewHolder {
			private CustomRoundImage imageView;
			private CustomRoundImage innerImageView;

			public BackgroundViewHolder(View view) {
				super(view);
				imageView = (CustomRoundImage) view.findViewById(R.id.iv_background_editor);
				innerImageView = (CustomRoundImage) view.findViewById(R.id.iv_inside);
				// The inner image is hidden on every item, so only the outer round image shows the
				// background.
				innerImageView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
			final String path = imagePaths.get(position);
			Glide.with(context)
					.load(Uri.parse("file:///android_asset/bg/"+ path))
					.into(holder.imageView);
			
			// A new listener is set on each bind. It captures this bind's position and reads the
			// name again at click time, so the listener gets the same name Glide loaded.
			holder.imageView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (backgroundListener != null)
						backgroundListener.onBackgroundClick(imagePaths.get(position));
				}
			});
		}

		@Override
		public int getItemCount() {
			return imagePaths.size();
		}
	}
}
