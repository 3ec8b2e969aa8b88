/*
 * Shows an empty layout and finishes itself 200 ms after initData, using the same localization
 * transition animations on entry and exit.
 */
package com.jalteto.client.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import app.ui.base.BaseActivity;

import com.jalteto.client.mantis.vale.R;

public class BlankDummyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_blank_dummy;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.animation_localization_activity_transition_in,
                R.anim.animation_localization_activity_transition_out);
        // A Handler built with no Looper binds to the current thread's looper, here the main
        // thread, so finish runs there after 200 ms.
        new Handler().postDelayed(this::finish, 200);

    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the closing transition uses these animations instead
        // of the default.
        overridePendingTransition(R.anim.animation_localization_activity_transition_in,
                R.anim.animation_localization_activity_transition_out);
    }
}
