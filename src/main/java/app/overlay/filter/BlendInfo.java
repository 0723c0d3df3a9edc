package app.overlay.filter;

import android.opengl.Matrix;

/**
 * Base of every overlay: its source, the view it fills and the transform and texture state that
 * subclasses draw with. Drawing itself is left to the subclass.
 */
public abstract class BlendInfo {
    protected String path;
    protected int sourceType;
    protected int viewWidth;
    protected int viewHeight;
    protected int renderMode;
    protected int textureWidth;
    protected int textureHeight;
    /**
     * Each matrix is a 4x4 matrix in the column-major layout of android.opengl.Matrix, so it takes
     * 16 floats.
     */
    protected float[] mvpMatrix = new float[16];
    protected float[] rotationMatrix = new float[16];
    protected float[] tempMatrix = new float[16];
    protected float offsetX;
    protected float offsetY;
    /**
     * A factor of 1 means the full view size.
     */
    protected float widthFactor = 1.0f;
    protected float heightFactor = 1.0f;
    protected boolean cameraSource;
    protected boolean translateEnabled = true;
    protected boolean rotateEnabled = true;
    protected boolean scaleEnabled = true;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float zoomX = 1.0f;
    protected float zoomY = 1.0f;
    protected float posX;
    protected float posY;
    protected float angle;

    public BlendInfo(String path, int sourceType, int viewWidth, int viewHeight, int renderMode) {
        this.path = path;
        this.sourceType = sourceType;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.renderMode = renderMode;
    }

    public abstract void draw();

    /**
     * Loads what the overlay draws, sized for reqWidth by reqHeight; nothing by default.
     */
    public void load(int reqWidth, int reqHeight) {
    }

    public void deleteTextures() {
    }

    /**
     * Identity, scaled by the overlay's scale and zoom when scaling is on.
     */
    protected void updateMatrix() {
        // The matrix is reset first so that each call starts from identity and earlier scales do
        // not compound.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        // With scaling off, scale and zoom are ignored and the matrix stays identity.
        if (this.scaleEnabled) {
            // For example, scaleX 2 and zoomX 1.5 give an x scale of 3. The z scale stays 1, so
            // depth is untouched.
            Matrix.scaleM(this.mvpMatrix, 0, this.scaleX * this.zoomX, this.scaleY * this.zoomY, 1.0f);
        }
    }
}
