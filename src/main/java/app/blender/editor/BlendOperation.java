package app.blender.editor;

/**
 * One blend step of an overlay's shader: its first texture unit, the shader function source and
 * the shader call source spliced into the fragment shader, and the textures it samples.
 */
public class BlendOperation {
    private final int type;
    private final String displayName;
    private final String texturePath;
    private final String[] textureNames;

    public BlendOperation(int type, String displayName, String texturePath, String... textureNames) {
        this.type = type;
        this.displayName = displayName;
        this.texturePath = texturePath;
        this.textureNames = textureNames;
    }

    public int getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTexturePath() {
        return texturePath;
    }

    public String[] getTextureNames() {
        return textureNames;
    }
}
