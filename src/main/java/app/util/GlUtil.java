package app.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Uploads bitmaps as textures and compiles shaders on the current GL context.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * Returns the new texture id, or -1 when no texture could be made.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // 0 is never a valid texture name, so it means generation failed.
        if (ids[0] == 0) {
            return -1;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // ES 2.0 treats a texture as incomplete without mipmaps under the default mipmap min
        // filter. LINEAR avoids that here.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping is also needed for non-power-of-two sizes in ES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture stays bound to GL_TEXTURE_2D on the active unit.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /**
     * Returns the compiled shader id, or 0 when compiling fails.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Compile error: " + GLES20.glGetShaderInfoLog(shader));
            // The shader is deleted so a failed compile leaves no shader object behind.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
