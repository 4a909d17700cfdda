package com.milavia.mobilealerts1.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;

import java.util.ArrayList;

/**
 * The theme and font lists of Settings. The caller gives the title (listName), the entries
 * (itemList), the current entry (itemSelected) and listType: 1 themes, whose position is the
 * themeNr, or 2 fonts, by name. A pick sets the theme or font of globalTheme, stores the settings
 * and lets Settings rebuild its rows through updateSettingCells.
 */
public class RMSettingsPickerViewController extends Activity {

    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    LinearLayout linearLayoutMain;
    public ListView listItems;
    ArrayList<String> itemList;
    int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        setContentView(R.layout.rm_settings_picker_viewcontroller);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMSettingsPicker_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.title.setText(getIntent().getStringExtra("listName"));

        itemList = (ArrayList<String>) getIntent().getSerializableExtra("itemList");
        listType = getIntent().getIntExtra("listType", 1);

        listItems = (ListView) findViewById(R.id.RMSettingsPicker_ListView);
        listItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, itemList));
        listItems.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listItems.setItemChecked(getIntent().getIntExtra("itemSelected", 0), true);
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemPicked(position);
            }
        });

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
    }

    /**
     * The alert colours follow the theme, and the font buffer is cleared so that the new theme or
     * font shows.
     */
    void itemPicked(int position) {
        if (listType == 1) {
            GlobalData.globalTheme.themeNr = position;
            GlobalData.setBackgroundAlertColors();
        } else {
            GlobalData.globalTheme.getFontNr(itemList.get(position));
        }
        GlobalData.globalTheme.clearFontBuffer();
        GlobalData.storeSettings();
        GlobalData.updateSettingCells = true;
        finish();
    }
}
