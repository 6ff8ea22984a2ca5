/*
 * Saves the chosen language in the default shared preferences and applies it by returning a
 * context whose configuration uses that locale. Applying it also sets the JVM's default locale for
 * the whole process. onAttach, applyLocale and wrap all read the saved language, falling back to
 * "en", and apply it again, which also saves it; wrapWithLocale applies a language without saving
 * it. Callers must use the returned context, since the one passed in isn't changed to the new
 * resources.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static Context onAttach(Context context) {
        String lang = getPersistedLanguage(context, "en");
        return setLocale(context, lang);
    }


    private static String getPersistedLanguage(Context c, String defaultLanguage) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }


    private static void persistLanguage(Context c, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("Locale.Helper.Selected.Language", language);
        // apply writes in the background and reports no failure; a read right after still sees the
        // value through the in-memory preferences.
        editor.apply();
    }


    public static Context setLocale(Context c, String language) {
        // Saving comes first so that a later onAttach restores the same language.
        persistLanguage(c, language);
        return updateResources(c, language);
    }


    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {

        Locale locale = new Locale(language);
        // Process-wide, so formatting that uses the default locale changes everywhere, not just in
        // the returned context.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Sets the layout direction from the locale, so right-to-left languages mirror layouts in
        // the returned context.
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * The language of the context's current configuration, e.g. "en" or "hi".
     */
    public static String getLanguage(Context context) {
        // Uses the first entry of the locale list; Configuration.getLocales needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getLocaleLanguage(Context context) {
        return getLanguage(context);
    }

    /**
     * The context in the given language, without saving it; an empty language leaves the context
     * as it is.
     */
    public static Context wrapWithLocale(Context context, String language) {
        return language.isEmpty() ? context : updateResources(context, language);
    }

    public static Context applyLocale(Context context) {
        return onAttach(context);
    }

    public static Context wrap(Context context) {
        return onAttach(context);
    }
}
