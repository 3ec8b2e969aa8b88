/*
 * Activity that only shows layout_settings_fragment; initData sets nothing up.
 */
package com.jalteto.client.app.ui.activity;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.jalteto.client.mantis.vale.R;

public class BottomNavigationActivty extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.layout_settings_fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
