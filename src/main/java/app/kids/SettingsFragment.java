/*
 * Builds the settings screen from its layout and keeps the language row in step with the stored
 * choice. The row's text is read from CommonUtils both when the screen is set up and after the
 * chooser returns, never from the returned intent.
 */
package app.kids;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalteto.client.app.ui.activity.LanguageSettingActivity;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;

/**
 * The dashboard's settings: the app's language and version. The language row opens
 * LanguageSettingActivity for a result (request 1001); a long press on the version opens the
 * server settings dialog.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    public TextView languageValueText, versionText;

    @Override
    public int getLayoutId() {
        return R.layout.layout_settings_fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initData needs the fragment's view to exist already, since every row is looked up on it.
        View view = getView();
        languageValueText = view.findViewById(R.id.tv_app_lang_val);
        versionText = view.findViewById(R.id.app_version);
        RelativeLayout languageLayout = view.findViewById(R.id.parent_view_app_lang);
        try {
            // If the package lookup fails, the error is only logged and the version text keeps
            // whatever the layout gave it.
            String versionName = hostContext.getPackageManager().getPackageInfo(hostContext.getPackageName(), 0).versionName;
            // The app_version string is used as a format pattern, with versionName as its one
            // argument.
            versionText.setText(String.format(getString(R.string.app_version), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SettingsFragment", e.toString());
        }
        languageValueText.setText(CommonUtils.getSelectedLanguage(hostContext));
        languageLayout.setOnClickListener(this);
        versionText.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not checked, because only languageLayout is registered with this
        // listener.
        startActivityForResult(new Intent(hostContext, LanguageSettingActivity.class), 1001);
    }

    @Override
    public boolean onLongClick(View view) {
        // The dialog looks itself up under this tag when it is cancelled.
        new ApplianceConfigDialog().show(getFragmentManager(), "KVASettingDialogFragment");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, as long as data is present. A return without data leaves the
        // shown language as it was.
        if (requestCode == 1001 && data != null) {
            languageValueText.setText(CommonUtils.getSelectedLanguage(hostContext));
        }
    }
}
