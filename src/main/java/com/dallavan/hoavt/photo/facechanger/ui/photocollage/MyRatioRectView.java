/*
 * Draws a white-filled, black-outlined rectangle of a given width-to-height ratio, centred in the
 * view. Nothing is drawn until setRatio supplies a value other than -1.
 */
package com.dallavan.hoavt.photo.facechanger.ui.photocollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.tool.photoblender.facechanger.R;

public class MyRatioRectView extends View {

    private static final String TAG         = MyRatioRectView.class.getSimpleName();
    private static final float  strokeWidth = 5f;

    private float ratio    = -1f;
    private RectF rect     = new RectF();
    private Paint strokePaint;
    private Paint fillPaint;

    public MyRatioRectView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
    }

    public MyRatioRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyRatioRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Fits the ratio to the view: ratio 1 or more uses the full width, a smaller ratio uses the
     * full height. Example: w=400, h=300, ratio 2 gives 400x200, cx=0 and cy=50. Padding p is then
     * added to the origin, giving rect (p, 50+p, 400, 250). The left and top edges move in by p
     * while the right and bottom stay at the fitted bounds.
     */
    public void drawRatioRect(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Logger.debug(TAG, "w=" + w + "_h=" + h + "_ratio=" + ratio);
        float cx = w >> 1;
        float cy = h >> 1;
        // Returns for a width or height under 2 px (w >> 1 is then 0) or while the ratio is still
        // unset.
        if (cx <= 0 || cy <= 0 || Float.compare(ratio, -1f) == 0)
            return;
        float newHeight;
        float newWidth;
        if (ratio >= 1) {
            newWidth = w;
            newHeight = newWidth / ratio;
        } else {
            newHeight = h;
            newWidth = newHeight * ratio;
        }
        cx -= newWidth / 2f;
        cy -= newHeight / 2f;
        float padding = getResources().getDimension(R.dimen.margin_xsmall);
        cx += padding;
        cy += padding;
        rect.set(cx, cy, newWidth + cx - padding, newHeight + cy - padding);
        // The clip confines drawPaint's whole-canvas fill to the rectangle, and the outline is
        // drawn over it.
        canvas.clipRect(rect);
        canvas.drawPaint(fillPaint);
        canvas.drawRect(rect, strokePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRatioRect(canvas);
    }

    /**
     * Does not invalidate the view; the new ratio appears on the next redraw.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
