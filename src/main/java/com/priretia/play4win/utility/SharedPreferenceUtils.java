package com.priretia.play4win.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.priretia.play4win.startup.A2ZApplication;

/**
 * This is  Preferences class for store and access Data from SharedPreferences File
 */
public class SharedPreferenceUtils {
    /**
     * Process-wide singleton bound to the application context, so it holds no Activity.
     */
    private static SharedPreferenceUtils mSharedPreferenceUtils;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;
    protected Context mContext;


    private SharedPreferenceUtils(Context context) {
        this.mContext = context;
        // The file is named after the application class, so it is separate from PrefManager's
        // file.
        mSharedPreferences = context.getSharedPreferences(
                A2ZApplication.class.getName(), Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SharedPreferenceUtils getInstance() {
        if (mSharedPreferenceUtils == null) {
            mSharedPreferenceUtils = new SharedPreferenceUtils(
                    A2ZApplication.getInstance());
        }

        return mSharedPreferenceUtils;
    }

    /**
     * Set String value corresponds the key
     *
     * @param key   Preference file key
     * @param value value to store
     */
    public void setValue(String key, String value) {
        mSharedPreferencesEditor.putString(key, value);
        // Every setter commits synchronously, blocking the calling thread on disk I/O.
        mSharedPreferencesEditor.commit();
    }

    /**
     * Set Integer value corresponds the key
     *
     * @param key   Preference file key
     * @param value value to store
     */

    public void setValue(String key, int value) {
        mSharedPreferencesEditor.putInt(key, value);
        mSharedPreferencesEditor.commit();
    }

    /**
     * Set  entity value corresponds the key, stored as JSON
     *
     * @param key   Preference file key
     * @param value value to store
     */

    public void setValue(String key, Object value) {
        // Stored as a JSON string; a value of another type must be read back with getObjectValue.
        String json = A2ZApplication.getInstance().appGson().toJson(value);
        mSharedPreferencesEditor.putString(key, json);
        mSharedPreferencesEditor.commit();
    }

    /**
     * Set double value corresponds the key, stored as a String
     *
     * @param key   Preference file key
     * @param value value to store
     */

    public void setValue(String key, double value) {
        // Doubles are kept as strings; read them back with getStringValue and parse them.
        setValue(key, Double.toString(value));
    }

    /**
     * Set long value corresponds the key
     *
     * @param key   Preference file key
     * @param value value to store
     */

    public void setValue(String key, long value) {
        mSharedPreferencesEditor.putLong(key, value);
        mSharedPreferencesEditor.commit();
    }


    /**
     * Set boolean value corresponds the key
     *
     * @param key   Preference file key
     * @param value value to store
     */

    public void setValue(String key, boolean value) {
        mSharedPreferencesEditor.putBoolean(key, value);
        mSharedPreferencesEditor.commit();
    }

    /**
     * Get String value corresponds the key
     *
     * @param key          Preference file key
     * @param defaultValue value returned when the key is absent
     */

    public String getStringValue(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * Get Integer value corresponds the key
     *
     * @param key          Preference file key
     * @param defaultValue value returned when the key is absent
     */
    public int getIntValue(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Get Entity value corresponds the key
     *
     * @param key  Preference file key
     * @param type class the stored JSON is parsed into
     */
    public Object getObjectValue(String key, Class type) {

        try {
            // A missing key parses to an object with default fields rather than to null; null is
            // returned only if parsing fails.
            String json = mSharedPreferences.getString(key, "{}");//empty JSON object when the key is absent
            Object model = A2ZApplication.getInstance().appGson().fromJson(json, type);
            return model;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Get long value corresponds the key
     *
     * @param key          Preference file key
     * @param defaultValue value returned when the key is absent
     */

    public long getLongValue(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Get boolean value corresponds the key
     *
     * @param key          Preference file key
     * @param defaultValue value returned when the key is absent
     */

    public boolean getBoolanValue(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }


    /**
     * Remove key value pair of preference file
     *
     * @param key Preference key
     */
    public void removeKey(String key) {
        if (mSharedPreferencesEditor != null) {
            mSharedPreferencesEditor.remove(key);
            mSharedPreferencesEditor.commit();
        }
    }




    /**
     * Clear all data from preference file
     */
    public void clear() {
        // Removes every key in this file, including login session data.
        mSharedPreferencesEditor.clear().commit();
    }

}
