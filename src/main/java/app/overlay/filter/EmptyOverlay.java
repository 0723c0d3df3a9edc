/*
 * A placeholder BlendInfo with no resource whose draw does nothing.
 */
package app.overlay.filter;

public class EmptyOverlay extends BlendInfo {
    public EmptyOverlay() {
        super("", 0, 0, 0, 0);
    }

    @Override
    public void draw() {
    }
}
