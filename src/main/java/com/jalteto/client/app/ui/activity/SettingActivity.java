/*
 * Shows the settings screen with the app version and current language, opens the language picker
 * when the language row is tapped, and restarts itself when the picker returns data so the screen
 * is built again.
 */
package com.jalteto.client.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.base.BaseActivity;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;

public class SettingActivity extends BaseActivity
{
    public TextView languageValueText, versionText;

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_settings_fragment;
    }

    @Override
    public void initData(Bundle savedState)
    {
        setTitle(R.string.action_settings);
        languageValueText = findViewById(R.id.tv_app_lang_val);
        versionText = findViewById(R.id.app_version);
        versionText.setText(String.format(getString(R.string.app_version), "2.27.20.1"));

        RelativeLayout languageLayout = findViewById(R.id.parent_view_app_lang);

        languageLayout.setOnClickListener(view ->
        {
            Intent intent = new Intent(SettingActivity.this, LanguageSettingActivity.class);
            // 1001 is the only request code onActivityResult acts on.
            startActivityForResult(intent, 1001);
        });
        languageValueText.setText(CommonUtils.getSelectedLanguage(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without a result intent changes nothing.
        if (data != null)
        {
            switch (requestCode)
            {
                case 1001:
                    {
                        data.getStringExtra("lang_key");
                        languageValueText.setText(CommonUtils.getSelectedLanguage(context));

                        // Starting this screen's own intent again and finishing the current
                        // instance rebuilds all its views, so the language shown is read afresh.
                        Intent restartIntent = getIntent();
                        startActivity(restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    }
                    break;
            }
        }
    }
}
