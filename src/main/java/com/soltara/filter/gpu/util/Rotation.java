package com.soltara.filter.gpu.util;

/**
 * Turn of the image on its way through the renderer; the code only ever asks for none.
 */
public enum Rotation
{
  /**
   * The only value; both setRotation methods shown ignore the rotation.
   */
  NORMAL
}
