package com.soltara.filter.gpu;

/**
 * The effects of FilterValues. Each carries the progress (0..100 on its FilterValues scale) that
 * the effect is shown at; 50 is the neutral point of most scales, so each preset sits away from it.
 */
public enum FilterType
{
  /**
   * This value is the preset progress that FilterUtils.createFilter(context, type) turns into a
   * FilterValues value.
   */
  NOFILTER(50),
  SATURATION(100),
  BRIGHTNESS(100),
  CONTRAST(100),
  HUE(100),
  SHARPNESS(100),
  GAMMA(100),
  VIGNETTE(75),
  HUE_ROTATION(50),
  EXPOSURE(75),
  WARMTH(100),
  ALPHA(50),
  TINT(100),
  TEMPERATURE(100),
  SHADOWS(100),
  FADE(50);

  private final int progress;

  FilterType(int progress)
  {
    this.progress = progress;
  }

  public int getProgress()
  {
    return this.progress;
  }
}
