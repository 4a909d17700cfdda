package com.milavia.mobilealerts1.info;

import android.os.Bundle;
import android.view.View;

import com.milavia.mobilealerts1.R;

/**
 * Shows the terms and conditions (URL_AGB) with a button to accept them. Accepting stores
 * setting_accept_tac; when the dashboard's scanner row opened the terms (extra startedScanner),
 * the dashboard then goes on to the scanner or keyboard screen (goToScanner).
 */
public class RMTermsAndConditionsViewController extends RMWebViewController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.title.setText(getString(R.string.SETTINGS_132));

        button.setText(getString(R.string.TAC_01));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.setting_accept_tac = true;
                GlobalData.storeSettings();
                GlobalData.goToScanner = getIntent().getBooleanExtra("startedScanner", false);
                finish();
            }
        });
    }

    @Override
    protected String pageURL() {
        return formatURL(GlobalData.URL_AGB);
    }
}
