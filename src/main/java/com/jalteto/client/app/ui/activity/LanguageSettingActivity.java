/*
 * Lists the languages from CommonUtils.languages by native name; a tap switches the app locale and
 * returns the choice to the caller. initData colors and titles the action bar, builds a vertical
 * list with dividers and passes this activity to the adapter as its selection listener.
 * onLanguageSelected maps the tapped native name to a locale code and calls restartWithLanguage.
 * That method sets the locale and starts a blank activity followed by this screen's own intent,
 * before the result is set and the activity finishes.
 */
package com.jalteto.client.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LanguageSelectionAdapter;
import app.ui.base.BaseActivity;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.helper.PreferenceHelper;
import com.jalteto.kiorasdk.models.languages.Language;

import common.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * Manual selection of the app language
 * */
public class LanguageSettingActivity extends BaseActivity implements LanguageSelectionAdapter.LanguageSelectionListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_lang_setting;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.lang_lst);
        // The action bar is colored only when a primary color is configured; otherwise the theme
        // color stays.
        if(CommonUtils.primaryColor != null && !CommonUtils.primaryColor.isEmpty()){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(CommonUtils.primaryColor)));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_btn);
        getSupportActionBar().setTitle(R.string.app_lang);
        // set layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // setup divider for list
        final DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // initialize list and load language list
        List<Language> languages = CommonUtils.languages;
        List<String> languageList = new ArrayList<>();
        languageList.clear();
        // Each language adds its native name in list order, and these names are the strings
        // onLanguageSelected later matches.
        if(!languages.isEmpty()){
            for (int i = 0; i<languages.size(); i++ ){
                languageList.add(languages.get(i).getNativeName());
            }
        }else{
            // With no languages known, the stored selection index is reset to 0 and English is the
            // only choice shown.
            PreferenceHelper.getInstance(context).saveInteger("app_language_selected", 0);
            languageList.add("English");
        }

        // setup adapter
        LanguageSelectionAdapter adapter = new LanguageSelectionAdapter(this, languageList, this);
        // The adapter reports taps back through onLanguageSelected on this activity.
        recyclerView.setAdapter(adapter);
    }

    /*
     * Applies the selected language and returns it as the activity result
     * */
    @Override
    public void onLanguageSelected(String language, int position) {
        // The tapped name is matched exactly against fixed native names. For example, "Deutsch"
        // gives "de" and "繁體中文" gives "zh-rTW". A name with any other spelling or case matches no
        // case, so no locale change or restart happens for it.
        String langCode;
        switch (language) {
            case "English":
                langCode = "en";
                restartWithLanguage(this, langCode);
                break;
            case "Português":
                langCode = "pt";
                restartWithLanguage(this, langCode);
                break;
            case "Español":
                langCode = "es";
                restartWithLanguage(this, langCode);
                break;
            case "Français":
                langCode = "fr";
                restartWithLanguage(this, langCode);
                break;
            case "Italiano":
                langCode = "it";
                restartWithLanguage(this, langCode);
                break;
            case "Nederlands":
                langCode = "nl";
                restartWithLanguage(this, langCode);
                break;
            case "Norsk":
                langCode = "no";
                restartWithLanguage(this, langCode);
                break;
            case "Polski":
                langCode = "pl";
                restartWithLanguage(this, langCode);
                break;
            case "हिन्दी":
                langCode = "hi";
                restartWithLanguage(this, langCode);
                break;
            case "Deutsch":
                langCode = "de";
                restartWithLanguage(this, langCode);
                break;
            case "Dansk":
                langCode = "da";
                restartWithLanguage(this, langCode);
                break;
            case "Bahasa Indonesia":
                langCode = "in";
                restartWithLanguage(this, langCode);
                break;
            case "Suomi":
                langCode = "fi";
                restartWithLanguage(this, langCode);
                break;
            case "Svenska":
                langCode = "sv";
                restartWithLanguage(this, langCode);
                break;
            case "Türkçe":
                langCode = "tr";
                restartWithLanguage(this, langCode);
                break;
            case "Русский": // Russian
                langCode = "ru";
                restartWithLanguage(this, langCode);
                break;
            case "தமிழ்": // Tamil
                langCode = "ta";
                restartWithLanguage(this, langCode);
                break;
            case "తెలుగు": // Telugu
                langCode = "te";
                restartWithLanguage(this, langCode);
                break;
            case "ไทย": // Thai
                langCode = "th";
                restartWithLanguage(this, langCode);
                break;
            case "简体中文": // Chinese Simplified
                langCode = "zh";
                restartWithLanguage(this, langCode);
                break;
            case "繁體中文": // Chinese Traditional
                langCode = "zh-rTW";
                restartWithLanguage(this, langCode);
                break;
            case "한국어": // Korean
                langCode = "ko";
                restartWithLanguage(this, langCode);
                break;
        }
        // This runs for every tap, matched or not: the native name goes back under lang_key with
        // result code 1001, and the screen closes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("lang_key", language);
        setResult(1001, returnIntent);
        finish();
    }

    /**
     * The locale is set with this activity as the context; the activity argument only supplies the
     * start context for the blank screen and the intent to relaunch.
     */
    public final void restartWithLanguage(AppCompatActivity activity, String langCode) {
        AppHelper.setLocale(this,langCode);
        // The blank activity is started first, and then this screen's own launch intent is started
        // again with FLAG_ACTIVITY_NEW_TASK, so the screen is created anew after the locale
        // change.
        Intent refresh = new Intent(activity, BlankDummyActivity.class);
        startActivity(refresh);
        // addFlags changes the activity's own intent object, so the flag stays on it for any later
        // getIntent call.
        startActivity(activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
