/*
 * Shows a language picker and saves the chosen language. When the view is created, it reads the
 * saved locale code, or the language LocaleHelper reports if none is saved, and turns it into a
 * list position. It then builds LanguageItem rows and hands both to LanguageAdapter. The adapter
 * reports taps through languageSelectListener, which stores the code in selectedLanguage. The
 * continue button applies and saves that code, then finishes the activity and starts
 * HomeMainActivity. The preferences field is static and assigned in onCreateView, and the context
 * comes from onAttach, so both must be set before any locale is saved.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Locale;

public class ChangeLanguageFragment extends Fragment

{
    /**
     * Language code last reported through languageSelectListener; the continue button reads it.
     */
    private String selectedLanguage;
    /**
     * Row preselected in LanguageAdapter, 0 to 9 in the order items are added below; unmatched
     * codes give 0.
     */
    private int languageIndex;
    private Context context;
    /**
     * Static, so every instance shares it and each onCreateView call replaces it;
     * saveLocalePreference depends on it being assigned there first.
     */
    private static SharedPreferences preferences;
    private String channelCode;

    /**
     * Stores the code under "Saved Locale" with apply(), which writes to disk asynchronously;
     * onCreateView reads this key to pick the preselected row.
     */
    private void saveLocalePreference(String languageCode) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Saved Locale", languageCode);
        editor.apply();

    }

    /**
     * An empty code changes nothing. Any other code is saved and becomes the JVM default Locale,
     * e.g. "hi" gives new Locale("hi").
     */
    private void applyLocale(String languageCode) {

        if (!languageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(languageCode);
            saveLocalePreference(languageCode);
            Locale.setDefault(locale);
        }

    }


    /**
     * Keeps the context for onCreateView and the click handlers, which use it for preferences,
     * colours and starting the next activity.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_change_langauge, container, false);
        UiHelper uiHelper = new UiHelper();
        // Passed to Color.parseColor below, which throws IllegalArgumentException if the string is
        // not a parseable colour.
        String color = AppPreferences.getHeaderlight(context);
        Button button = view.findViewById(R.id.btn_continue);
        RelativeLayout chooseLangRlay = view.findViewById(R.id.chooselang_rlay);
        ImageView closeimg = view.findViewById(R.id.img_close);
        chooseLangRlay.setBackgroundColor(Color.parseColor(color));
        // Must be assigned before the saved-locale reads below and before any applyLocale call,
        // since both go through this field.
        preferences = context.getSharedPreferences("Locale Preference",Context.MODE_PRIVATE);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Decrypts the stored bank id with a key derived from the Android id and the encoded
            // device id; the result decides how many languages are listed.
            channelCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceId(context))));
        }catch (Exception e){
            // Without a channel code every language is listed
            Log.e("RR", "Channel code could not be read", e);
            channelCode = "";
        }

        Log.i("RR", "Locale_KeyValue****" + preferences.getString("Saved Locale", ""));

        // With no saved code (the default is the empty string), the row follows the LocaleHelper
        // language, e.g. "ta" gives 3.
        if (preferences.getString("Saved Locale", "").isEmpty() || preferences.getString("Saved Locale", "").equalsIgnoreCase(null)) {

            Log.i("RR", "****" + LocaleHelper.getLocaleLanguage(context));
            if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("en")) {

                languageIndex = 0;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("hi")) {
                languageIndex = 1;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("kn")) {
                languageIndex = 2;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("ta")) {
                languageIndex = 3;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("te")) {
                languageIndex = 4;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("mr")) {
                languageIndex = 5;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("gu")) {
                languageIndex = 6;
            } else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("ml")) {
                languageIndex = 7;
            }else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("ur")) {
                languageIndex = 8;
            }else if (LocaleHelper.getLocaleLanguage(context).equalsIgnoreCase("be")) {
                languageIndex = 9;
            } else {
                languageIndex = 0;
            }

        } else {
            // A saved code is passed through applyLocale again, which rewrites the same value and
            // resets the default Locale, then it is mapped the same way, e.g. "ml" gives 7.
            String language = preferences.getString("Saved Locale", "");
            applyLocale(language);
            Log.i("RR", "language****" + language);
            if(language.equalsIgnoreCase("en")){

                languageIndex = 0;
            }
            else if(language.equalsIgnoreCase("hi")){
                languageIndex = 1;
            }
            else if(language.equalsIgnoreCase("kn")){
                languageIndex = 2;
            }
            else if(language.equalsIgnoreCase("ta")){
                languageIndex = 3;
            }
            else if(language.equalsIgnoreCase("te")){
                languageIndex = 4;
            }
            else if(language.equalsIgnoreCase("mr")){
                languageIndex = 5;
            }
            else if(language.equalsIgnoreCase("gu")){
                languageIndex = 6;
            }
            else if(language.equalsIgnoreCase("ml")){
                languageIndex = 7;
            }
            else if(language.equalsIgnoreCase("ur")){
                languageIndex = 8;
            }else if(language.equalsIgnoreCase("be")){
                languageIndex = 9;
            }
            else {
                languageIndex = 0;
            }

        }

        // Order must match the index mapping above, so the item at position n has the code that
        // maps to n.
        ArrayList<LanguageItem> languages = new ArrayList<>();
        languages.add(new LanguageItem("English", "English", "en"));
        languages.add(new LanguageItem("Hindi", "हिंदी", "hi"));
        languages.add(new LanguageItem("Kannada", "ಕನ್ನಡ", "kn"));

        // The remaining languages are offered for every bank code except this one
        if (!channelCode.equalsIgnoreCase("KVGB")) {
            languages.add(new LanguageItem("Tamil", "தமிழ்", "ta"));
            languages.add(new LanguageItem("Telugu", "తెలుగు", "te"));
            languages.add(new LanguageItem("Marathi", "मराठी", "mr"));
            languages.add(new LanguageItem("Gujarathi", "ગુજરાતી", "gu"));
            languages.add(new LanguageItem("Malayalam", "മലയാളം", "ml"));
            languages.add(new LanguageItem("Urdu", "\u0627\u0631\u062f\u0648", "ur"));
            languages.add(new LanguageItem("Bengali", "বাংলা", "be"));
        }

        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the host activity without applying or saving any selection.
                getActivity().finish();

            }
        });

        // Applies the last code picked in the list, then finishes this activity and starts HomeMainActivity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is saved and set as the default before HomeMainActivity is started, so
                // the new activity starts after the change.
                applyLocale(selectedLanguage);
                getActivity().finish();
                Intent intent = new Intent(context, HomeMainActivity.class);
                context.startActivity(intent);

            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycle_langague);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        uiHelper.setButtonColor(button, color);
        // The adapter gets the built list, the listener that fills selectedLanguage, and the
        // preselected position computed above.
        LanguageAdapter languageAdapter = new LanguageAdapter(languages, languageSelectListener, languageIndex);
        recyclerView.setAdapter(languageAdapter);
        return view;
    }

    /**
     * Field initialisers run at construction, before onCreateView, so the adapter always receives
     * a non-null listener.
     */
    private final OnLanguageSelectedListener languageSelectListener = new OnLanguageSelectedListener() {
        @Override
        public void onLanguageSelected(String languageCode) {
            // Only records the code; nothing is applied or saved until the continue button is
            // pressed.
            selectedLanguage = languageCode;
        }
    };

}
