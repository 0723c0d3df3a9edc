package com.soltara.filter.gpu.util;

/**
 * Turn of the image on its way through the renderer, in steps of 90 degrees.
 */
public enum Rotation
{
  NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
