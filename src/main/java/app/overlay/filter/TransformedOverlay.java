/*
 * A texture overlay with its own fragment shader whose matrix moves, turns and scales the quad,
 * each step only when its flag is on.
 */
package app.overlay.filter;

import android.opengl.Matrix;

import app.shader.ShaderSnippets;

public class TransformedOverlay extends TextureOverlay {

    public TransformedOverlay(String resourcePath, int resourceTypeId, int layoutWidth, int layoutHeight, int textureUnit, int renderMode) {
        super(resourcePath, resourceTypeId, layoutWidth, layoutHeight, textureUnit, renderMode);
    }

    @Override
    protected void updateMatrix() {
        // A move is pixels turned into clip units, e.g. posX 100 in a 400-wide view shifts by 0.5.
        // The angle, in radians, becomes 180 minus its degrees, so an angle of 0 turns the quad
        // half a turn. Post-multiplying means the quad is scaled first, then turned, then moved.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        if (this.translateEnabled) {
            Matrix.translateM(this.mvpMatrix, 0, this.posX * 2.0f / this.viewWidth, this.posY * 2.0f / this.viewHeight, 0.0f);
        }
        if (this.rotateEnabled) {
            Matrix.setRotateM(this.rotationMatrix, 0, (float) (180.0d - this.angle * 180.0f / Math.PI), 0.0f, 0.0f, -1.0f);
            this.tempMatrix = this.mvpMatrix.clone();
            Matrix.multiplyMM(this.mvpMatrix, 0, this.tempMatrix, 0, this.rotationMatrix, 0);
        }
        if (this.scaleEnabled) {
            Matrix.scaleM(this.mvpMatrix, 0, this.scaleX * this.zoomX, this.scaleY * this.zoomY, 1.0f);
        }
    }

    @Override
    protected String getFragmentShader() {
        return ShaderSnippets.TRANSFORM_FRAGMENT_SHADER;
    }
}
