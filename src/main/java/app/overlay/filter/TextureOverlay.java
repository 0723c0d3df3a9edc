/*
 * Draws a full-screen quad with a shader program assembled from a fragment template and the shader
 * snippets of a list of blend operations. applyOperations joins each operation's functions and
 * calls into the template's placeholders, loads the operation textures into a unit-to-id map, and
 * compiles and links the program; load uploads the overlay's own image. draw runs the program and
 * lets bindUniforms bind textures and uniforms. It then sets the matrix from updateMatrix and
 * draws two triangles. Subclasses change the result by overriding getFragmentShader, bindUniforms
 * and updateMatrix. load, initBuffers and draw all issue GL calls, so they need a current GL
 * context, and initBuffers must run before the first draw.
 */
package app.overlay.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import app.blender.editor.BlendOperation;
import app.shader.ShaderSnippets;
import app.util.BitmapLoader;
import app.util.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TextureOverlay extends BlendInfo {
    private static final int DEFAULT_TEXTURE_UNIT = 2;
    protected static final String LOG_TAG = "OpenGLOverlay";
    /**
     * Clip-space corners in the order top-left, bottom-left, bottom-right, top-right, two floats
     * each.
     */
    private static float[] VERTEX_COORDS = new float[]{-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f};
    protected float alpha;
    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the quad.
     */
    private short[] drawOrder = new short[]{0, 1, 2, 0, 2, 3};
    private ShortBuffer indexBuffer;
    protected BlendOperation[] operations;
    private FloatBuffer vertexBuffer;
    /**
     * -1 until a program is built, and 0 after a failed link.
     */
    protected int programId;
    /**
     * -1 while no own image is loaded; bindUniforms then skips it.
     */
    protected int textureId;
    protected int textureUnit;
    /**
     * Maps a texture unit to a GL texture id for the operation textures.
     */
    protected Map textures;

    public TextureOverlay(String resourcePath, int layoutWidth, int layoutHeight, int textureUnit) {
        // Uses resource type 0 and render mode 1.
        this(resourcePath, 0, layoutWidth, layoutHeight, textureUnit, 1);
    }

    @Override
    public void load(int reqWidth, int reqHeight) {
        // A null or empty path loads nothing and leaves textureId at -1.
        if (this.path != null && !this.path.equals("")) {
            Bitmap bitmap = null;
            if (this.sourceType == 0) {
                Bitmap src = BitmapLoader.decodeScaled(this.path, reqWidth, reqWidth);
                Matrix matrix = new Matrix();
                if (src == null) {
                    return;
                }
                // Flipping vertically and then turning 180 degrees about the centre amounts to a
                // left-right mirror of the decoded image.
                matrix.postScale(1.0f, -1.0f, src.getWidth() / 2, src.getHeight() / 2);
                matrix.postRotate(180.0f, src.getWidth() / 2, src.getHeight() / 2);
                bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            } else if (this.sourceType == 1) {
                Log.d("loadbitmap", "22222  ");
                bitmap = BitmapLoader.getInstance().loadBitmap(this.path);
            }
            if (bitmap != null) {
                // The texture size follows the loaded bitmap, and the bitmap is recycled once its
                // texture id is obtained.
                this.textureWidth = bitmap.getWidth();
                this.textureHeight = bitmap.getHeight();
                this.textureId = GlUtil.loadTexture(bitmap);
                Log.d(LOG_TAG, "load() textureUnitId:" + this.textureUnit + " textureId:" + this.textureId);
                bitmap.recycle();
            }
        }
    }

    @Override
    public void deleteTextures() {
        // Gathers every id in the map into one array so a single glDeleteTextures frees them all,
        // then empties the map; an empty map does nothing.
        if (this.textures.size() > 0) {
            int size = this.textures.size();
            int[] ids = new int[size];
            Iterator iterator;
            int i;
            for (iterator = this.textures.values().iterator(), i = 0; iterator.hasNext(); i++) {
                ids[i] = ((Integer) iterator.next()).intValue();
            }
            GLES20.glDeleteTextures(size, ids, 0);
            this.textures.clear();
        }
    }

    public void setTextures(Map textures) {
        // Copies the entries into this overlay's own map, replacing its contents; ids it held
        // before are dropped from the map but not deleted from GL.
        this.textures.clear();
        for (Map.Entry entry : (Set<Map.Entry>) textures.entrySet()) {
            this.textures.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void draw() {
        Log.d("drawView  ", "111111  ");
        // bindUniforms must follow glUseProgram, because glUniform calls apply to the program in
        // use. The vertex and index buffers come from initBuffers.
        GLES20.glUseProgram(this.programId);
        bindUniforms();
        int positionHandle = GLES20.glGetAttribLocation(this.programId, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Two floats per vertex give the stride of 8 bytes.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        int matrixHandle = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        updateMatrix();
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, this.mvpMatrix, 0);
        // GL_UNSIGNED_SHORT matches the short index buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.drawOrder.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        // Unbinds the program so that later GL work does not inherit it.
        GLES20.glUseProgram(0);
    }

    /**
     * Template for applyOperations; subclasses return their own, keeping the functions and calls
     * placeholders for operation snippets.
     */
    protected String getFragmentShader() {
        return ShaderSnippets.DEFAULT_FRAGMENT_SHADER;
    }

    public Map getTextures() {
        return this.textures;
    }

    public void initBuffers() {
        // Direct buffers in native byte order, 4 bytes per float and 2 per short, as GL reads
        // them; each position is reset to 0 after filling so GL reads from the start.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        this.vertexBuffer = allocateDirect.asFloatBuffer();
        this.vertexBuffer.put(VERTEX_COORDS);
        ((Buffer) this.vertexBuffer).position(0);
        allocateDirect = ByteBuffer.allocateDirect(this.drawOrder.length * 2);
        allocateDirect.order(ByteOrder.nativeOrder());
        this.indexBuffer = allocateDirect.asShortBuffer();
        this.indexBuffer.put(this.drawOrder);
        ((Buffer) this.indexBuffer).position(0);
        // Builds the program and loads the textures of any operations set earlier, or of none if
        // the array is null.
        applyOperations(true, this.operations);
    }

    /**
     * Loads each named texture onto consecutive units starting at the operation's first unit. If
     * an id of -1 comes back, loading stops and the names already loaded stay in the map.
     */
    protected void loadOperationTextures(BlendOperation blendOperation) {
        int firstUnit = blendOperation.getFirstTextureUnit();
        String[] textureNames = blendOperation.getTextureNames();
        int length = textureNames.length;
        Log.d("loadbitmap", "33333333  ");
        int index = 0;
        int offset = 0;
        while (index < length) {
            Log.d("loadOpTextures ", "xxxxx ");
            Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(textureNames[index]);
            int nextOffset = offset + 1;
            // Each further name takes the next unit, e.g. a first unit of 3 with two names uses 3
            // and 4.
            int unit = offset + firstUnit;
            int loadedId = GlUtil.loadTexture(bitmap);
            Log.d(LOG_TAG, "loadOpTextures() textureUnitId:" + loadedId);
            if (loadedId == -1) {
                bitmap.recycle();
                return;
            }
            Log.d("loadbitmap", "444444444  ");
            this.textures.put(unit, Integer.valueOf(loadedId));
            bitmap.recycle();
            index++;
            offset = nextOffset;
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void applyOperations(boolean reload, BlendOperation... blendOperationArr) {
        this.operations = blendOperationArr;
        // reload true deletes the old textures from GL and loads those of the new operations;
        // false only empties the map, so the program is rebuilt with no operation textures bound.
        if (reload) {
            deleteTextures();
        } else {
            this.textures.clear();
        }
        String functions = "";
        String calls = "";
        if (blendOperationArr != null) {
            // Snippets are joined in array order, so with calls "a();" then "b();" the shader runs
            // a before b; null operations and null snippets are skipped.
            for (BlendOperation blendOperation : blendOperationArr) {
                if (blendOperation != null) {
                    if (blendOperation.getShaderFunctions() != null) {
                        Log.d("setOperations ", "xxxxxxxx  " + blendOperation.getShaderFunctions());
                        functions = functions + blendOperation.getShaderFunctions();
                    }
                    if (blendOperation.getShaderCalls() != null) {
                        Log.d("setOperations ", "yyyyyyy  " + blendOperation.getShaderCalls());
                        calls = calls + blendOperation.getShaderCalls();
                    }
                    if (reload && blendOperation.getTextureNames() != null) {
                        loadOperationTextures(blendOperation);
                    }
                }
            }
        }
        // Fills the placeholders of whichever template the subclass returns.
        String shaderSource = getFragmentShader().replace(ShaderSnippets.FUNCTIONS_PLACEHOLDER, functions).replace(ShaderSnippets.CALLS_PLACEHOLDER, calls);
        Log.d("setOperations ", "11111  " + shaderSource);
        Log.d("setOperations ", "22222  " + ShaderSnippets.FUNCTIONS_PLACEHOLDER);
        Log.d("setOperations ", "33333  " + ShaderSnippets.CALLS_PLACEHOLDER);
        int vertexShader = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, ShaderSnippets.VERTEX_SHADER);
        int fragmentShader = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, shaderSource);
        Log.d("setOperations ", "44444  " + vertexShader);
        Log.d("setOperations ", "55555  " + ShaderSnippets.VERTEX_SHADER);
        // The program of the previous operations is replaced, so it is freed first.
        if (this.programId > 0) {
            GLES20.glDeleteProgram(this.programId);
        }
        this.programId = GLES20.glCreateProgram();
        Log.d("loadShader2 ", " " + this.programId);
        GLES20.glAttachShader(this.programId, vertexShader);
        GLES20.glAttachShader(this.programId, fragmentShader);
        GLES20.glLinkProgram(this.programId);
        // The linked program keeps what it needs; the shaders go with it when it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linkStatus = new int[1];
        // On failure programId becomes 0, so later draws use no program.
        GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A status of 1 is GL_TRUE, a successful link.
        if (linkStatus[0] != 1) {
            Log.e(LOG_TAG, "Linking Error\n\tLog: " + GLES20.glGetProgramInfoLog(this.programId));
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
        }
        Log.d("loadShader2 ", "11111  " + this.programId);
    }

    public void setOperations(BlendOperation... blendOperationArr) {
        applyOperations(true, blendOperationArr);
    }


    /**
     * Binds every operation texture to its unit, then the own texture to textureUnit if one is
     * loaded. Samplers inputImageTexture1 to 7 are fixed to units 1 to 7, so an operation texture
     * on unit n is read through inputImageTextureN. Uniforms the shader lacks get location -1,
     * which glUniform calls ignore.
     */
    protected void bindUniforms() {

        Log.d("updateParams ", "1111 " + this.textures.size());
        if (this.textures.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) this.textures.entrySet()) {
                GLES20.glActiveTexture(((Integer) entry.getKey()).intValue() + GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ((Integer) entry.getValue()).intValue());
            }
        }
        if (this.textureId != -1) {
            GLES20.glActiveTexture(this.textureUnit + GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture"), this.textureUnit);
        }
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture1"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture2"), 2);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture3"), 3);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture4"), 4);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture5"), 5);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture6"), 6);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture7"), 7);
        // Offsets and size factors for the coordinate code in the shader templates, followed by
        // the overall alpha.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "sX"), this.offsetX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "sY"), this.offsetY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "fW"), this.widthFactor);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "fH"), this.heightFactor);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "alpha"), this.alpha);
    }

    /**
     * Starts with no program, no own texture and full alpha, and creates the texture map that the
     * other methods use.
     */
    public TextureOverlay(String resourcePath, int resourceTypeId, int layoutWidth, int layoutHeight, int textureUnit, int renderMode) {
        super(resourcePath, resourceTypeId, layoutWidth, layoutHeight, renderMode);
        this.textureUnit = textureUnit;
        this.textures = new HashMap();
        this.programId = -1;
        this.alpha = 1.0f;
        this.textureId = -1;
    }
}
