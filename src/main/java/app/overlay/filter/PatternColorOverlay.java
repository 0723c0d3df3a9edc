/*
 * Fills the quad with either a solid colour or a texture tiled four times along each axis,
 * blending the two by isPatternF. setColor switches to the solid colour. setOperations loads the
 * operation textures and switches to the pattern, so whichever of the two was called last decides
 * what is drawn.
 */
package app.overlay.filter;

import android.graphics.Color;
import android.opengl.GLES20;

import app.blender.editor.BlendOperation;

import java.util.Map;
import java.util.Set;

public class PatternColorOverlay extends TextureOverlay {
    /**
     * fract(textureCoordinate*4.0) repeats the texture in a 4 by 4 grid; isPatternF 0 gives the
     * colour and 1 the texture.
     */
    protected static String PATTERN_FRAGMENT_SHADER = "precision mediump float;\n varying vec2 textureCoordinate;\n uniform float isPatternF;\n uniform vec3 color;\n uniform sampler2D inputImageTexture;\n void main() { \n     gl_FragColor = mix(vec4(color, 1.0), texture2D(inputImageTexture, fract(textureCoordinate*4.0)), isPatternF);\n}\n";
    protected float blue;
    protected float green;
    protected float patternStrength;
    protected float red;

    public PatternColorOverlay() {
        super("", -1, 0, 0);
        this.translateEnabled = false;
        this.rotateEnabled = false;
        this.scaleEnabled = false;
        // Color.GRAY is 0xFF888888, a mid grey of 136/256 = 0.53 per channel.
        setColor(Color.GRAY);
        this.patternStrength = 0.0f;
    }

    @Override
    protected String getFragmentShader() {
        return PATTERN_FRAGMENT_SHADER;
    }

    @Override
    public void setOperations(BlendOperation... operationArr) {
        super.setOperations(operationArr);
        this.patternStrength = 1.0f;
    }

    @Override
    protected void bindUniforms() {
        // Skips the parent's bindings; the pattern sampler always reads unit 0, so the pattern
        // texture must be loaded on that unit.
        if (this.textures.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) this.textures.entrySet()) {
                // The map key is a texture unit index and the value a texture name.
                GLES20.glActiveTexture(((Integer) entry.getKey()).intValue() + GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ((Integer) entry.getValue()).intValue());
            }
            GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture"), 0);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "isPatternF"), this.patternStrength);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(this.programId, "color"), this.red, this.green, this.blue);
    }

    public void setColor(int color) {
        // Channels are taken from the packed ARGB int with alpha ignored, then divided by 256, so
        // 255 maps to 0.996 rather than 1.0.
        this.blue = color & 255;
        this.green = (color >> 8) & 255;
        this.red = (color >> 16) & 255;
        this.red /= 256.0f;
        this.green /= 256.0f;
        this.blue /= 256.0f;
        this.patternStrength = 0.0f;
    }
}
