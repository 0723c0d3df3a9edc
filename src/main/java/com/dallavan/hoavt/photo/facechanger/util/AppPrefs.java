package com.dallavan.hoavt.photo.facechanger.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple wrapper class for Android preference.
 *
 */
public class AppPrefs {

    public static final String showSplashKey = "KEY_SHOW_SPLASH";
    public static final String showCaseKey = "KEY_SHOW_CASE";
    public static final String showCaseMaskKey = "KEY_SHOW_CASE_MASK";


    /**
     * Lazily created singleton; it is not synchronized, so first use should happen on one thread.
     */
    private static AppPrefs instance = null;
    // Key-value pair holder for app settings
    private SharedPreferences prefs = null;

    /**
     * Singleton method to retrieve the instance
     *
     * @return the current preference instance
     */
    public static AppPrefs getInstance() {
        // getInstance alone leaves prefs null; init must run first, or every getter and put will
        // throw.
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Initialize the preference instance
     */
    public static void init(Context context) {
        // Backed by the preference file named after the package, private to the app.
        final SharedPreferences prefs = context.getSharedPreferences(context
                .getPackageName(), Context.MODE_PRIVATE);

        AppPrefs.getInstance().setPrefs(prefs);
    }

    /**
     * Function to clean the preference values for showing tutorial.
     */
    public static void resetShowCase() {
        // Nothing to clear when init has never run.
        if (instance == null)
            return;

        // Only the base keys are removed; showOnceDialog stores keys with a suffix, and those stay
        // set.
        instance.remove(showCaseKey);
        instance.remove(showCaseMaskKey);
    }

    /**
     * Setter for assigning preference instance
     *
     * @param prefs Preference instance
     */
    private void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Retrieve string value from preferences
     *
     * @param key          key for the value
     * @param defaultValue default value if the key cannot be found
     * @return the string value or default value when it cannot be found
     */
    public String getString(String key, String defaultValue) {

        return prefs.getString(key, defaultValue);

    }

    /**
     * apply writes in the background, so a value saved here may not be on disk yet if the process
     * dies right away.
     */
    public void putBoolean(String key, boolean value) {

        prefs.edit().putBoolean(key, value).apply();

    }

    public void putFloat(String key, float value) {

        prefs.edit().putFloat(key, value).apply();

    }

    public void putInt(String key, int value) {

        prefs.edit().putInt(key, value).apply();

    }

    public void putLong(String key, long value) {

        prefs.edit().putLong(key, value).apply();

    }

    /**
     * Save a string value to the preferences instance
     *
     * @param key   key for the value
     * @param value the string value
     */
    public void putString(String key, String value) {

        prefs.edit().putString(key, value).apply();

    }

    public void remove(String key) {

        prefs.edit().remove(key).apply();

    }

}
