package app.shader;

/**
 * GLSL pieces the overlays build their programs from. The placeholders are comments, so a shader
 * whose slot is left unfilled still compiles.
 */
public class ShaderSnippets {
    public static final String FUNCTIONS_PLACEHOLDER = "/*FUNCTIONS*/\n";
    public static final String CALLS_PLACEHOLDER = "/*CALLS*/\n";
    public static final String COORD_FUNCTIONS_PLACEHOLDER = "/*COORD_FUNCTIONS*/\n";
    public static final String COORD_LINES_PLACEHOLDER = "/*COORD_LINES*/\n";

    /**
     * Maps the quad's clip-space corners to texture coordinates, top-left at (0, 0).
     */
    public static final String VERTEX_SHADER = "attribute vec4 vPosition;\n uniform mat4 uMVPMatrix;\n varying vec2 textureCoordinate;\n void main() {\n gl_Position = uMVPMatrix * vPosition;\n textureCoordinate = vec2((vPosition.x + 1.0) * 0.5, (1.0 - vPosition.y) * 0.5);\n}\n";

    /**
     * Samplers, crop and alpha uniforms and the working colour texel that operation calls change.
     */
    public static final String COMMON_HEADER = " uniform sampler2D inputImageTexture1;\n uniform sampler2D inputImageTexture2;\n uniform sampler2D inputImageTexture3;\n uniform sampler2D inputImageTexture4;\n uniform sampler2D inputImageTexture5;\n uniform sampler2D inputImageTexture6;\n uniform sampler2D inputImageTexture7;\n uniform float sX;\n uniform float sY;\n uniform float fW;\n uniform float fH;\n uniform float alpha;\n vec3 texel;\n";

    /**
     * getCoordY takes s and getCoordX takes t, so the axes are swapped. Only X differs between the
     * variants: with sY 0.1, fH 0.8 and t 0, the flipped one gives 0.9 and the unflipped one gives
     * 0.1.
     */
    public static final String FLIPPED_COORD_FUNCTIONS = "float getCoordY(float s) { return 1.0 - sX - s * fW; }\n float getCoordX(float t) { return 1.0 - sY - t * fH; }\n";

    public static final String UNFLIPPED_COORD_FUNCTIONS = "float getCoordY(float s) { return 1.0 - sX - s * fW; }\n float getCoordX(float t) { return sY + t * fH; }\n";

    /**
     * Reads the source texel diffH and diffV away from the current coordinate.
     */
    public static final String SAMPLING_FUNCTIONS = "vec3 sampleAt(float diffH, float diffV) {\n" + COORD_LINES_PLACEHOLDER + " return texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n}\n";

    /**
     * sX and sY give the crop origin and fW and fH its size. With sX 0.25 and fW 0.5, s reads from
     * 0.25 to 0.75. The output alpha comes from the uniform alone.
     */
    public static final String DEFAULT_FRAGMENT_SHADER = "precision mediump float;\n varying vec2 textureCoordinate;\n uniform sampler2D inputImageTexture;\n" + COMMON_HEADER + FUNCTIONS_PLACEHOLDER + "void main() {\n texel = texture2D(inputImageTexture, vec2(sX + textureCoordinate.s * fW, sY + textureCoordinate.t * fH)).rgb;\n" + CALLS_PLACEHOLDER + " gl_FragColor = vec4(texel, alpha);\n}\n";

    /**
     * Keeps the texture's own transparency, so a moved or turned overlay shows only its image.
     */
    public static final String TRANSFORM_FRAGMENT_SHADER = "precision mediump float;\n varying vec2 textureCoordinate;\n uniform sampler2D inputImageTexture;\n" + COMMON_HEADER + FUNCTIONS_PLACEHOLDER + "void main() {\n vec4 color = texture2D(inputImageTexture, textureCoordinate);\n texel = color.rgb;\n" + CALLS_PLACEHOLDER + " gl_FragColor = vec4(texel, color.a * alpha);\n}\n";
}
