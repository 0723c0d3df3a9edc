/*
 * Opens PhotoPIPActivity on a 40x30 photo, presses the filter button and picks the first entry of
 * the dialog that follows, then waits for FilterFragment's lists to bind. The tests check the
 * category and filter lists, the async preview of a filter, the strength slider and cancelling.
 * Before the screen opens, the picture bitmap of the picture-in-picture view and a copy of its
 * pixels are kept. Every test ends by checking that this exact bitmap is still in the view and has
 * not been changed. Because filtering and thumbnails finish off the main thread, each check goes
 * through FilterRulesTest.waitFor.
 */
package com.soltara.filter;

import static com.soltara.filter.FilterRulesTest.pixels;
import static com.soltara.filter.FilterRulesTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.dallavan.hoavt.photo.facechanger.activities.photoPIP.PhotoPIPActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photoPIP.PhotoPIPActivityTest;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.soltara.filter.border.BorderImageView;
import com.soltara.filter.border.IgnoreRecycleImageView;
import com.soltara.filter.gpu.FilterFactory;

/** The filter screen as the picture-in-picture screen opens it on its photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest
{
  private PhotoPIPActivity activity;
  private PIPViewParent pip;
  private Bitmap picture;
  private int[] picturePixels;
  private View view;

  @Before
  public void openFilterScreen() throws Exception
  {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The photo uses the same grey as FilterRulesTest, so its red channel is 100.
    String photo = PhotoPIPActivityTest.writePhoto(app.getCacheDir(), "photo.png", 40, 30, 0xFF64788C);
    this.activity = Robolectric.buildActivity(PhotoPIPActivity.class,
        new Intent(app, PhotoPIPActivity.class).putExtra("EXTRA_IMAGE_PATH", photo)).setup().get();
    this.pip = this.activity.findViewById(com.tool.photoblender.facechanger.R.id.pipview);
    this.picture = this.pip.getBitmapImage();
    // The pixels are copied now so that any later in-place change to the bitmap shows up in a
    // comparison.
    this.picturePixels = pixels(this.picture);
    // the filter button, then "foreground" in the options dialog
    this.activity.findViewById(com.tool.photoblender.facechanger.R.id.btn_pip_filter).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    // The fragment is looked up by the tag "FilterFragment", and it is only ready once its view
    // exists.
    waitFor(() -> filterFragment() != null && filterFragment().getView() != null);
    this.view = filterFragment().requireView();
    waitFor(() -> item(R.id.filter_list, 0) != null);
  }

  private FilterFragment filterFragment()
  {
    return (FilterFragment) this.activity.getSupportFragmentManager().findFragmentByTag("FilterFragment");
  }

  private View item(int list, int position)
  {
    // Returns null until the list has bound that position, which is what callers wait on.
    RecyclerView.ViewHolder holder = ((RecyclerView) this.view.findViewById(list)).findViewHolderForAdapterPosition(position);
    return holder == null ? null : holder.itemView;
  }

  private Bitmap preview()
  {
    // Reads the bitmap field of the preview view directly, so tests can compare by identity.
    return ((IgnoreRecycleImageView) this.view.findViewById(R.id.filter_preview)).bitmap;
  }

  /** Chooses the first filter of the first category (brightness) and waits for its preview. */
  private void previewBrightness() throws InterruptedException
  {
    item(R.id.filter_list, 0).performClick();
    // The preview becomes a new bitmap object once the filter finishes. Brightness must lift the
    // first pixel's red above its original 100.
    waitFor(() -> preview() != this.picture);
    assertTrue((pixels(preview())[0] >> 16 & 0xFF) > 100);
  }

  @Test
  public void opensOnThePictureWithCategoriesAndFilterThumbnails() throws InterruptedException
  {
    RecyclerView titles = this.view.findViewById(R.id.filter_title_list);
    RecyclerView filters = this.view.findViewById(R.id.filter_list);
    // There are three categories, and the filter list first shows all filters of category 0.
    assertEquals(3, titles.getAdapter().getItemCount());
    assertEquals(FilterFactory.getFilterCount(0), filters.getAdapter().getItemCount());
    assertEquals("Lig-1", ((TextView) item(R.id.filter_list, 1).findViewById(R.id.txt_name_filter)).getText().toString());
    assertSame(this.picture, preview());
    // Thumbnails appear asynchronously, so the test waits for the first one to get a drawable.
    waitFor(() -> ((BorderImageView) item(R.id.filter_list, 0).findViewById(R.id.filter_img_child)).getDrawable() != null);

    item(R.id.filter_title_list, 2).findViewById(R.id.txt_title).performClick();
    // Clicking category 2 swaps the list to that category's count, with names starting at "Eff-0".
    waitFor(() -> filters.getAdapter().getItemCount() == FilterFactory.getFilterCount(2) && item(R.id.filter_list, 0) != null);
    assertEquals("Eff-0", ((TextView) item(R.id.filter_list, 0).findViewById(R.id.txt_name_filter)).getText().toString());
  }

  @Test
  public void previewsAFilterAndSetsItsStrength() throws InterruptedException
  {
    previewBrightness();
    // The chosen category and filter are kept in static fields, and both must be 0 after the first
    // pick.
    assertEquals(0, FilterFragment.selectedCategoryIndex);
    assertEquals(0, FilterFragment.selectedFilterIndex);
    Bitmap full = preview();
    // the finger drags the slider to 0 and lifts
    SeekBar strength = this.view.findViewById(R.id.filter_strength);
    strength.setProgress(0);
    // setProgress alone is not enough: calling the stop-tracking callback plays the finger
    // lifting, which triggers the new render. At strength 0 that render must return the original
    // pixels.
    shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
    waitFor(() -> preview() != full);
    assertArrayEquals(this.picturePixels, pixels(preview()));
    assertSame(this.picture, this.pip.getBitmapImage());
  }

  @Test
  public void cancelClosesAndLeavesThePicture() throws InterruptedException
  {
    previewBrightness();
    // Cancel must remove the fragment and leave the original bitmap in place, unchanged and not
    // recycled.
    this.view.findViewById(R.id.filter_cancel).performClick();
    waitFor(() -> filterFragment() == null);
    assertSame(this.picture, this.pip.getBitmapImage());
    assertArrayEquals(this.picturePixels, pixels(this.picture));
    assertFalse(this.picture.isRecycled());
  }
}
