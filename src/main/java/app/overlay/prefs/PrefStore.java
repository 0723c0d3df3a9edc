/*
 * Keeps one process-wide wrapper around the default shared preferences. from creates it once, with
 * double-checked locking on a volatile field, and getInstance returns it afterwards, or null
 * before from has run. Getters pass a key and default straight through; every setter writes
 * through one shared editor and commits at once. The stored camera id is what BlenderOverlay reads
 * to pick flipped coordinates.
 */
package app.overlay.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PrefStore {

    private static final String CAMERA_ID_KEY = "PREF_CAMERA_ID";
    private static volatile PrefStore instance;

    private Context context;
    /**
     * One editor reused by every setter; each put is followed by commit, which writes
     * synchronously on the calling thread.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private PrefStore(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = preferences.edit();
    }

    public static PrefStore getInstance() {
        return instance;
    }

    public static PrefStore from(Context context) {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    // Keeps the application context, so no shorter-lived context is held; contexts
                    // passed after the first call are ignored.
                    instance = new PrefStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getCameraId() {
        // Defaults to camera 0 when nothing was stored.
        return this.preferences.getInt(CAMERA_ID_KEY, 0);
    }

    public float getFloat(String key, float defaultValue) {
        return this.preferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public Set getStringSet(String key, Set defaultValue) {
        return this.preferences.getStringSet(key, defaultValue);
    }

    public void setCameraId(int cameraId) {
        this.editor.putInt(CAMERA_ID_KEY, cameraId);
        this.editor.commit();
    }

    public void putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        this.editor.commit();
    }

    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.commit();
    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
        this.editor.commit();
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public void putStringSet(String key, Set set) {
        this.editor.putStringSet(key, set);
        this.editor.commit();
    }
}
