/*
 * Builds and feeds one of two fragment shaders for a full-screen quad, picked by which constructor
 * ran. The no-argument form marks the overlay as camera-sourced. It uses a template that reads an
 * external OES texture through coordinate functions chosen by the stored camera id, plus two
 * offset uniforms. The three-argument form uses a shader that reads three 2D textures, each
 * through its own offset-and-scale window, and binds those textures and windows itself.
 * getFragmentShader is what the inherited applyOperations calls for the template, so both shaders
 * keep the functions and calls placeholders for blend operations to fill.
 */
package app.overlay.filter;

import android.opengl.GLES20;
import android.util.Log;

import app.overlay.prefs.PrefStore;
import app.shader.ShaderSnippets;

public class BlenderOverlay extends TextureOverlay {
    /**
     * Coordinate lines for the flipped camera: s drives coordY and t drives coordX, so the axes
     * are swapped, and both are mirrored. With zero offsets, factors of 1 and no diff, s = 0.25
     * gives coordY = 0.75.
     */
    private static final String COORDS_FLIPPED_SHADER = "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\nfloat   coordX= 1.0 - sY - (textureCoordinate.t+diffV)*fH;\n";
    /**
     * Same as the flipped lines except that coordX runs forward from sY, so only the s axis is
     * mirrored.
     */
    private static final String COORDS_UNFLIPPED_SHADER = "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\nfloat coordX= sY+ (textureCoordinate.t+diffV)*fH;\n";
    /**
     * Camera template: the coordinate-function placeholder is filled in getFragmentShader, while
     * the functions and calls placeholders are left for applyOperations.
     */
    private static String BLEND_TEMPLATE = ("#extension GL_OES_EGL_image_external : require\n precision mediump float;\n varying vec2 textureCoordinate;\n uniform samplerExternalOES inputImageTexture;\n" + " const float C=0.00390625; //1/256 \n uniform  float deltaV;\n uniform  float deltaH;\n float kernel[5];\n float channelR;\n" + ShaderSnippets.COMMON_HEADER + ShaderSnippets.COORD_FUNCTIONS_PLACEHOLDER + ShaderSnippets.FUNCTIONS_PLACEHOLDER + ShaderSnippets.SAMPLING_FUNCTIONS) + ("void main() { \n float coordY=getCoordY(textureCoordinate.s);\n float coordX=getCoordX(textureCoordinate.t);\n texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" + ShaderSnippets.CALLS_PLACEHOLDER + " gl_FragColor= vec4(texel, alpha); \n}\n");
    /**
     * Blur-mode shader. Each sampleCoordN is read as (x offset, y offset, s scale, t scale), so
     * sample n reads at (x + s*z, y + t*w); the defaults 0, 0, 1, 1 read the quad unchanged, and
     * 0.5, 0, 0.5, 1 reads only the right half. distance gives the distance from point (x, y) to
     * the line a*x + b*y + c = 0, and blurPixel returns texel as is.
     */
    private static String BLUR_SHADER = ("precision mediump float;\n varying vec2 textureCoordinate;\n uniform sampler2D inputImageTexture;\n uniform float ptX;\n uniform float ptY;\n uniform float blurV;\n uniform vec4 sampleCoord1;\n uniform vec4 sampleCoord2;\n uniform vec4 sampleCoord3;\n" + ShaderSnippets.COMMON_HEADER + ShaderSnippets.FUNCTIONS_PLACEHOLDER) + "float distance(float x, float y, float a, float b, float c){\n float d1= abs(a*x+b*y+c);\n float d2= sqrt(a*a+b*b);\n return d1/d2;}\n vec3 blurPixel(){return texel;}\n" + ("void main() { \n" + "float s=textureCoordinate.x;\n" + "float t=textureCoordinate.y;\n" + "float s1=sampleCoord1.x + s*sampleCoord1.z;\n" + "float t1=sampleCoord1.y + t*sampleCoord1.w;\n" + "float s2=sampleCoord2.x + s*sampleCoord2.z;\n" + "float t2=sampleCoord2.y + t*sampleCoord2.w;\n" + "float s3=sampleCoord3.x + s*sampleCoord3.z;\n" + "float t3=sampleCoord3.y + t*sampleCoord3.w;\n" + "vec3 srcTexel=texture2D(inputImageTexture, vec2(s1,t1)).rgb; \n" + "vec3 desTexel=texture2D(inputImageTexture7, vec2(s2,t2)).rgb; \n" + "vec3 midTexel=texture2D(inputImageTexture1, vec2(s3,t3)).rgb; \n") + (ShaderSnippets.CALLS_PLACEHOLDER + " gl_FragColor= vec4(texel, 1.0); \n}\n");
    private static final String TAG = "BlenderOverlay";
    private float blurV;
    private float deltaH;
    private float deltaV;
    /**
     * Per-sample window values, each array sized sampleCount and read through sampleIndices.
     */
    private float[] sampleH, sampleW;
    /**
     * Maps sample slot i to the window and unit it reads; the constructor sets it to the identity.
     */
    private int[] sampleIndices;
    private float[] sampleX, sampleY;
    private int sampleCount;
    /**
     * Parallel arrays: slot i binds textureIds[i] on unit textureUnits[i] and points the sampler
     * textureNames[i] at that unit.
     */
    private int[] textureIds;
    private String[] textureNames;
    private int[] textureUnits;
    private float ptX;
    private float ptY;

