package com.priretia.play4win.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it to each screen's context.
 */
public class LocaleHelper {

    /**
     * Key in the default shared preferences; renaming it loses every saved choice, and screens
     * fall back to the device language.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * The context with the saved language applied; with none saved, the device's as it is.
     */
    public static Context onAttach(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, null);
        return language == null ? context : updateResources(context, language);
    }

    /**
     * Saves the language and returns a context in it; the given context is not changed, so a shown
     * screen must be recreated.
     */
    public static Context setLocale(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SELECTED_LANGUAGE, language);
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        editor.apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        // A copy, so the given context's own configuration is left as it is.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // A bare language code such as "hi" or "en", with no country part.
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
