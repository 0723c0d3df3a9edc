package com.soltara.filter;

import static com.soltara.filter.FilterRulesTest.pixels;
import static com.soltara.filter.FilterRulesTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.soltara.filter.border.BorderImageView;
import com.soltara.filter.border.IgnoreRecycleImageView;
import com.soltara.filter.gpu.FilterFactory;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest implements FilterFragment.FilterListener
{
  private final List<Object> events = new ArrayList<>();
  private Bitmap picture;
  private int[] picturePixels;
  private View view;

  @Override
  public void onFilteredBitmap(Bitmap bitmap)
  {
    this.events.add(bitmap);
  }

  @Override
  public void onFilterClosed()
  {
    this.events.add("closed");
  }

  @Before
  public void openFilterScreen() throws InterruptedException
  {
    int[] pixels = new int[40 * 30];
    Arrays.fill(pixels, 0xFF64788C);
    this.picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    this.picture.setPixels(pixels, 0, 40, 0, 0, 40, 30);
    this.picturePixels = pixels(this.picture);
    ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
    controller.get().setTheme(com.tool.photoblender.facechanger.R.style.AppTheme);
    AppCompatActivity activity = controller.setup().get();
    FilterFragment fragment = FilterFragment.newInstance(this.picture, this);
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    this.view = fragment.requireView();
    waitFor(() -> item(R.id.filter_list, 0) != null);
  }

  private View item(int list, int position)
  {
    RecyclerView.ViewHolder holder = ((RecyclerView) this.view.findViewById(list)).findViewHolderForAdapterPosition(position);
    return holder == null ? null : holder.itemView;
  }

  private Bitmap preview()
  {
    return ((IgnoreRecycleImageView) this.view.findViewById(R.id.filter_preview)).bitmap;
  }

  /** Chooses the first filter of the first category (brightness) and waits for its preview. */
  private void previewBrightness() throws InterruptedException
  {
    item(R.id.filter_list, 0).performClick();
    waitFor(() -> preview() != this.picture);
    assertTrue((pixels(preview())[0] >> 16 & 0xFF) > 100);
  }

  @Test
  public void opensOnThePictureWithCategoriesAndFilterThumbnails() throws InterruptedException
  {
    RecyclerView titles = this.view.findViewById(R.id.filter_title_list);
    RecyclerView filters = this.view.findViewById(R.id.filter_list);
    assertEquals(3, titles.getAdapter().getItemCount());
    assertEquals(FilterFactory.getFilterCount(0), filters.getAdapter().getItemCount());
    assertEquals("Lig-1", ((TextView) item(R.id.filter_list, 1).findViewById(R.id.txt_name_filter)).getText().toString());
    assertSame(this.picture, preview());
    waitFor(() -> ((BorderImageView) item(R.id.filter_list, 0).findViewById(R.id.filter_img_child)).getDrawable() != null);

    item(R.id.filter_title_list, 2).findViewById(R.id.txt_title).performClick();
    waitFor(() -> filters.getAdapter().getItemCount() == FilterFactory.getFilterCount(2) && item(R.id.filter_list, 0) != null);
    assertEquals("Eff-0", ((TextView) item(R.id.filter_list, 0).findViewById(R.id.txt_name_filter)).getText().toString());
  }

  @Test
  public void previewsAFilterAndSetsItsStrength() throws InterruptedException
  {
    previewBrightness();
    assertEquals(0, FilterFragment.borderCategoryIndex);
    assertEquals(0, FilterFragment.selectedBorderIndex);
    Bitmap full = preview();
    ((SeekBar) this.view.findViewById(R.id.filter_strength)).setProgress(0);
    waitFor(() -> preview() != full);
    assertArrayEquals(this.picturePixels, pixels(preview()));
    assertTrue(this.events.isEmpty());
  }

  @Test
  public void applyHandsOnTheFilteredPictureAndCloses() throws InterruptedException
  {
    previewBrightness();
    this.view.findViewById(R.id.filter_apply).performClick();
    waitFor(() -> this.events.size() == 2);
    assertArrayEquals(pixels(preview()), pixels((Bitmap) this.events.get(0)));
    assertEquals("closed", this.events.get(1));
  }

  @Test
  public void cancelClosesAndLeavesThePicture() throws InterruptedException
  {
    previewBrightness();
    this.view.findViewById(R.id.filter_cancel).performClick();
    assertEquals(Arrays.asList("closed"), this.events);
    assertArrayEquals(this.picturePixels, pixels(this.picture));
    assertFalse(this.picture.isRecycled());
  }
}
