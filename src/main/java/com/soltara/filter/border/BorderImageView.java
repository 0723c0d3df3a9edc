/*
 * Draws the image first, then, only while the border is shown, a frame bitmap stretched over the
 * whole view and a stroke rectangle of the border colour.
 */
package com.soltara.filter.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Image view that, while its border is shown, draws a frame bitmap stretched over the whole view
 * and, when a border width is set, a stroke of the border colour around its edge.
 */
public class BorderImageView extends IgnoreRecycleImageView
{
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private boolean showBorder;
  private Bitmap frame;
  private float borderWidth;

  public BorderImageView(Context context)
  {
    super(context);
    this.strokePaint.setStyle(Paint.Style.STROKE);
  }

  public BorderImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.strokePaint.setStyle(Paint.Style.STROKE);
  }

  public void setShowBorder(boolean showBorder)
  {
    this.showBorder = showBorder;
    invalidate();
  }

  public void setBorder(boolean showBorder, Bitmap frame)
  {
    // The frame is set before setShowBorder, so the redraw that call triggers already uses it.
    this.frame = frame;
    setShowBorder(showBorder);
  }

  public void setBorderColor(int color)
  {
    this.strokePaint.setColor(color);
    invalidate();
  }

  public void setBorderWidth(float width)
  {
    this.borderWidth = width;
    this.strokePaint.setStrokeWidth(width);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (!this.showBorder)
      return;
    if ((this.frame != null) && (!this.frame.isRecycled()))
      canvas.drawBitmap(this.frame, null, new Rect(0, 0, getWidth(), getHeight()), this.framePaint);
    if (this.borderWidth > 0)
    {
      // A stroke is centred on its path, so insetting by half the width keeps it inside the view;
      // e.g. width 8 draws the rectangle from 4 to width - 4.
      float inset = this.borderWidth / 2;
      canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, this.strokePaint);
    }
  }
}
