package com.me.hoavt.photo.lib_blender.custom.border;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The blender's border image view: the same view as the filter library's, written once there.
 */
public class BorderImageView extends com.soltara.filter.border.BorderImageView
{
  /**
   * The two-argument constructor lets the view be inflated from layout XML.
   */
  public BorderImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
