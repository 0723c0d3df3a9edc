/*
 * ImageView that, after its normal drawing, draws a template preview in a box centred in the view.
 * The box holds either an SVGItem's paths scaled to fit or a magazine bitmap from assets stretched
 * to fill it, and a rectangular border is drawn around it. The box width is itemWidth, a dimension
 * or setWidth value less 10 px, and its height is itemWidth times viewRatio. setMagazineBmp sets
 * viewRatio from the image's height over width and does nothing while item is null, so setItem
 * must come first. None of the setters invalidate the view.
 */
package com.dallavan.hoavt.photo.facechanger.ui.photocollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;
import com.me.hoavt.photo.collageview.util.bitmap.BitmapRecycler;
import com.tool.photoblender.facechanger.R;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("AppCompatCustomView")
public class SvgImageView extends ImageView {

    private static final String TAG = SvgImageView.class.getSimpleName();

     private Matrix             matrix      = null;
     private SVGItem            item        = null;
     private Paint              borderPaint = null;
     private Paint              outlinePaint;
     /**
      * Box width in pixels, always 10 less than the value it was given.
      */
     private int                itemWidth   = 0;
     private int                scaledHeight    = 0;
     private Bitmap             magazineBitmap;
     private boolean            isMagazine;
     /**
      * Box height divided by box width.
      */
     private float              viewRatio   = 1.0f;

    public SvgImageView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(getContext(),android.R.color.black));
        borderPaint.setStyle(Paint.Style.STROKE);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(ContextCompat.getColor(getContext(),android.R.color.black));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.small_width_border_template));
        matrix = new Matrix();
        itemWidth = getResources().getDimensionPixelSize(R.dimen.icon_size_standard);
        itemWidth -= 10;
        // Hardware acceleration
        if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            Logger.debug("hardware acceleration");
            // On API 11 through 17 the view draws into a software layer instead of using hardware
            // rendering.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((item != null) && (itemWidth > 0)) {
            // Example: itemWidth 90, viewRatio 1.5 and a 200x200 view give scaledHeight 135. Then
            // cx is (200-90)/2 = 55 and cy is (200-135)/2 = 32, since the int division happens
            // before the float conversion.
            scaledHeight = (int) (itemWidth * viewRatio);
            float cx = (getWidth() - itemWidth) / 2;
            float cy = (getHeight() - scaledHeight) / 2;
            float scaleW = (float) itemWidth / item.viewportWidth;
            float scaleH = scaledHeight / item.viewportHeight;
            // Scale then translate, so a viewport point (x, y) lands at (x*scaleW+cx,
            // y*scaleH+cy).
            matrix.setScale(scaleW, scaleH);
            matrix.postTranslate(cx, cy);
            // With no paths the method returns before the bitmap and the border, so nothing extra
            // is drawn.
            if (item.paths == null) {
                return;
            }
            if (!isMagazine) {
                for (int i = 0; i < item.paths.size(); i++) {
                    Path path = item.paths.get(i);
                    // Each path is copied before transforming so the SVGItem's own paths stay in
                    // viewport coordinates for the next draw.
                    Path copy = new Path(path);
                    copy.transform(matrix);
                    canvas.drawPath(copy, outlinePaint);
                }
            }
            if (isMagazine) {
                if (magazineBitmap != null) {
                    // The bitmap is stretched over the box grown by 5 px on each side, the same
                    // rectangle the border uses.
                    RectF rectF = new RectF(cx - 5f, cy - 5f, itemWidth + cx + 5f, scaledHeight + cy + 5f);
                    canvas.drawBitmap(magazineBitmap, null, rectF, null);
                }
            }
            // Stroke width comes from setStrokeWidthPaint; until that is called it is 0, which
            // Android draws as a hairline.
            canvas.drawRect(cx - 5f, cy - 5f, cx + itemWidth + 5f, cy + scaledHeight + 5f, borderPaint);
        }
    }

    public void setIsMagazine(boolean isMagazine) {
        this.isMagazine = isMagazine;
    }

    public void setItem(SVGItem item) {
        this.item = item;
    }

    /**
     * Decodes in two passes. The first pass reads only the size to get height over width, e.g.
     * 1200x1600 gives 1.333. The second decodes at 1/8 scale, about 150x200 here. Because the
     * bitmap is stretched into the box, the ratio matters rather than the resolution. On an
     * IOException the stack trace is printed and the method ends early.
     */
    public void setMagazineBmp(String pathAssets) {
        if (item == null) {
            return;
        }
        Logger.debug(TAG, "setMagazineBmp: pathAssets=" + pathAssets);
        Logger.debug(TAG, "item: w=" + item.viewportWidth + "_h=" + item.viewportHeight);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getResources().getAssets().open(pathAssets);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            float ratio = options.outHeight * 1.0f / options.outWidth;
            options.inSampleSize = 8;
            Logger.debug(TAG, "ratio=" + ratio);
            Logger.debug(TAG, "inSampleSize=" + options.inSampleSize);
            setViewRatio(ratio);
            options.inJustDecodeBounds = false;
            magazineBitmap = BitmapRecycler.recycle(magazineBitmap);
            in = getResources().getAssets().open(pathAssets);
            magazineBitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setStrokeWidthPaint(float width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setViewRatio(float viewRatio){
        this.viewRatio = viewRatio;
    }

    /**
     * Subtracts 10 like initPaints does, e.g. setWidth(100) gives a 90 px box.
     */
    public void setWidth(int width) {
        itemWidth = width;
        itemWidth -= 10;
    }
}
