package app.blender.editor;

/**
 * One blend step of an overlay's shader: its first texture unit, the shader function source and
 * the shader call source spliced into the fragment shader, and the textures it samples.
 */
public class BlendOperation {
    private final int firstTextureUnit;
    private final String shaderFunctions;
    private final String shaderCalls;
    private final String[] textureNames;

    /**
     * The textureNames array is kept as passed, not copied, so a caller that changes it also
     * changes this operation. With no names, the step samples no textures.
     */
    public BlendOperation(int firstTextureUnit, String shaderFunctions, String shaderCalls, String... textureNames) {
        this.firstTextureUnit = firstTextureUnit;
        this.shaderFunctions = shaderFunctions;
        this.shaderCalls = shaderCalls;
        this.textureNames = textureNames;
    }

    public int getFirstTextureUnit() {
        return firstTextureUnit;
    }

    public String getShaderFunctions() {
        return shaderFunctions;
    }

    public String getShaderCalls() {
        return shaderCalls;
    }

    /**
     * This is the stored array itself, not a copy.
     */
    public String[] getTextureNames() {
        return textureNames;
    }
}
