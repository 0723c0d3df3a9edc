/*
 * Paints a fixed opaque colour over a frame along the quad's edges and discards the inside, with
 * the frame thickness set in pixels through setBorderSize.
 */
package app.overlay.filter;

import android.opengl.GLES20;

public class BorderOverlay extends TextureOverlay {
    protected static String BORDER_SHADER = "precision mediump float;\n varying vec2 textureCoordinate;\n uniform float w;\n uniform float h;\n void main() { \n  float ds=abs(textureCoordinate.s-0.5);\n  float dt=abs(textureCoordinate.t-0.5);\n  if(ds>(0.5-w) || dt>(0.5-h)){gl_FragColor=vec4(0.617, 0.046, 0.0625, 1.0); }else{discard;}}\n";
    private float heightScale;
    private float widthScale;

    public BorderOverlay() {
        super("", -1, 0, 0);
    }

    @Override
    protected String getFragmentShader() {
        return BORDER_SHADER;
    }

    @Override
    protected void bindUniforms() {
        // Sets only the two frame uniforms and skips the parent's texture and alpha bindings.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "w"), this.widthScale);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "h"), this.heightScale);
    }

    public void setBorderSize(float borderSize) {
        // Converts pixels to the shader's fraction of the quad: with textureWidth 200, scaleX 1
        // and a size of 10, w = 0.05, so pixels with s below 0.05 or above 0.95 are painted. Call
        // it after the texture size and scale are set.
        this.widthScale = borderSize / (this.textureWidth * this.scaleX);
        this.heightScale = borderSize / (this.textureHeight * this.scaleY);
    }
}
