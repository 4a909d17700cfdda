/*
 * Checks whether the gateway answers at its configured config address and shows whether it was
 * found. onCreate builds the screen and a handler, then starts the first search. startSearch shows
 * the address and then, with FAKE_MODUL_SEARCH set, reports success at once; otherwise it starts a
 * download task that posts its result to the handler. showResult hides the progress bar and writes
 * the outcome.
 */
package com.milavia.mobilealerts1.configurator;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.helper.RMUniversalGetDownloadAndParseTask;

/**
 * Searches for the gateway module: GETs the gateway's config address (setting_gateway_config_url)
 * as the Wi-Fi set-up does, and tells whether the gateway answered. FAKE_MODUL_SEARCH (demo mode)
 * reports the gateway as found without asking it. The reload button searches again.
 */
public class RMSearchViewController extends Activity {

    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    LinearLayout linearLayoutMain;
    public TextView infoTxt;
    public TextView labelResult;
    ProgressBar animatorSearch;
    RMUniversalGetDownloadAndParseTask taskSearch = null;
    Handler receiveHandlerSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        setContentView(R.layout.rm_search_viewcontroller);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMSearch_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        statusBar.title.setText(getString(R.string.SETTINGS_30));
        statusBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        infoTxt = (TextView) findViewById(R.id.RMSearch_TextInfo);
        labelResult = (TextView) findViewById(R.id.RMSearch_label_Result);
        animatorSearch = (ProgressBar) findViewById(R.id.RMSearch_ProgressBar);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        // The task answers "done" when the gateway sent its config, otherwise an error text.
        receiveHandlerSearch = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A missing message counts as not found, just like an error text.
                showResult("done".equals(msg.getData().getString("message")));
                return true;
            }
        });
        startSearch();
    }

    void startSearch() {
        // A pending or running task turns another button press into a no-op; only a finished task
        // is replaced.
        if (taskSearch != null && taskSearch.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        String url = GlobalData.setting_gateway_config_url;
        // Shown while searching and replaced by showResult.
        labelResult.setText(String.format(getString(R.string.SEARCH_01), url));
        if (RMGlobalData.FAKE_MODUL_SEARCH) {
            // This path never shows the progress bar and leaves taskSearch as it was.
            showResult(true);
            return;
        }
        animatorSearch.setVisibility(View.VISIBLE);
        // A fresh task is made each time, since an AsyncTask instance can be executed only once.
        taskSearch = new RMUniversalGetDownloadAndParseTask(infoTxt, getBaseContext(), url, 0, receiveHandlerSearch);
        taskSearch.execute(url);
    }

    void showResult(boolean found) {
        animatorSearch.setVisibility(View.INVISIBLE);
        // The address is read again here, so the result shows the setting as it is now.
        labelResult.setText(String.format(getString(found ? R.string.SEARCH_02 : R.string.SEARCH_03), GlobalData.setting_gateway_config_url));
    }
}
