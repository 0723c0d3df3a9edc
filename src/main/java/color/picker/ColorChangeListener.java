/*
 * Callback that receives the ARGB color int picked in the strip.
 */
package color.picker;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