    public BlenderOverlay() {
        super("", 2, 0, 0);
        // Switches on camera mode, which selects the template shader, and turns off the inherited
        // transform flags.
        this.cameraSource = true;
        this.translateEnabled = false;
        this.rotateEnabled = false;
        this.scaleEnabled = false;
    }

    @Override
    protected String getFragmentShader() {
        // Blur mode ignores the camera id and the coordinate placeholders.
        if (!this.cameraSource) {
            return BLUR_SHADER;
        }
        // The camera id is read each time the program is rebuilt, so a changed id takes effect
        // only at the next applyOperations.
        String shader = BLEND_TEMPLATE;
        // camera id 1 samples the texture with flipped coordinates
        if (PrefStore.getInstance().getCameraId() == 1) {
            shader = shader.replace(ShaderSnippets.COORD_FUNCTIONS_PLACEHOLDER, ShaderSnippets.FLIPPED_COORD_FUNCTIONS).replace(ShaderSnippets.COORD_LINES_PLACEHOLDER, COORDS_FLIPPED_SHADER);
        } else {
            shader = shader.replace(ShaderSnippets.COORD_FUNCTIONS_PLACEHOLDER, ShaderSnippets.UNFLIPPED_COORD_FUNCTIONS).replace(ShaderSnippets.COORD_LINES_PLACEHOLDER, COORDS_UNFLIPPED_SHADER);
        }
        return shader;
    }

    @Override
    protected void bindUniforms() {
        // The parent first binds operation textures, the own texture, sampler units 1 to 7,
        // offsets, factors and alpha; the blur branch then rebinds its three samplers to its own
        // units.
        super.bindUniforms();
        if (this.cameraSource) {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "deltaV"), this.deltaV);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "deltaH"), this.deltaH);
        } else {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "ptX"), this.ptX);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "ptY"), this.ptY);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "blurV"), this.blurV);
            Log.d("updateParams ", " " + this.sampleCount);
            // For each sample, unit textureUnits[i] gets textureIds[i], the sampler
            // textureNames[i] is set to that unit (through sampleIndices) and sampleCoord(i+1)
            // gets the window. The arrays have five slots, but only three units and names are set,
            // matching the three samplers in the shader.
            for (int i = 0; i < this.sampleCount; i++) {
                GLES20.glActiveTexture(this.textureUnits[i] + GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, this.textureNames[i]), this.textureUnits[this.sampleIndices[i]]);
                GLES20.glUniform4f(GLES20.glGetUniformLocation(this.programId, "sampleCoord" + (i + 1)), this.sampleX[this.sampleIndices[i]], this.sampleY[this.sampleIndices[i]], this.sampleW[this.sampleIndices[i]], this.sampleH[this.sampleIndices[i]]);
            }
        }
    }

    public void setBlurV(float blurV) {
        this.blurV = blurV;
    }

    public void setDeltaH(float deltaH) {
        this.deltaH = deltaH;
    }

    public void setDeltaV(float deltaV) {
        this.deltaV = deltaV;
    }

    /**
     * Fills the first two slots with units 0 and 7, matching the names inputImageTexture and
     * inputImageTexture7; the arrays it writes are allocated by the three-argument constructor.
     */
    public void setTextureIds(int firstId, int secondId) {
        int[] units = this.textureUnits;
        units[0] = 0;
        units[1] = 7;
        int[] ids = this.textureIds;
        ids[0] = firstId;
        ids[1] = secondId;
    }

    public void setPtX(float ptX) {
        this.ptX = ptX;
    }

    public void setPtY(float ptY) {
        this.ptY = ptY;
    }


    /**
     * Blur-mode constructor. The null path leaves load with nothing to read, so textures come only
     * from setTextureIds.
     */
    public BlenderOverlay(int layoutWidth, int layoutHeight, int sampleCount) {
        super(null, layoutWidth, layoutHeight, 0);
        this.cameraSource = false;
        this.translateEnabled = false;
        this.rotateEnabled = false;
        this.scaleEnabled = false;
        this.sampleCount = sampleCount;
        this.sampleIndices = new int[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            this.sampleIndices[i] = i;
        }
        // Unit numbers match the sampler name suffixes: 0 for inputImageTexture, 7 for
        // inputImageTexture7 and 1 for inputImageTexture1, the same units the parent's
        // bindUniforms gives those samplers.
        this.textureUnits = new int[5];
        this.textureUnits[0] = 0;
        this.textureUnits[1] = 7;
        this.textureUnits[2] = 1;
        this.textureIds = new int[5];
        this.textureNames = new String[5];
        this.textureNames[0] = "inputImageTexture";
        this.textureNames[1] = "inputImageTexture7";
        this.textureNames[2] = "inputImageTexture1";


        this.sampleX = new float[sampleCount];
        this.sampleY = new float[sampleCount];
        this.sampleW = new float[sampleCount];
        this.sampleH = new float[sampleCount];
        // Every window starts at offset 0 and scale 1, which covers the whole texture.
        for (int i = 0; i < sampleCount; i++) {
            this.sampleY[i] = 0.0f;
            this.sampleX[i] = 0.0f;
            this.sampleH[i] = 1.0f;
            this.sampleW[i] = 1.0f;
        }
    }
}
