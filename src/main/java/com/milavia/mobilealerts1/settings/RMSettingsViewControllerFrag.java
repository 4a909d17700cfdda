/*
 * Builds a settings screen as a fragment, with grouped rows of switches, segmented choices,
 * buttons, a timezone picker, value rows and HTML imprint text, all read from and written back to
 * the shared application object. buildCells fills parallel per-section lists and registers them in
 * nested lists. createCellFromID then turns each row into a view and appends every switch, button
 * and segment group it creates to a creation-order list. The handlers find the sender's position
 * in those lists by identity, map that position to a setting, store all settings and sometimes
 * relaunch the app. A 250 ms timer, started in onResume and cancelled in onPause, rebuilds every
 * row on the main thread when a redraw is flagged and keeps the list's scroll position.
 */
package com.milavia.mobilealerts1.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.configurator.RMSearchViewController;
import com.milavia.mobilealerts1.configurator.RMSetSSIDViewController;
import com.milavia.mobilealerts1.dashboard.RMDashboardWebViewController;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceConfigureViewControllerOLD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every rebuild replaces all row views and control lists. The order of rows in buildCells and the
 * case numbers in the handlers therefore form one contract: change one without the other and
 * controls act on the wrong settings.
 */
public class RMSettingsViewControllerFrag extends Fragment {
    // View References
    LinearLayout linearLayoutMain;
    /**
     * Reassigned to whatever the theme's getTableBackgroundImage returns, both at creation and
     * after each timer-driven rebuild, so all later list calls go to that returned instance.
     */
    public ListView tableParameter;
    RMStatusBar statusBar;
    /**
     * Application object cast from getApplicationContext. It holds every setting this screen reads
     * and writes, plus the theme object and storeSettings.
     */
    RMGlobalData GlobalData;
    private TextView infoTxt;
    boolean firstStart;

    /**
     * Pixel sizes computed from 16 dp and 14 dp in onCreateView. The help size caps the
     * auto-resizing info labels, so it must be set before the first buildCells.
     */
    private float TEXTSIZE_LABEL_DESCRIPTION;
    private float TEXTSIZE_LABEL_HELP;

    /**
     * Host activity, cast in onCreateView. Every cell factory uses it as the Context for
     * inflating, resolving drawables and starting activities, so it must be set before any row is
     * built.
     */
    RMTabhostViewControllerFrag mainActivity = null;
    /**
     * Root view kept across onCreateView calls. A later call returns it unchanged instead of
     * inflating and building all rows again.
     */
    View view = null;

    // Cell type identifiers
    final String IDCellSection = "idCellSection";
    /**
     * Row type keys, compared with equals in createCellFromID. A row's key is written twice in
     * buildCells, once into the type list and once in the createCellFromID call, and only the call
     * decides which view is built.
     */
    final String IDCellDescriptionValue = "idCellDescriptionValue";
    final String IDCellDescriptionSwitch = "idCellDescriptionSwitch";
    final String IDCellDescriptionSwitchImage = "idCellDescriptionSwitchImage";
    final String IDCellDescriptionButton = "idCellDescriptionButton";
    final String IDCellDescriptionSegment = "idCellDescriptionSegment";
    final String IDCellDescriptionSegmentYesNo = "idCellDescriptionSegmentYesNo";
    final String IDCellDescription3Segments = "idCellDescription3Segments";
    final String IDCellDescription4Segments = "idCellDescription4Segments";
    final String IDCellDescription5Segments = "idCellDescription5Segments";
    final String IDCellSettingsImpressum = "idCellSettingsImpressum";
    final String IDCellSettingsPicker = "idCellSettingsPicker";
    final String IDCellSettingsImpressumSmall = "idCellSettingsImpressumSmall";
    final String IDCellDescriptionButtonVirtual = "idCellDescriptionButtonVirtual";
    final String IDCellDescriptionButtonChooseFont = "idCellDescriptionButtonChooseFont";

    /**
     * Created in buildItemAdapter during onResume and attached by updateGUI. A timer-driven
     * rebuild attaches the same adapter again without recreating it.
     */
    public RMSettingsItemAdapterFrag contentAdapter = null;

    /**
     * A new Timer is created on every onResume, because onPause cancels the old one and a
     * cancelled Timer cannot be scheduled again.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Working lists for the section being built. SectionClearArrays points them at new instances,
     * so lists already registered for earlier sections stay untouched. Each cell type reads its
     * entries at the row's index, so a row must sit at the same position in every list its type
     * reads.
     */
    ArrayList<View> arrCell;
    ArrayList<String> arrDescription;
    ArrayList<String> arrType;
    ArrayList<String> arrVal;
    ArrayList<String> arrImages;
    ArrayList<String> arrHelp;
    ArrayList<String> arrInfo;
    ArrayList<String> arrInfoOff;
    /**
     * All row views in display order, section header rows included. The field is static, so it is
     * shared by every instance of this class and reachable without one.
     */
    static ArrayList<View> arrayCell;
    /**
     * Controls in creation order. Handlers look the sender up by reference here, and the position
     * found selects the setting. buildCells replaces these lists, so controls left over from an
     * older build are no longer found.
     */
    ArrayList<Button> arrayButtons;
    ArrayList<CheckBox> arraySwitches;
    ArrayList<SegmentedRadioGroup> arraySegments;
    /**
     * Section titles in build order; the index of each title equals the section counter value that
     * was current when it was added.
     */
    ArrayList<String> arraySection;
    /**
     * The outer index is the section number and the inner index is the row within that section.
     * Row 0 always holds the section header's entries.
     */
    ArrayList<ArrayList<String>> arrayDescription;
    ArrayList<ArrayList<String>> arrayCellType;
    ArrayList<ArrayList<String>> arrayValues;
    ArrayList<ArrayList<String>> arrayImages;
    ArrayList<ArrayList<String>> arrayHelp;
    ArrayList<ArrayList<String>> arrayInfo;
    ArrayList<ArrayList<String>> arrayInfoOff;
    /**
     * Font names supplied by the theme. The font picker receives this list together with the
     * current fontNr.
     */
    ArrayList<String> arrayFonts;
    /**
     * Offsets as "±H:MM" strings. Spinner positions are indexes into this list, and
     * getMinutesFromPickerString turns an entry into minutes so it can be compared with the stored
     * setting and the device default.
     */
    ArrayList<String> arrayTimezones;
    /**
     * Localized theme names. buildCells indexes this list with themeNr, and the theme picker
     * receives it as its item list.
     */
    ArrayList<String> arrayThemes;
    /**
     * Counters used while building. section starts at -1, so the first SectionAddNew yields 0. row
     * restarts at 0 in each section and is post-incremented once per created cell.
     */
    int section, row;

    /**
     * Always returns 0.
     */
    public static int GetSelectedRow() {
        return 0;
    }

    /**
     * Set by switch handlers or taken over from the global updateSettingCells flag. The next timer
     * tick rebuilds all rows once it sees this set.
     */
    boolean redrawCell;
    /**
     * False while buildCells runs. The timer tick checks it, so a rebuild never starts before the
     * previous build has finished.
     */
    boolean drawCellsDone;

    public RMSettingsViewControllerFrag() {
    }

    /**
     * Inflates the layout, styles the list and builds all rows once. Order matters here: view
     * before initStatusBar, then the lists, theme names and text sizes, and only then buildCells,
     * which reads all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A repeated call returns the cached root, so existing rows, controls and listeners are
        // reused as they are.
        if (view != null) {
            return view;
        }

        // The cast throws ClassCastException under any other host activity type. Everything below
        // depends on this reference.
        mainActivity = (RMTabhostViewControllerFrag) getActivity();
        GlobalData = (RMGlobalData) mainActivity.getApplicationContext();

        view = inflater.inflate(R.layout.rm_settings_viewcontroller, container, false);

        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMSettings_Main_Layout);
        tableParameter = (ListView) view.findViewById(R.id.RMSettings_ListView);

        // The theme call may hand back a different list instance, so the field is reassigned
        // before the list is configured.
        tableParameter = GlobalData.globalTheme.getTableBackgroundImage(tableParameter, mainActivity);
        tableParameter.setCacheColorHint(Color.TRANSPARENT);
        tableParameter.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableParameter.setSelector(R.drawable.rm_list_selector_none);
        // Theme 0 keeps the layout's default divider. Every other theme removes the divider and
        // leaves a 5 px gap between rows.
        if (GlobalData.globalTheme.themeNr == 0) {
        } else {
            tableParameter.setDivider(null);
            tableParameter.setDividerHeight(5);
        }

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // Find controls used before initialization
        infoTxt = (TextView) view.findViewById(R.id.RMSettings_TextInfo);
        // The "Entries" counter label is hidden entirely when the header setting is off.
        if (GlobalData.setting_GUI_show_header == false) {
            infoTxt.setVisibility(View.GONE);
        }

        // Must run after inflation, because the status bar is found inside view.
        initStatusBar();

        // first activity start
        firstStart = true;

        // buildCells replaces these lists again. Creating them here only ensures the fields are
        // not null before the first build.
        arraySection = new ArrayList<String>();
        arrayDescription = new ArrayList<ArrayList<String>>();
        arrayCellType = new ArrayList<ArrayList<String>>();
        arrayValues = new ArrayList<ArrayList<String>>();
        arrayImages = new ArrayList<ArrayList<String>>();
        arrayHelp = new ArrayList<ArrayList<String>>();
        arrayInfo = new ArrayList<ArrayList<String>>();
        arrayInfoOff = new ArrayList<ArrayList<String>>();
        arrayButtons = new ArrayList<Button>();
        arraySwitches = new ArrayList<CheckBox>();
        arraySegments = new ArrayList<SegmentedRadioGroup>();
        arrayTimezones = new ArrayList<String>(Arrays.asList("-12:00",
                "-11:00",
                "-10:00",
                "-9:30",
                "-9:00",
                "-8:00",
                "-7:00",
                "-6:00",
                "-5:00",
                "-4:30",
                "-4:00",
                "-3:30",
                "-3:00",
                "-2:30",
                "-2:00",
                "-1:00",
                "+0:00",
                "+1:00",
                "+2:00",
                "+3:00",
                "+3:07",
                "+3:30",
                "+4:00",
                "+4:30",
                "+5:00",
                "+5:30",
                "+5:45",
                "+6:00",
                "+6:30",
                "+7:00",
                "+8:00",
                "+8:30",
                "+9:00",
                "+9:30",
                "+10:00",
                "+10:30",
                "+11:00",
                "+11:30",
                "+12:00",
                "+12:45",
                "+13:00",
                "+13:45",
                "+14:00"));

        // The theme names must exist before buildCells, because the theme row formats the name
        // found at index themeNr.
        arrayFonts = GlobalData.globalTheme.getFontlist();
        arrayThemes = new ArrayList<String>(Arrays.asList(NSLocalizedString(R.string.SETTINGS_100),
        NSLocalizedString(R.string.SETTINGS_101),
        NSLocalizedString(R.string.SETTINGS_102),
        NSLocalizedString(R.string.SETTINGS_103),
        NSLocalizedString(R.string.SETTINGS_104),
        NSLocalizedString(R.string.SETTINGS_105)));
        // Find controls used for layout
        Resources r = getResources();
        // applyDimension multiplies dp by the display density. At density 2.0 the help size is 28
        // px and the description size 32 px.
        TEXTSIZE_LABEL_HELP = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics());
        TEXTSIZE_LABEL_DESCRIPTION = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());

        // drawCellsDone stays false for the whole build, so a timer tick arriving in between skips
        // its rebuild.
        redrawCell = false;
        drawCellsDone = false;
        buildCells();
        drawCellsDone = true;

        // Theme fonts are applied to the whole layout only after all rows exist.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        return view;
    }

    @Override
    public void onStart() {
        // The activity is about to become visible.
        super.onStart();
        // The title is reset each time the fragment becomes visible.
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Setting));
    }

    @Override
    public void onResume() {
        // The activity has become visible (it is now "resumed").
        super.onResume();
        // Marking this fragment active makes cyclicUpdateTimer check push messages only while this
        // screen is the active one.
        GlobalData.FALogScreenName(mainActivity, "Impressum");
        GlobalData.activeFragment = this;
        GlobalData.setMagicScreenScaler(mainActivity, linearLayoutMain, false, true);

        // The Handler is bound to the main thread's looper, because onResume runs there. The
        // Timer's background thread posts each tick to it, so cyclicUpdateTimer may touch views.
        final Handler handler = new Handler();
        timer = new Timer(false);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // The first tick runs immediately, then one every 250 ms, so a redraw request appears
        // within about a quarter of a second.
        timer.schedule(timerTask, 0, 250);

        // setAdapter below resets the list position, so the scroll state is saved first and
        // restored after the adapter is set.
        Parcelable state = null;
        if (tableParameter != null) {
            state = tableParameter.onSaveInstanceState();
        }

        buildItemAdapter();
        updateGUI();

        if (tableParameter != null) {
            tableParameter.onRestoreInstanceState(state);
        }

        // After a return from the background, the dashboard tab is selected when that setting is
        // on, and the background flag is then left set. Otherwise the flag is cleared here.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard)
                GlobalData.tabhostControllerFrag.selectDashboard();
            else
                GlobalData.applicationWasInBackground = false;
        }
        // Independently of the check above, the global flag for the last dashboard entry also
        // switches to the dashboard.
        if (GlobalData.showDashboardLastEntry) {
            GlobalData.tabhostControllerFrag.selectDashboard();
        }
    }

    @Override
    public void onPause() {
        // Stops the ticks while the screen is hidden. The null check covers a pause that comes
        // before any onResume.
        if (timer != null) {
            timer.cancel();
        }
        // Another activity is taking focus (this activity is about to be "paused").
        super.onPause();
    }

    /**
     * Maps a switch's creation index to the setting it shows. The numbering follows the order in
     * which buildCells creates switch rows. Case 13 reports the inverse of useColoredText,
     * matching the inversion in switchChanged.
     */
    boolean getSwitchStateFromIndex(int nr) {
        boolean val = false;
        switch (nr) {
            case 0:
                val = GlobalData.setting_always_start_with_dashboard;
                break;
            case 1:
                val = GlobalData.setting_disable_standby;
                break;
            case 2:
                val = GlobalData.setting_disable_start_graphic;
                break;
            case 3:
                val = GlobalData.setting_load_weatherstation_data_cylic;
                break;
            case 4:
                val = GlobalData.setting_GUI_use_local_time;
                break;
            case 5:
                val = GlobalData.setting_GUI_automatic_timezone;
                break;
            case 6:
                val = GlobalData.setting_scanner_use_keyboard;
                break;
            case 7:
                val = GlobalData.setting_accept_tac;
                break;
            case 8:
                val = GlobalData.setting_allowTracking;
                break;
            case 9:
                val = GlobalData.setting_use_testserver;
                break;
            case 10:
                val = GlobalData.setting_show_debug_info;
                break;
            case 11:
                val = GlobalData.setting_scaleBackgroundBlack;
                break;
            case 12:
                val = GlobalData.setting_use_https;
                break;
            case 13:
                val = !GlobalData.globalTheme.useColoredText;
                break;
        }
        // Numbers outside 0 to 13 fall through the switch and return false.
        return val;
    }

    /**
     * Maps a segment group's creation index to the choice it shows: 0 is the screen mode, 1 the
     * temperature unit (1 = °C), 2 the rain unit (1 = mm) and 3 the wind speed mode. Any other
     * index gives 0. The numbering follows buildCells: the screen-mode group in the first section,
     * then the two unit groups and the wind group in the second.
     */
    int getSegmentSelectedIndex(int nr) {
        int val = 0;
        switch (nr) {
            case 0:
                val = GlobalData.setting_screenMode;
                break;
            case 1:
                val = GlobalData.setting_Units_use_celsius ? 1 : 0;
                break;
            case 2:
                val = GlobalData.setting_Units_use_mm ? 1 : 0;
                break;
            case 3:
                val = GlobalData.setting_Units_speed_mode;
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * Looks up a resource string. getResources requires the fragment to be attached to its host.
     */
    private String NSLocalizedString(int key) {
        return getResources().getString(key);
    }

    /**
     * Gives the row a full-width, wrap-content LinearLayout layout. When a label is passed, the
     * label gets margins of 0 dp on the left and 5 dp on the other sides, scaled by density: at
     * density 3.0 that is 15 px.
     */
    View rowViewAndDescriptionSetMargins(View rowView, TextView labelDescription) {
        if (labelDescription != null) {
            float density = getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams marg2 = ((LinearLayout.LayoutParams)layoutParams2);
            // This cast is valid because the params were just created as
            // LinearLayout.LayoutParams.
            marg2.setMargins((int) (0*density), (int) (5*density), (int) (5*density), (int) (5*density)); // left, top, right, bottom
            labelDescription.setLayoutParams(layoutParams2);
        }
        ViewGroup.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(layoutParams3);
        return rowView;
    }

    /**
     * Sets the row height to pixel dp converted to px. The value is truncated to whole dp first,
     * so 44.9 becomes 44 dp, which is 132 px at density 3.0.
     */
    View rowViewSetHeight(View rowView, float pixel) {
        float fpixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (int) pixel, getResources().getDisplayMetrics());
        // Existing layout params are kept and only their height is changed. New MATCH_PARENT
        // params are created only when the row has none yet.
        ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)fpixels);
            rowView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = (int)fpixels;
            rowView.setLayoutParams(layoutParams);
        }
        return rowView;
    }

    /**
     * Runs on the main thread at every timer tick, through the Handler posted from onResume.
     */
    void cyclicUpdateTimer()
    {
        // Push message checks run only while this fragment is the active one.
        if (GlobalData.activeFragment == this)
            GlobalData.verifyPushMessages(mainActivity);
        // The global flag is consumed here and turned into a local redraw request, so one request
        // from elsewhere causes exactly one rebuild.
        if (GlobalData.updateSettingCells){
            GlobalData.updateSettingCells = false;
            redrawCell = true;
        }
        // Rebuilds only when the previous build has finished and a redraw was requested.
        // redrawCell is cleared before building, so a new request made later schedules the next
        // rebuild.
        if (drawCellsDone && redrawCell) {
            RMDbgLog.i("RMINFO", "Settings buildCells");
            redrawCell = false;
            GlobalData.setMagicScreenScaler(mainActivity, linearLayoutMain, false, true);
            // buildCells ends with updateGUI, which calls setAdapter and resets the list position.
            // The scroll state is saved here and restored after the build.
            Parcelable state = null;
            if (tableParameter != null) {
                state = tableParameter.onSaveInstanceState();
            }
            drawCellsDone = false;
            buildCells();
            drawCellsDone = true;
            RMDbgLog.i("RMINFO", "Settings buildCells done");
            if (tableParameter != null) {
                tableParameter.onRestoreInstanceState(state);
            }
            // Theme backgrounds are applied again to the list and the layout, and the status bar
            // is reinitialised, so the new rows match the current theme.
            tableParameter = GlobalData.globalTheme.getTableBackgroundImage(tableParameter, mainActivity);
            linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

            statusBar.reinit();
            linearLayoutMain.invalidate();
        }
    }

    /**
     * Opens a chooser for an email whose subject and body come from resource strings selected by
     * app name, followed by the store link and a footer. An app name that matches no branch leaves
     * the subject and body empty, so only the link and footer are sent.
     */
    void sendEmail() {
        String Subject = "";
        String MailBody = "";
        String MailBodyAppStore = "";
        String versionName = "0.0";
        int versionCode = 0;
        // The version name falls back to "0.0" when the package lookup fails. It is inserted into
        // the subject templates with String.format.
        try {
            versionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
            versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO",e.getMessage());
        }
        if (GlobalData.stringAppName.equals("Mobile Alerts")) {
            Subject = String.format(NSLocalizedString(R.string.SETTINGS_44), versionName);
            MailBody = NSLocalizedString(R.string.SETTINGS_47);
        }
        if (GlobalData.stringAppName.equals("ELV Alerts")) {
            Subject = String.format(NSLocalizedString(R.string.SETTINGS_46), versionName);
            MailBody = NSLocalizedString(R.string.SETTINGS_49);
        }
        if (GlobalData.stringAppName.equals("Thermo Connect")) {
            Subject = NSLocalizedString(R.string.SETTINGS_58);
            MailBody = NSLocalizedString(R.string.SETTINGS_59);
        }
        if (GlobalData.stringAppName.equals("WeatherHub")) {
            Subject = String.format(NSLocalizedString(R.string.SETTINGS_45), versionName);
            MailBody = NSLocalizedString(R.string.SETTINGS_48);
        }

        // The body is built as text, then the store link, then two newlines, then the localized
        // footer.
        MailBodyAppStore = String.format("%s\n\n", GlobalData.URL_APP_APPSTORE);

        String MailBodyFooter = NSLocalizedString(R.string.SETTINGS_50);
        String MessageBody = MailBody + MailBodyAppStore;

        MessageBody += MailBodyFooter;
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start a task of its own.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        i.putExtra(Intent.EXTRA_SUBJECT, Subject);
        i.putExtra(Intent.EXTRA_TEXT, MessageBody);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the intent, a short localized toast is shown instead.
        try {
            startActivity(Intent.createChooser(i, "Email ..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mainActivity, NSLocalizedString(R.string.SETTINGS_52), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like sendEmail, but it is addressed to the support recipient, uses one body resource
     * for every app name and adds no store link. Imprint links containing '@' open this method.
     */
    void sendEmailSupport() {
        String Subject = "";
        String MailBody = "";
        String versionName = "0.0";
        int versionCode = 0;
        try {
            versionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
            versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO",e.getMessage());
        }
        if (GlobalData.stringAppName.equals("Mobile Alerts")) {
            Subject = String.format(NSLocalizedString(R.string.SETTINGS_44), versionName);
            MailBody = NSLocalizedString(R.string.SETTINGS_73);
        }
        if (GlobalData.stringAppName.equals("ELV Alerts")) {
            Subject = String.format(NSLocalizedString(R.string.SETTINGS_46), versionName);
            MailBody = NSLocalizedString(R.string.SETTINGS_73);
        }
        if (GlobalData.stringAppName.equals("Thermo Connect")) {
            Subject = NSLocalizedString(R.string.SETTINGS_58);
            MailBody = NSLocalizedString(R.string.SETTINGS_73);
        }
        if (GlobalData.stringAppName.equals("WeatherHub")) {
            Subject = String.format(NSLocalizedString(R.string.SETTINGS_45), versionName);
            MailBody = NSLocalizedString(R.string.SETTINGS_73);
        }

        String MailBodyFooter = NSLocalizedString(R.string.SETTINGS_50);
        String MessageBody = MailBody + MailBodyFooter;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor-one.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, Subject);
        i.putExtra(Intent.EXTRA_TEXT, MessageBody);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(Intent.createChooser(i, "Email ..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mainActivity, NSLocalizedString(R.string.SETTINGS_52), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the dashboard web view with sensor index -1 and without its further button.
     */
    void showForwardInfo() {
        Intent intent = new Intent(mainActivity, RMDashboardWebViewController.class);
        intent.putExtra("sensorDashboardIndex", -1);
        intent.putExtra("showFurtherButton", false);
        startActivity(intent);
    }

    /**
     * Relaunches the app's launcher activity with CLEAR_TOP, which removes any activities above it
     * in the task. Every exception is swallowed, including the NullPointerException from addFlags
     * when no launch intent exists. In that case the setting stays stored but no relaunch happens.
     */
    void restartApp() {
        Intent launchIntent = mainActivity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(mainActivity.getBaseContext().getPackageName());
        try {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Linear search by reference. It returns -1 for a group that the latest buildCells did not
     * create.
     */
    int getIndexForSegment(SegmentedRadioGroup sender) {
        RMDbgLog.i("RMINFO", "Start Segment changed");
        int index = -1;
        for (int i = 0; i < arraySegments.size(); i++) {
            if (arraySegments.get(i) ==  sender) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Encodes a boolean as "1" or "0" for the per-row value lists.
     */
    String getValueStringFromBoolean(boolean val) {
        if (val)
            return "1";
        return "0";
    }

    /**
     * Creates the status bar on the main layout and hides its left button, right button and back
     * area, so only the title remains.
     */
    void initStatusBar()
    {
        View statusBarView = view.findViewById(R.id.RMSettings_Main_Layout);
        statusBar = new RMStatusBar(mainActivity, statusBarView, 1);
        statusBar.leftButton.setVisibility(View.INVISIBLE);
        statusBar.rightButton.setVisibility(View.INVISIBLE);
        statusBar.layoutBack.setVisibility(View.INVISIBLE);
    }

    /**
     * Requires arrayCell, which buildCells sets. The adapter comes from buildItemAdapter; when it
     * is still null, setAdapter only leaves the list empty. The counter includes section header
     * rows and the empty closing section.
     */
    void updateGUI()
    {
        // Setup dataContent
        tableParameter.setAdapter(contentAdapter);

        // Set counter for Data
        infoTxt.setText("Entries: " + (arrayCell.size()) );
    }

    /**
     * Rebuilds every row from the current settings. Each section runs in the same order:
     * SectionAddNew, adding row data, SectionAddAllArrays, creating cells in the same row order,
     * and addCells. Switch, button and segment controls derive their setting from how many of
     * their kind were created earlier. That makes this order a contract with
     * getSwitchStateFromIndex, getSegmentSelectedIndex, switchChanged, actionYesNoChanged and
     * buttonReleased.
     */
    void buildCells()
    {
        // All registries are replaced, so handlers stop matching controls that belong to rows from
        // the previous build.
        section = -1;
        row = 0;
        arraySection = new ArrayList<String>();
        arrayCell = new ArrayList<View>();
        arrayButtons = new ArrayList<Button>();
        arraySwitches = new ArrayList<CheckBox>();
        arraySegments = new ArrayList<SegmentedRadioGroup>();
        arrayDescription = new ArrayList<ArrayList<String>>();
        arrayCellType = new ArrayList<ArrayList<String>>();
        arrayValues = new ArrayList<ArrayList<String>>();
        arrayHelp = new ArrayList<ArrayList<String>>();
        arrayImages = new ArrayList<ArrayList<String>>();
        arrayInfo = new ArrayList<ArrayList<String>>();
        arrayInfoOff = new ArrayList<ArrayList<String>>();

        // First section, with three switches, the theme and font buttons and the screen-mode
        // segments. SectionAddNew has already placed the header at row 0.
        SectionAddNew(NSLocalizedString(R.string.SETTINGS_01));
        // In switch rows the help text becomes the small info line. The shown state comes from
        // getSwitchStateFromIndex, not from the value list, and this cell type never displays the
        // info entries.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_02));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_always_start_with_dashboard));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_03));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForDashboard());

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_04));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_disable_standby));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_05));
        arrImages.add("fa_desktop_32");

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_06));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_disable_start_graphic));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_07));
        arrImages.add("fa_desktop_32");

        // Theme and font rows are skipped for one app name. buttonReleased compensates for this by
        // shifting its index by 2.
        if (GlobalData.stringAppName.equals("WeatherHub")==false) {
            // In button rows, the info list supplies the button caption and the help list supplies
            // the line under the label.
            arrDescription.add(NSLocalizedString(R.string.SETTINGS_110));
            arrType.add(IDCellDescriptionButton);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_108));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            // themeNr indexes the six localized names, so it must lie between 0 and 5, or get
            // throws IndexOutOfBoundsException.
            String stringSelectedTheme = arrayThemes.get(GlobalData.globalTheme.themeNr);
            String stringSelectedThemeDescription = String.format(NSLocalizedString(R.string.SETTINGS_111), stringSelectedTheme);
            arrHelp.add(stringSelectedThemeDescription);
            arrImages.add("fa_eye");
            arrVal.add("");

            arrDescription.add(NSLocalizedString(R.string.SETTINGS_107));
            arrType.add(IDCellDescriptionButtonChooseFont);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_108));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            String stringSelectedFont = GlobalData.globalTheme.getSelectedFontName();
            String stringSelectedFontDescription = String.format(NSLocalizedString(R.string.SETTINGS_109), stringSelectedFont);
            arrHelp.add(stringSelectedFontDescription);
            arrImages.add("fa_eye");
            arrVal.add("");
        }

        // The value holds the three segment captions separated by ';'. createCellFromID splits
        // them and assigns them in reverse button order.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_80));
        arrType.add(IDCellDescription3Segments);
        arrInfo.add("");
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(NSLocalizedString(R.string.SETTINGS_81));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_82));
        arrImages.add("fa_desktop_32");

        // The lists are registered before any cell of this section is built, because
        // createCellFromID reads them through the nested lists.
        SectionAddAllArrays();

        // Cell creation must mirror the data order above. With the theme and font rows skipped,
        // the segment row moves from index 6 to 4, and the shared post-increment keeps both paths
        // aligned.
        arrCell.add(createCellFromID(IDCellSection, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        if (GlobalData.stringAppName.equals("WeatherHub")==false) {
            arrCell.add(createCellFromID(IDCellDescriptionButton, section, row++));
            arrCell.add(createCellFromID(IDCellDescriptionButtonChooseFont, section, row++));
        }
        arrCell.add(createCellFromID(IDCellDescription3Segments, section, row++));
        addCells(arrCell);

        //*** New Section ***
        SectionAddNew(NSLocalizedString(R.string.SETTINGS_10));

        // Second section: unit choices, wind speed, the virtual device button and the cyclic data
        // switch.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_11));
        // For yes/no rows, the info entry is the caption of the second button, which is checked
        // when the setting is true. The off entry is the caption of the first button.
        arrType.add(IDCellDescriptionSegmentYesNo);
        arrInfo.add("°C");
        arrInfoOff.add("°F");
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_Units_use_celsius));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_12));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForTemperature());

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_13));
        arrType.add(IDCellDescriptionSegmentYesNo);
        arrInfo.add("mm");
        arrInfoOff.add("inch");
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_Units_use_mm));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_14));
        arrImages.add("fa_signal_32");

        // The description, info and image for the wind row are added before the branch, and the
        // type, value and help after it. No off-text entry is added here, so from this row on the
        // off-text list of this section is one shorter. Only the two yes/no rows before it read
        // that list.
        arrDescription.add(NSLocalizedString(R.string.WIND_SETTINGS_00));
        arrInfo.add("");
        arrImages.add(GlobalData.globalTheme.getSymbolNameForWind());

        // Five speed choices when the flag is false, four otherwise. action4SegmentsChanged reads
        // the same flag to reverse the tapped position.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            arrType.add(IDCellDescription5Segments);
            arrVal.add(NSLocalizedString(R.string.WIND_SETTINGS_08));
            arrHelp.add(NSLocalizedString(R.string.WIND_SETTINGS_09));
        } else {
            arrType.add(IDCellDescription4Segments);
            arrVal.add(NSLocalizedString(R.string.WIND_SETTINGS_01));
            arrHelp.add(NSLocalizedString(R.string.WIND_SETTINGS_02));
        }

        // The button's visibility is decided in createCellFromID from whether a new virtual device
        // is available. The button is still registered and keeps its position for buttonReleased.
        arrDescription.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_00));
        arrType.add(IDCellDescriptionButtonVirtual);
        arrInfo.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_01));
        arrInfoOff.add("");
        arrHelp.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_02));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForSettings());
        arrVal.add("");

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_15));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_load_weatherstation_data_cylic));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_16));
        arrImages.add("fa_desktop_32");

        SectionAddAllArrays();

        arrCell.add(createCellFromID(IDCellSection, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSegmentYesNo, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSegmentYesNo, section, row++));
        // This branch must test the same flag as the data branch above, so that the cell type
        // matches the stored captions.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            arrCell.add(createCellFromID(IDCellDescription5Segments, section, row++));
        } else {
            arrCell.add(createCellFromID(IDCellDescription4Segments, section, row++));
        }
        arrCell.add(createCellFromID(IDCellDescriptionButtonVirtual, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        addCells(arrCell);

        //*** New Section ***
        SectionAddNew(NSLocalizedString(R.string.SETTINGS_20));

        // Third section: the local time switch, the timezone picker and the automatic timezone
        // switch, which are switches 4 and 5 around the picker.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_21));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_GUI_use_local_time));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_22));
        arrImages.add("fa_history");

        // The info line shows the stored zone, falling back to the first entry; the help line
        // shows the device default zone, found by its offset in minutes, or "?" if it is not listed.
        int index1 = -1;
        index1 = findTimezoneIndexForUserSettings();
        if (index1 < 0) index1 = 0;
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_23));
        arrType.add(IDCellSettingsPicker);
        arrInfo.add(String.format(NSLocalizedString(R.string.SETTINGS_24),
                arrayTimezones.get(index1)));
        arrInfoOff.add("?");
        // The stored offset in minutes, formatted with Locale.ENGLISH so the digits stay ASCII in
        // any device locale. The picker itself takes its position from arrayTimezones.
        arrVal.add(String.format(Locale.ENGLISH, "%d",GlobalData.setting_GUI_timezone));
        // For example, a device offset of 330 minutes matches "+5:30". An offset that appears in
        // no entry is shown as "?".
        int min = GlobalData.getDefaultTimezoneInMinutes();
        index1 = findTimezoneIndexForTimeOffset(min);
        arrHelp.add(String.format(NSLocalizedString(R.string.SETTINGS_26),
                index1 < 0 ? "?" : arrayTimezones.get(index1)));
        arrImages.add("fa_history");

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_27));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_GUI_automatic_timezone));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_28));
        arrImages.add("fa_history");

        SectionAddAllArrays();
        arrCell.add(createCellFromID(IDCellSection, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        // The picker cell works out its selected position again from the stored setting, falling
        // back to the first entry.
        arrCell.add(createCellFromID(IDCellSettingsPicker, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        addCells(arrCell);

        //*** New Section ***
        SectionAddNew(NSLocalizedString(R.string.SETTINGS_30));

        // The only button here is the fourth one created, so buttonReleased gets 3 and opens the
        // device search. When the theme and font buttons are skipped it is created first, and 0
        // plus the shift of 2 gives the same 3.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_30));
        arrType.add(IDCellDescriptionButton);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_31));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_32));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForSettings());
        arrVal.add("");

        SectionAddAllArrays();
        arrCell.add(createCellFromID(IDCellSection, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionButton, section, row++));
        addCells(arrCell);

        //*** New Section ***
        SectionAddNew(NSLocalizedString(R.string.SETTINGS_40));

        // Info section: switch 6 for the scanner keyboard, two buttons, and value rows for the app
        // version and the phone ID.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_56));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_scanner_use_keyboard));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_57));
        arrImages.add("fa_qr_code_32");

        // This is the fifth button created, position 4. buttonReleased raises it to 5, which calls
        // sendEmail. The image name "email" takes a theme bitmap instead of a drawable.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_41));
        arrType.add(IDCellDescriptionButton);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_42));
        arrInfoOff.add("?");
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_43));
        arrImages.add("email");
        arrVal.add("");

        // This is the sixth button, position 5, raised to 6, which opens the market URL.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_70));
        arrType.add(IDCellDescriptionButton);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_71));
        arrInfoOff.add("?");
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_72));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
        arrVal.add("");

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_53));
        arrType.add(IDCellDescriptionValue);
        arrInfo.add("?");
        arrInfoOff.add("?");
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());

        // The lookup fills both the version name and the version code. If the lookup fails they
        // stay "0.0" and 0.
        String versionName = "0.0";
        int versionCode = 0;
        try {
            versionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
            versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO",e.getMessage());
        }
        // Shown as "(name / code)". Locale.ENGLISH keeps the code in ASCII digits.
        arrVal.add(String.format(Locale.ENGLISH, "(%s / %d)", versionName, versionCode));

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_55));
        arrType.add(IDCellDescriptionValue);
        arrInfo.add("?");
        arrInfoOff.add("?");
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
        arrVal.add(GlobalData.phoneID);

        SectionAddAllArrays();
        arrCell.add(createCellFromID(IDCellSection, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionButton, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionButton, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionValue, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionValue, section, row++));
        addCells(arrCell);

        //*** New Section ***
        SectionAddNew(NSLocalizedString(R.string.SETTINGS_60));

        // The imprint is HTML text. setTextViewHTML turns its links into clickable spans, and a
        // link containing '@' opens the support email instead of a viewer.
        String ImpressumString = String.format("<font face = Arial><B>%s</B>", NSLocalizedString(R.string.SETTINGS_61));
        ImpressumString += "<BR><BR>Vendor One Ltd.<BR>Sample Street 1<BR>D-00000 Sampletown";
        ImpressumString += "<BR>Email:\t <A HREF=mailto:support@vendor-one.example>support@vendor-one.example</A>";
        ImpressumString += "<BR>Web:\t\t <A HREF=http://www.vendor-one.example>www.vendor-one.example</A>";

        arrDescription.add(ImpressumString);
        arrType.add(IDCellSettingsImpressum);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
        arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());

        // The second imprint row exists for only two app names. The matching cell is created below
        // under the same condition, which keeps data and cell indexes in step.
        if (GlobalData.stringAppName.equals("Mobile Alerts") || GlobalData.stringAppName.equals("WeatherHub")) {
            if (GlobalData.stringAppName.equals("Mobile Alerts")) {
                // Inside String.format, "%%" yields a literal '%', so width=100% survives. The
                // strings appended afterwards are not formatted, so they use a single '%'.
                String SmallImpressumString = String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B>", NSLocalizedString(R.string.SETTINGS_63));
                SmallImpressumString += "<BR><BR>Vendor Two Ltd.<BR>Sample Street 1<BR>D - 00000 Sampletown<BR></TD></TR></TABLE>";
                SmallImpressumString += "<TABLE border=0 width=100%><TR><TD>Web:\t\t </TD><TD><A HREF=http://www.vendor-two.example>www.vendor-two.example</A></TD></TR></TABLE>";
                arrDescription.add(SmallImpressumString);
            }
            if (GlobalData.stringAppName.equals("WeatherHub")) {
                String SmallImpressumString = String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B>", NSLocalizedString(R.string.SETTINGS_63));
                SmallImpressumString += "<BR><BR>Vendor Three Ltd.<BR>Sample Road 2<BR>D - 00001 Othertown<BR></TD></TR></TABLE>";
                SmallImpressumString += "<BR><TABLE border=0 width=100%><TR><TD width=20%>Tel:</TD><TD>+00 0000 0000</A></TD></TR><TR><TD width=20%><BR></TD><TD></A></TD></TR><TR><TD>Web:\t\t </TD><TD><A HREF=http://www.vendor-three.example>www.vendor-three.example</A><BR></TD></TR></TABLE>";
                arrDescription.add(SmallImpressumString);
            }
            arrType.add(IDCellSettingsImpressum);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
            arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
            arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
        }

        {
            // The small imprint row is added for every app name and uses a cell type of its own.
            String SmallImpressumString = String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B> Vendor Four Ltd.<BR></TABLE>", NSLocalizedString(R.string.SETTINGS_62));
            SmallImpressumString += "<BR><TABLE border=0 width=100%><TR><TD>Web:\t\t </TD><TD><A HREF=https://www.vendor-four.example>www.vendor-four.example</A><BR></TD></TR></TABLE>";
            arrDescription.add(SmallImpressumString);
            arrType.add(IDCellSettingsImpressumSmall);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
            arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
            arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
        }

        // The terms switch is switch 7. The button after it is the seventh created, position 6,
        // raised to 7 in buttonReleased to open the terms screen. The tracking switch is switch 8.
        arrDescription.add(NSLocalizedString(R.string.SETTINGS_64));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_accept_tac));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_65));
        arrImages.add("fa_exclamation_triangle");

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_132));
        arrType.add(IDCellDescriptionButton);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_66));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_67));
        arrImages.add("fa_eye");

        arrDescription.add(NSLocalizedString(R.string.SETTINGS_130));
        arrType.add(IDCellDescriptionSwitchImage);
        arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
        arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
        arrVal.add(getValueStringFromBoolean(GlobalData.setting_allowTracking));
        arrHelp.add(NSLocalizedString(R.string.SETTINGS_131));
        arrImages.add("fa_exclamation_triangle");

        // Four debug switches, 9 to 12, exist only while this static flag is true. Their cells are
        // created below under the same flag.
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
            arrDescription.add("Use testserver:");
            arrType.add(IDCellDescriptionSwitchImage);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            arrVal.add(getValueStringFromBoolean(GlobalData.setting_use_testserver));
            arrHelp.add("For debug only!");
            arrImages.add("fa_exclamation_triangle");

            arrDescription.add("Add debug info:");
            arrType.add(IDCellDescriptionSwitchImage);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            arrVal.add(getValueStringFromBoolean(GlobalData.setting_show_debug_info));
            arrHelp.add("Additional graphic, functions, etc.");
            arrImages.add("fa_exclamation_triangle");

            arrDescription.add("Use black background color:");
            arrType.add(IDCellDescriptionSwitchImage);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            arrVal.add(getValueStringFromBoolean(GlobalData.setting_scaleBackgroundBlack));
            arrHelp.add("Use black background for scaling. Otherwise yellow is used for debug.");
            arrImages.add("fa_desktop_32");

            arrDescription.add("Use HTTPS:");
            arrType.add(IDCellDescriptionSwitchImage);
            arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
            arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
            arrVal.add(getValueStringFromBoolean(GlobalData.setting_use_https));
            arrHelp.add("Use HTTPS for communication with server.");
            arrImages.add("fa_exclamation_triangle");

        }

        SectionAddAllArrays();
        // Cell creation repeats both conditions used for the data above, so every cell reads its
        // own row index.
        arrCell.add(createCellFromID(IDCellSection, section, row++));
        arrCell.add(createCellFromID(IDCellSettingsImpressum, section, row++));
        if (GlobalData.stringAppName.equals("Mobile Alerts") || GlobalData.stringAppName.equals("WeatherHub")) {
            arrCell.add(createCellFromID(IDCellSettingsImpressum, section, row++));
        }
        arrCell.add(createCellFromID(IDCellSettingsImpressumSmall, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionButton, section, row++));
        arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
            arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
            arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
            arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
            arrCell.add(createCellFromID(IDCellDescriptionSwitchImage, section, row++));
        }
        addCells(arrCell);

        //*** New Section ***
        SectionAddNew("");

        // A closing section with an empty title and only its header row.
        SectionAddAllArrays();
        arrCell.add(createCellFromID(IDCellSection, section, row++));

        addCells(arrCell);

        // The divider is reset after every build, so it follows the themeNr that is current at
        // rebuild time.
        if (GlobalData.globalTheme.themeNr == 0) {
            // set default divider
            int[] attrs = new int[] { android.R.attr.listDivider };
            // Reads the platform's listDivider drawable from the application context's theme. The
            // TypedArray is recycled after use, as the API requires.
            TypedArray ta = mainActivity.getApplicationContext().obtainStyledAttributes(attrs);
            Drawable divider = ta.getDrawable(0);
            tableParameter.setDivider(divider);
            ta.recycle();
        } else {
            tableParameter.setDivider(null);
            tableParameter.setDividerHeight(5);
        }
        // Attaches contentAdapter and refreshes the entry count. The adapter itself is rebuilt
        // only in onResume.
        updateGUI();
    }

    /**
     * Starts a section: it advances the counter, resets row to 0, records the title, swaps in
     * fresh working lists and adds the header's entries. The header is therefore always row 0, and
     * the first content row is row 1.
     */
    void SectionAddNew(String sectionText)
    {
        section++;
        row = 0;
        arraySection.add(sectionText);
        SectionClearArrays();

        arrDescription.add(sectionText);
        arrType.add(IDCellSection);
        arrInfo.add("");
        arrInfoOff.add("");
        arrVal.add("");
        arrHelp.add("");
        arrImages.add("");
    }

    /**
     * The working lists get new instances instead of being cleared, because the nested lists still
     * hold the previous ones. arrCell is reset too, so a section's cells must be handed to
     * addCells before the next SectionAddNew.
     */
    void SectionClearArrays()
    {
        arrDescription = new ArrayList<String>();
        arrCell = new ArrayList<View>();
        arrType = new ArrayList<String>();
        arrHelp = new ArrayList<String>();
        arrVal = new ArrayList<String>();
        arrImages = new ArrayList<String>();
        arrInfo = new ArrayList<String>();
        arrInfoOff = new ArrayList<String>();
    }

    /**
     * The working lists are registered by reference, so rows added after this call still appear in
     * the nested lists. arrCell is not registered; its views reach arrayCell through addCells.
     */
    void SectionAddAllArrays()
    {
        arrayDescription.add(arrDescription);
        arrayCellType.add(arrType);
        arrayValues.add(arrVal);
        arrayHelp.add(arrHelp);
        arrayImages.add(arrImages);
        arrayInfo.add(arrInfo);
        arrayInfoOff.add(arrInfoOff);
    }

    /**
     * Appends the section's views at the end, so arrayCell follows the order of the sections.
     */
    void addCells(ArrayList<View> CellsToInsert)
    {
        arrayCell.addAll(CellsToInsert);
    }

    /**
     * Parses "±H:MM" into minutes: "+5:45" gives 345, "-9:30" gives -570. Text without ':' gives
     * 0; a non-numeric part throws NumberFormatException.
     */
    int getMinutesFromPickerString(String timezoneText)
    {
        int minutes = 0;
        // Only '+' is removed; '-' stays, so the hour parses as negative and the minutes take the
        // same sign. "-3:30" gives -180 - 30 = -210.
        timezoneText = timezoneText.replace("+", "");
        String[] splits = timezoneText.split(":");
        if (splits.length >= 2) {
            minutes = Integer.parseInt(splits[0])*60;
            minutes += (timezoneText.startsWith("-") ? -1 : 1) * Integer.parseInt(splits[1]);
        }
        return minutes;
    }

    /**
     * Returns the position of the first entry whose minutes equal the stored setting, or -1.
     * Callers then fall back to 0, the first entry.
     */
    int findTimezoneIndexForUserSettings() {
        for (int index = 0; index < arrayTimezones.size(); index++) {
            int minutes = getMinutesFromPickerString( arrayTimezones.get(index) );
            if (minutes == GlobalData.setting_GUI_timezone)
                return index;
        }
        return -1;
    }

    /**
     * The same search for any offset in minutes; the first match wins, and -1 means no entry
     * matches.
     */
    int findTimezoneIndexForTimeOffset(int min) {
        for (int index = 0; index < arrayTimezones.size(); index++) {
            int minutes = getMinutesFromPickerString( arrayTimezones.get(index) );
            if (minutes==min)
                return index;
        }
        return -1;
    }

    /**
     * Finds the sender in arraySwitches by reference and writes its state to the setting that has
     * the same case number as in getSwitchStateFromIndex. A sender from an older build is not
     * found and changes nothing.
     */
    void switchChanged(View sender) {
        int index = -1;
        boolean NeedsRestart = false;
        for (int i = 0; i < arraySwitches.size(); i++) {
            if (arraySwitches.get(i) == sender) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            // The cast holds because only the listeners of switch cells call this method.
            boolean state = ((CheckBox)sender).isChecked();
            switch (index) {
                case 0:
                    GlobalData.setting_always_start_with_dashboard = state;
                    break;
                case 1:
                    GlobalData.setting_disable_standby = state;
                    // The standby setting takes effect through a relaunch, which happens after
                    // storing below.
                    NeedsRestart = true;
                    break;
                case 2:
                    GlobalData.setting_disable_start_graphic = state;
                    break;
                case 3:
                    GlobalData.setting_load_weatherstation_data_cylic = state;
                    break;
                case 4:
                    GlobalData.setting_GUI_use_local_time = state;
                    break;
                case 5:
                    GlobalData.setting_GUI_automatic_timezone = state;
                    // The rebuild recreates the picker, which is enabled only while automatic
                    // timezone is off.
                    redrawCell = true;
                    break;
                case 6:
                    GlobalData.setting_scanner_use_keyboard = state;
                    break;
                case 7:
                    GlobalData.setting_accept_tac = state;
                    break;
                case 8:
                    GlobalData.setting_allowTracking = state;
                    break;
                case 9:
                    GlobalData.setting_use_testserver = state;
                    break;
                case 10:
                    GlobalData.setting_show_debug_info = state;
                    break;
                case 11:
                    GlobalData.setting_scaleBackgroundBlack = state;
                    // Rebuilding lets the rows pick up the changed background setting on the next
                    // tick.
                    redrawCell = true;
                    break;
                case 12:
                    GlobalData.setting_use_https = state;
                    break;
                case 13:
                    // The stored flag is the inverse of the switch. Alert colors are recomputed
                    // before the rebuild, so the new rows use them.
                    GlobalData.globalTheme.useColoredText = !state;
                    GlobalData.setBackgroundAlertColors();
                    redrawCell = true;
                    break;
                default:
                    break;
            }
            // This flag is set on every switch change, not only on unit changes. storeSettings
            // persists all values before any relaunch.
            GlobalData.setting_Units_use_celsius_changed = true;
            GlobalData.storeSettings();
            if (NeedsRestart == true)
                restartApp();
        }
    }

    /**
     * The sender's creation index selects the setting. Group 0 is the screen-mode group, which has
     * its own handler, so only groups 1 and 2 act here.
     */
    void actionYesNoChanged(SegmentedRadioGroup sender, int index) {
        int cellIndex = getIndexForSegment(sender);
        if (cellIndex >= 0) {
            // segment 1 = temperature unit, segment 2 = rain unit; index 1 selects °C / mm
            if (cellIndex == 1) {
                switch (index) {
                    case 0:
                        GlobalData.setting_Units_use_celsius = false;
                        break;
                    case 1:
                        GlobalData.setting_Units_use_celsius = true;
                        break;
                    default:
                        break;
                }
            }
            if (cellIndex == 2) {
                switch (index) {
                    case 0:
                        GlobalData.setting_Units_use_mm = false;
                        break;
                    case 1:
                        GlobalData.setting_Units_use_mm = true;
                        break;
                    default:
                        break;
                }
            }
        }
        // Settings are flagged and stored even when the sender was not found.
        GlobalData.setting_Units_use_celsius_changed = true;
        GlobalData.storeSettings();
    }

    /**
     * Shared by the four- and five-segment wind groups. Button positions run opposite to speed
     * modes: with five segments, position 0 stores 4 and position 4 stores 0; with four, position
     * 0 stores 3. createCellFromID reverses the captions and the checked button in the same way.
     */
    void action4SegmentsChanged(SegmentedRadioGroup sender, int index) {
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            GlobalData.setting_Units_speed_mode = 4 - index;
        } else {
            GlobalData.setting_Units_speed_mode = 3 - index;
        }
        GlobalData.setting_Units_use_celsius_changed = true;
        GlobalData.storeSettings();
    }

    /**
     * Position 0 stores screen mode 2 and position 2 stores 0. The value is stored before the
     * relaunch, so the relaunched app reads the new mode.
     */
    void action3SegmentsChanged(SegmentedRadioGroup sender, int index) {
        GlobalData.setting_screenMode = 2 - index;
        GlobalData.storeSettings();
        restartApp();
    }

    /**
     * Maps a button's creation position to an action. It adds 2 when the theme and font buttons
     * were never created, then adds 1 from 4 upwards, so the created buttons reach cases 0 to 3
     * and 5 to 7. For example, the terms button is created seventh, position 6, and becomes case
     * 7.
     */
    void buttonReleased(View sender) {
        int index = -1;
        for (int i=0;i<arrayButtons.size();i++) {
            if ( arrayButtons.get(i) == sender ) {
                index = i;
                break;
            }
        }
        if (GlobalData.stringAppName.equals("WeatherHub")==true) {
            index += 2;
        }

        // No button maps to case 4 (SSID setup)
        if (index >= 4) index++;

        if (index >= 0) {
            Intent intent;
            switch (index) {
                case 0:
                    // The theme picker gets the localized names, the current themeNr as its
                    // preselected item and list type 1.
                    intent = new Intent(mainActivity.getBaseContext(), RMSettingsPickerViewController.class);
                    intent.putExtra("listName",NSLocalizedString(R.string.SETTINGS_110));
                    intent.putExtra("itemList",arrayThemes);
                    intent.putExtra("itemCount",5);
                    intent.putExtra("itemSelected",GlobalData.globalTheme.themeNr);
                    intent.putExtra("listType",1);
                    startActivity(intent);
                    break;
                case 1:
                    // The font picker gets the theme's font list, the current fontNr and list type
                    // 2.
                    intent = new Intent(mainActivity.getBaseContext(), RMSettingsPickerViewController.class);
                    intent.putExtra("listName",NSLocalizedString(R.string.SETTINGS_107));
                    intent.putExtra("itemList",arrayFonts);
                    intent.putExtra("itemCount",5);
                    intent.putExtra("itemSelected",GlobalData.globalTheme.fontNr);
                    intent.putExtra("listType",2);
                    startActivity(intent);
                    break;
                case 2:
                    // Opens the virtual device setup with the add marker set.
                    intent = new Intent(mainActivity.getBaseContext(), RMVirtualDeviceConfigureViewControllerOLD.class);
                    intent.putExtra("markerAddButton", true);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(mainActivity.getBaseContext(), RMSearchViewController.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(mainActivity.getBaseContext(), RMSetSSIDViewController.class);
                    startActivity(intent);
                    break;
                case 5:
                    sendEmail();
                    break;
                case 6:
                    // Opens GlobalData.URL_APP_MARKET with whatever app handles that link.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.URL_APP_MARKET));
                    startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(mainActivity.getBaseContext(), RMTermsAndConditionsViewController.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Spinner listener for the timezone picker. It keeps the holder's selected position and saves
     * the chosen entry as minutes through storeSettings.
     */
    public class optionOnItemSelectedListener
            implements AdapterView.OnItemSelectedListener {

        ArrayAdapter<String> mLocalAdapter;
        RMPickerCell viewHolder;

        optionOnItemSelectedListener(RMPickerCell vH) {
            viewHolder = vH;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            viewHolder.selIndex = pos;
            // The holder's list is arrayTimezones itself, so pos indexes the same strings the row
            // was built from; choosing "+5:45" stores 345.
            String timezoneString = viewHolder.arrayValues.get(pos);
            int minutes = getMinutesFromPickerString(timezoneString);
            GlobalData.setting_GUI_timezone = minutes;
            GlobalData.storeSettings();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Applies theme fonts, an opaque white milk-glass background (alpha 255) and the theme's
     * settings text color to all subviews. The callers in this class ignore the returned layout.
     */
    public LinearLayout setFontBackgroundTextColor(LinearLayout view) {
        LinearLayout newLayout = null;
        newLayout = GlobalData.globalTheme.setSubviewFonts(view);
        newLayout = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(newLayout, 255, Color.WHITE);

        int textColor = GlobalData.globalTheme.getTextColor( GlobalData.globalSettingsTextColor );
        GlobalData.globalTheme.setTextColorForSubviews(newLayout, textColor );
        return newLayout;
    }

    /**
     * Builds a section header row with the title in upper case, converted using the default
     * locale.
     */
    public View createRMSectionCell(String title) {
        int id = R.layout.rm_settings_section_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMSectionCell viewHolder = new RMSectionCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsSection_Label_TopSeparator);
        // For every theme this separator color is replaced again further down.
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsSection_Label_Description);
        viewHolder.labelDescription.setText(title.toUpperCase());
        rowView.setTag(viewHolder);
        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsSectionCell);
        setFontBackgroundTextColor(linearLayoutMain);

        // Theme 0 gets a dark grey separator and a grey header background. Every other theme makes
        // both transparent.
        if (GlobalData.globalTheme.themeNr == 0) {
            viewHolder.labelTopSeparator.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_DARK_GRAY));
            viewHolder.labelDescription.setTextColor(GlobalData.globalDarkgreyColor);
            rowView.setBackgroundColor( getResources().getColor(R.color.RMCOLOR_SECTION_HEADER_GREY) );
        } else {
            viewHolder.labelTopSeparator.setBackgroundColor( Color.TRANSPARENT );
            rowView.setBackgroundColor( Color.TRANSPARENT );
        }
        return rowView;
    }

    /**
     * Builds a row with a label, a value text and an image.
     */
    public View createTextTextCell(String title, String value, String symbolname) {
        int id = R.layout.rm_settings_text_text_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextTextCell viewHolder = new RMTextTextCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsTextTextCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsTextTextCell_Label_Description);
        viewHolder.labelValue = (TextView) rowView.findViewById(R.id.RMSettingsTextTextCell_Label_Value);
        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextTextCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsTextTextCell_Image_Info);
        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelValue.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelDescription.setText(title);
        viewHolder.labelValue.setText(value);
        // The drawable is looked up by name at runtime, so getIdentifier returns 0 for a name with
        // no matching resource instead of failing at build time.
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        rowView.setTag(viewHolder);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextTextCell);
        setFontBackgroundTextColor(linearLayoutMain);

        // Passing null skips the label margins; only the row's layout params are set.
        rowView = rowViewAndDescriptionSetMargins(rowView, null);
        return rowView;
    }

    /**
     * Builds a switch row. Adding its CheckBox to arraySwitches gives it its setting number, equal
     * to the list size that createCellFromID passed to getSwitchStateFromIndex just before.
     */
    public View createTextSwitchImageCell(String title, String info, String symbolname, boolean state) {
        int id = R.layout.rm_settings_text_switch_image_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextSwitchImageCell viewHolder = new RMTextSwitchImageCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Label_Description);
        viewHolder.labelInfo = (TextView) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Label_Info);
        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Image_Info);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
        viewHolder.switchValue = (CheckBox) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_CheckBox);
        viewHolder.labelDescription.setText(title);
        viewHolder.labelInfo.setText(info);
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        viewHolder.switchValue.setChecked(state);
        int color = GlobalData.globalTheme.getTextColor(GlobalData.globalSettingsTextColor);
        int blackColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
        // The check box is tinted with the theme's version of black.
        viewHolder.switchValue.setButtonTintList(ColorStateList.valueOf(blackColor));
        arraySwitches.add( viewHolder.switchValue );
        // The listener is attached after setChecked, so the initial state does not reach
        // switchChanged.
        viewHolder.switchValue.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchChanged(buttonView);
            }
        });
        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        rowView.setTag(viewHolder);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextSwitchImageCell);
        setFontBackgroundTextColor(linearLayoutMain);

        rowView = rowViewAndDescriptionSetMargins(rowView, viewHolder.labelInfo);
        return rowView;
    }

    /**
     * Builds a button row. The button reacts to release events through buttonReleased, and its
     * position in arrayButtons decides the action.
     */
    public View createRMTextButtonCell(String title, String info, String symbolname, String buttonValue) {
        int id = R.layout.rm_settings_text_button_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextButtonCell viewHolder = new RMTextButtonCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsTextButtonCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsTextButtonCell_Label_Description);
        viewHolder.labelInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMSettingsTextButtonCell_Label_Info);
        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextButtonCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsTextButtonCell_Image_Info);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
        viewHolder.buttonValue = (Button) rowView.findViewById(R.id.RMSettingsTextButtonCell_Button);
        viewHolder.labelDescription.setText(title);
        // The help text may shrink to fit, but never grows beyond the 14 dp size computed in
        // onCreateView.
        viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);
        viewHolder.labelInfo.setText(info);
        if (symbolname.equals("email")) {
            viewHolder.imageInfo.setImageBitmap(GlobalData.globalTheme.getSymbolForEmail());
        } else {
            int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
            viewHolder.imageInfo.setImageResource(resID);
        }
        viewHolder.buttonValue.setText( buttonValue );
        // Registering the button fixes the position that buttonReleased maps to an action.
        arrayButtons.add(viewHolder.buttonValue);
        viewHolder.buttonValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // The action fires on every ACTION_UP, even when the finger has moved off the
                // button. Returning false leaves the touch unconsumed, so the button's own touch
                // handling still runs.
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    buttonReleased(v);
                }
                return false;
            }
        });
        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        rowView.setTag(viewHolder);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextButtonCell);
        setFontBackgroundTextColor(linearLayoutMain);

        // Applies the theme's pressed and normal drawables and text colors to the button.
        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(viewHolder.buttonValue);

        return rowView;
    }

    /**
     * View holders, stored as each row's tag. createCellFromID casts getTag to the holder of the
     * type it just built, so each factory and its cast must use the same class.
     */
    public static class RMSectionCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
    }

    public static class RMTextTextCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public TextView labelValue;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
    }

    public static class RMTextSwitchImageCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public TextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public CheckBox switchValue;
    }

    public static class RMTextButtonCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public AutoResizeTextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public Button buttonValue;
    }

    public static class RMImprintCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
    }

    public static class RMImprintSmallCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
    }

    public static class RMTextSegmentYesNoCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public AutoResizeTextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public SegmentedRadioGroup segmentValue;
        public RadioButton button1;
        public RadioButton button2;
    }

    public static class RMTextSegmentMeText5SegmentsCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public AutoResizeTextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public SegmentedRadioGroup segmentValue;
        public RadioButton button0;
        public RadioButton button1;
        public RadioButton button2;
        public RadioButton button3;
        public RadioButton button4;
    }

    public static class RMTextSegmentMeText4SegmentsCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public AutoResizeTextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public SegmentedRadioGroup segmentValue;
        public RadioButton button1;
        public RadioButton button2;
        public RadioButton button3;
        public RadioButton button4;
    }

    public static class RMTextSegmentMeText3SegmentsCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public AutoResizeTextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public SegmentedRadioGroup segmentValue;
        public RadioButton button1;
        public RadioButton button2;
        public RadioButton button3;
    }

    /**
     * arrayValues starts empty but is replaced by the list passed to createPickerCell. selIndex is
     * updated by the spinner listener whenever a position is picked.
     */
    public static class RMPickerCell {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public TextView labelInfo;
        public LinearLayout layoutImage;
        public ImageView imageInfo;
        public Spinner spinnerValues;
        public ArrayAdapter<String> optionAdapter;
        public int selIndex = 0;
        public ArrayList<String> arrayValues = new ArrayList<String>();
    }

    /**
     * Builds an imprint row whose label shows HTML with clickable links.
     */
    public View createRMImprintCell(String title, String symbolname) {
        int id = R.layout.rm_settings_imprint_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMImprintCell viewHolder = new RMImprintCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsImprintCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsImprintCell_Label_Description);
        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsImprintCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsImprintCell_Image_Info);
        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);

        // Sets the HTML, rewires the links and installs the movement method the spans need to
        // receive taps.
        setTextViewHTML(viewHolder.labelDescription, title);

        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        rowView.setTag(viewHolder);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsImprintCell);
        setFontBackgroundTextColor(linearLayoutMain);

        rowView = rowViewAndDescriptionSetMargins(rowView, viewHolder.labelDescription);
        return rowView;
    }

    /**
     * Same as the imprint row, but with its own layout and a white row background set before the
     * theme styling.
     */
    public View createRMImprintSmallCell(String title, String symbolname) {
        int id = R.layout.rm_settings_imprint_small_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMImprintSmallCell viewHolder = new RMImprintSmallCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsImprintSmallCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsImprintSmallCell_Label_Description);
        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsImprintSmallCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsImprintSmallCell_Image_Info);
        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);

        setTextViewHTML(viewHolder.labelDescription, title);

        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        rowView.setTag(viewHolder);

        rowView.setBackgroundColor(Color.WHITE);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsImprintSmallCell);
        setFontBackgroundTextColor(linearLayoutMain);

        rowView = rowViewAndDescriptionSetMargins(rowView, viewHolder.labelDescription);
        return rowView;
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. A URL
     * containing '@' opens the support email composer; any other URL opens with ACTION_VIEW.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (span.getURL().contains("@")) {
                    sendEmailSupport();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                    startActivity(intent);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // The original span is removed, so only the replacement handles the tap.
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, rewires every link across the whole text and sets LinkMovementMethod,
     * without which the spans would receive no clicks. Link color follows the settings text color.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setLinkTextColor(GlobalData.globalSettingsTextColor);
        return;
    }

    /**
     * Builds a two-button segment row. The captions, checked button and listener are set
     * afterwards by createCellFromID.
     */
    public View createRMTextSegmentYesNoCell(String title, String symbolname) {
        int id = R.layout.rm_settings_segment_yes_no_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextSegmentYesNoCell viewHolder = new RMTextSegmentYesNoCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Label_Description);
        // The title is parsed as HTML here, while the four- and three-segment rows show it as
        // plain text.
        viewHolder.labelDescription.setText(Html.fromHtml(title));
        viewHolder.labelInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Label_Info);
        viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);

        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Image_Info);
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);

        viewHolder.segmentValue = (SegmentedRadioGroup) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Segment);
        viewHolder.button1 = (RadioButton) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Button_01);
        viewHolder.button2 = (RadioButton) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Button_02);

        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        rowView.setTag(viewHolder);
        // The settings background color is set first; setFontBackgroundTextColor then applies the
        // theme background to the inner layout.
        rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsSegmentYesNoCell);
        setFontBackgroundTextColor(linearLayoutMain);

        return rowView;
    }

    /**
     * Builds a five-button segment row with Button_00 to Button_04. createCellFromID sets their
     * captions and the checked button.
     */
    public View createTextSegmentMeText5SegmentsCell(String title, String symbolname) {
        int id = R.layout.rm_settings_5_segments_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextSegmentMeText5SegmentsCell viewHolder = new RMTextSegmentMeText5SegmentsCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettings5SegmentsCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettings5SegmentsCell_Label_Description);
        viewHolder.labelDescription.setText(Html.fromHtml(title));
        viewHolder.labelInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMSettings5SegmentsCell_Label_Info);

        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettings5SegmentsCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettings5SegmentsCell_Image_Info);
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);

        viewHolder.segmentValue = (SegmentedRadioGroup) rowView.findViewById(R.id.RMSettings5SegmentsCell_Segment);
        viewHolder.button0 = (RadioButton) rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_00);
        viewHolder.button1 = (RadioButton) rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_01);
        viewHolder.button2 = (RadioButton) rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_02);
        viewHolder.button3 = (RadioButton) rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_03);
        viewHolder.button4 = (RadioButton) rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_04);

        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);

        rowView.setTag(viewHolder);
        rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettings5SegmentsCell);
        setFontBackgroundTextColor(linearLayoutMain);

        return rowView;
    }

    /**
     * Builds a four-button segment row with Button_01 to Button_04 and the title as plain text.
     */
    public View createTextSegmentMeText4SegmentsCell(String title, String symbolname) {
        int id = R.layout.rm_settings_4_segments_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextSegmentMeText4SegmentsCell viewHolder = new RMTextSegmentMeText4SegmentsCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettings4SegmentsCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettings4SegmentsCell_Label_Description);
        viewHolder.labelDescription.setText(title);
        viewHolder.labelInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMSettings4SegmentsCell_Label_Info);

        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettings4SegmentsCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettings4SegmentsCell_Image_Info);
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);

        viewHolder.segmentValue = (SegmentedRadioGroup) rowView.findViewById(R.id.RMSettings4SegmentsCell_Segment);
        viewHolder.button1 = (RadioButton) rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_01);
        viewHolder.button2 = (RadioButton) rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_02);
        viewHolder.button3 = (RadioButton) rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_03);
        viewHolder.button4 = (RadioButton) rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_04);

        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);

        rowView.setTag(viewHolder);
        rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettings4SegmentsCell);
        setFontBackgroundTextColor(linearLayoutMain);

        return rowView;
    }

    /**
     * Builds a three-button segment row. Unlike the other segment rows, it also gets the
     * full-width row params and help-label margins.
     */
    public View createTextSegmentMeText3SegmentsCell(String title, String symbolname) {
        int id = R.layout.rm_settings_3_segments_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMTextSegmentMeText3SegmentsCell viewHolder = new RMTextSegmentMeText3SegmentsCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettings3SegmentsCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettings3SegmentsCell_Label_Description);
        viewHolder.labelDescription.setText(title);
        viewHolder.labelInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMSettings3SegmentsCell_Label_Info);

        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettings3SegmentsCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettings3SegmentsCell_Image_Info);
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);

        viewHolder.segmentValue = (SegmentedRadioGroup) rowView.findViewById(R.id.RMSettings3SegmentsCell_Segment);
        viewHolder.button1 = (RadioButton) rowView.findViewById(R.id.RMSettings3SegmentsCell_Button_01);
        viewHolder.button2 = (RadioButton) rowView.findViewById(R.id.RMSettings3SegmentsCell_Button_02);
        viewHolder.button3 = (RadioButton) rowView.findViewById(R.id.RMSettings3SegmentsCell_Button_03);

        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);

        rowView.setTag(viewHolder);
        rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettings3SegmentsCell);
        setFontBackgroundTextColor(linearLayoutMain);

        rowView = rowViewAndDescriptionSetMargins(rowView, viewHolder.labelInfo);
        return rowView;
    }

    /**
     * Builds the timezone row: the label shows info, and the spinner lists optionValues with
     * position indexSelected chosen.
     */
    public View createPickerCell(String title, String info, String symbolname, ArrayList<String> optionValues, int indexSelected) {
        int id = R.layout.rm_settings_text_picker_cell;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(id, null, false);
        RMPickerCell viewHolder = new RMPickerCell();
        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSettingsTextPickerCell_Label_TopSeparator);
        viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMSettingsTextPickerCell_Label_Description);
        viewHolder.labelDescription.setText(title);
        viewHolder.labelInfo = (TextView) rowView.findViewById(R.id.RMSettingsTextPickerCell_Label_Info);
        viewHolder.layoutImage = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextPickerCell_Layout_Image);
        viewHolder.imageInfo = (ImageView) rowView.findViewById(R.id.RMSettingsTextPickerCell_Image_Info);
        viewHolder.spinnerValues = (Spinner) rowView.findViewById(R.id.RMSettingsTextPickerCell_Spinner);
        viewHolder.labelDescription.setText(title);
        viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
        viewHolder.labelInfo.setText(info);
        viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
        int resID = getResources().getIdentifier(symbolname, "drawable", mainActivity.getPackageName());
        viewHolder.imageInfo.setImageResource(resID);
        GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
        GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
        GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);

        // The holder keeps a reference to the passed list, not a copy, so the adapter and the
        // listener read arrayTimezones directly.
        viewHolder.arrayValues = optionValues;
        viewHolder.selIndex = indexSelected;

        // Both branches use the same dropdown layout.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            viewHolder.optionAdapter = new ArrayAdapter<String>(mainActivity,
                    R.layout.rm_spinner_dropdown_simple_number_text, viewHolder.arrayValues);
        } else {
            viewHolder.optionAdapter = new ArrayAdapter<String>(mainActivity,
                    R.layout.rm_spinner_dropdown_simple_number_text, viewHolder.arrayValues);
        }

        viewHolder.spinnerValues.setAdapter(viewHolder.optionAdapter);
        // The spinner is disabled while automatic timezone is on. Changing that switch triggers a
        // rebuild, so the picker follows the setting.
        viewHolder.spinnerValues.setEnabled(!GlobalData.setting_GUI_automatic_timezone);

        // The listener is attached before setSelection, so it is in place for the initial
        // position.
        AdapterView.OnItemSelectedListener listener = new optionOnItemSelectedListener(viewHolder);
        viewHolder.spinnerValues.setOnItemSelectedListener(listener);
        viewHolder.spinnerValues.setSelection(viewHolder.selIndex);

        rowView.setTag(viewHolder);
        rowView.setBackgroundColor(Color.WHITE);

        LinearLayout linearLayoutMain = (LinearLayout) rowView.findViewById(R.id.RMSettingsTextPickerCell);
        setFontBackgroundTextColor(linearLayoutMain);

        return rowView;
    }

    /**
     * Builds the adapter with the labels "1" through the cell count; three cells give {"1", "2",
     * "3"}.
     */
    public void buildItemAdapter() {
        String []  customValueView = new String[arrayCell.size()];
        for (int i=0; i < arrayCell.size(); i++)
            customValueView[i] = Integer.toString((i+1));
        contentAdapter = new RMSettingsItemAdapterFrag(mainActivity, customValueView);
    }

    /**
     * Builds the view for row rowIdx of section sectionIndex from the nested lists and picks the
     * factory by identifier. It must run after SectionAddAllArrays for that section.
     */
    View createCellFromID(String identifier, int sectionIndex, int rowIdx) {
        View theCell = null;
        ArrayList<String> secArr = arrayDescription.get(sectionIndex);
        String description = secArr.get(rowIdx);
        secArr = arrayValues.get(sectionIndex);
        ArrayList<String> secArrImages = arrayImages.get(sectionIndex);
        ArrayList<String> secArrInfo = arrayInfo.get(sectionIndex);
        ArrayList<String> secArrInfoOff = arrayInfoOff.get(sectionIndex);

        // The value defaults to "?" when the section's value list has no entry at rowIdx.
        String textValue="?";
        if (secArr.size() > rowIdx)
            textValue = secArr.get(rowIdx);

        // Identifiers are compared with equals. One that matches no branch falls through to a
        // placeholder value row showing "?" as label and value.
        if (identifier.equals(IDCellSection) ) {
            theCell = createRMSectionCell(description);
        } else if (identifier.equals(IDCellDescriptionValue)) {
            theCell = createTextTextCell(description, textValue, secArrImages.get(rowIdx));
        } else if (identifier.equals(IDCellDescriptionSwitchImage)) {
            boolean val = false;
            // Switch state is looked up by how many switches exist so far, so the Nth switch row
            // created must be case N in getSwitchStateFromIndex and switchChanged: 0 start with
            // dashboard, 1 standby, 2 start graphic, 3 cyclic station data, 4 local time, 5
            // automatic timezone, 6 scanner keyboard, 7 terms accepted, 8 tracking, 9 to 12 the
            // debug switches. Inserting, removing or moving a switch row shifts the setting of
            // every later switch.
            val = getSwitchStateFromIndex(arraySwitches.size());
            // arrHelp is the working list of the current section. It equals
            // arrayHelp.get(sectionIndex) only while that section is being built, which holds
            // because buildCells creates the cells right after registering the section.
            theCell = createTextSwitchImageCell(description, arrHelp.get(rowIdx), secArrImages.get(rowIdx), val);
        } else if (identifier.equals(IDCellDescriptionButton) || identifier.equals(IDCellDescriptionButtonVirtual) || identifier.equals(IDCellDescriptionButtonChooseFont)) {
            // The button caption comes from the info list, and the help text becomes the info
            // label.
            theCell = createRMTextButtonCell(description, arrHelp.get(rowIdx), secArrImages.get(rowIdx), secArrInfo.get(rowIdx));
            if (identifier.equals(IDCellDescriptionButtonVirtual)) {
                RMTextButtonCell viewHolder1 = (RMTextButtonCell)theCell.getTag();
                // INVISIBLE hides the button but keeps its space, and the button stays registered
                // in arrayButtons.
                if (GlobalData.isNewVirtualDeviceAvailable() == false) {
                    viewHolder1.buttonValue.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder1.buttonValue.setVisibility(View.VISIBLE);
                }
            }
            if (identifier.equals(IDCellDescriptionButtonChooseFont)) {
                RMTextButtonCell viewHolder1 = (RMTextButtonCell)theCell.getTag();
                // Font choice is offered only for themes other than 0; the row stays visible.
                if (GlobalData.globalTheme.themeNr == 0) {
                    viewHolder1.buttonValue.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder1.buttonValue.setVisibility(View.VISIBLE);
                }
            }
        } else if (identifier.equals(IDCellSettingsImpressum)) {
            theCell = createRMImprintCell(description, secArrImages.get(rowIdx));
        } else if (identifier.equals(IDCellSettingsImpressumSmall)) {
            theCell = createRMImprintSmallCell(description, secArrImages.get(rowIdx));
        } else if (identifier.equals(IDCellDescriptionSegmentYesNo)) {
            theCell = createRMTextSegmentYesNoCell(description, secArrImages.get(rowIdx));
            RMTextSegmentYesNoCell viewHolder2 = (RMTextSegmentYesNoCell)theCell.getTag();
            viewHolder2.labelInfo.setText(arrHelp.get(rowIdx));

            // Registering the group first makes size - 1 its creation index. For the two yes/no
            // rows this also equals their row index, 1 and 2, which is why it indexes the off and
            // on text lists.
            arraySegments.add( viewHolder2.segmentValue );
            int indexSegment = getSegmentSelectedIndex(arraySegments.size() - 1);
            String text0 = secArrInfoOff.get(arraySegments.size() - 1);
            String text1 = secArrInfo.get(arraySegments.size() - 1);
            viewHolder2.button1.setText( text0 );
            viewHolder2.button2.setText( text1 );
            // Button_01 shows the off text and is checked for 0; Button_02 shows the on text and
            // is checked for 1.
            int idx = R.id.RMSettingsSegmentYesNoCell_Button_01;
            if (indexSegment == 1) {
                idx = R.id.RMSettingsSegmentYesNoCell_Button_02;
            }
            // Checking the button before the listener is attached means the initial selection does
            // not call actionYesNoChanged.
            viewHolder2.segmentValue.check(idx);
            viewHolder2.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            viewHolder2.segmentValue.forceClassicMode = false;
            viewHolder2.segmentValue.changeButtonsImages(true);

            viewHolder2.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for(int i=0; i<group.getChildCount(); ++i) {
                        // Get one from the children
                        View view = group.getChildAt(i);
                        // The loop turns the checked id into the child's position, which the
                        // handler receives as its index.
                        if (view.getId() == checkedId) {
                            RMDbgLog.i("Radio1", "check index " + i + " checkedId: " + checkedId);
                            actionYesNoChanged((SegmentedRadioGroup) group, i);
                            ((SegmentedRadioGroup) group).updateTextColors();
                            break;
                        }
                    }
                }
            });
        } else if (identifier.equals(IDCellDescription4Segments)) {
            theCell = createTextSegmentMeText4SegmentsCell(description, secArrImages.get(rowIdx));
            RMTextSegmentMeText4SegmentsCell viewHolder2 = (RMTextSegmentMeText4SegmentsCell)theCell.getTag();
            viewHolder2.labelInfo.setText(arrHelp.get(rowIdx));
            arraySegments.add( viewHolder2.segmentValue );
            // The captions come from the ';'-separated value in reverse order, so text[0] goes to
            // button4. The value must have at least four parts, or indexing throws
            // ArrayIndexOutOfBoundsException.
            String[] text = textValue.split(";");
            viewHolder2.button1.setText( text[3] );
            viewHolder2.button2.setText( text[2] );
            viewHolder2.button3.setText( text[1] );
            viewHolder2.button4.setText( text[0] );
            int indexSegment = getSegmentSelectedIndex(arraySegments.size() - 1);
            int idx = R.id.RMSettings4SegmentsCell_Button_01;
            // Mode 0 checks Button_04 and mode 3 checks Button_01. Any other mode keeps the
            // default, Button_01.
            switch (indexSegment) {
                case 0:
                    idx = R.id.RMSettings4SegmentsCell_Button_04;
                    break;
                case 1:
                    idx = R.id.RMSettings4SegmentsCell_Button_03;
                    break;
                case 2:
                    idx = R.id.RMSettings4SegmentsCell_Button_02;
                    break;
                case 3:
                    idx = R.id.RMSettings4SegmentsCell_Button_01;
                    break;
                default:
                    break;
            }
            viewHolder2.segmentValue.check(idx);
            viewHolder2.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            viewHolder2.segmentValue.forceClassicMode = false;
            viewHolder2.segmentValue.changeButtonsImages(true);
            viewHolder2.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for(int i=0; i<group.getChildCount(); ++i) {
                        // Get one from the children
                        View view = group.getChildAt(i);
                        if (view.getId() == checkedId) {
                            RMDbgLog.i("Radio1", "check index " + i + " checkedId: " + checkedId);
                            action4SegmentsChanged((SegmentedRadioGroup) group, i);
                            ((SegmentedRadioGroup) group).updateTextColors();
                            break;
                        }
                    }
                }
            });
        } else if (identifier.equals(IDCellDescription5Segments)) {
            theCell = createTextSegmentMeText5SegmentsCell(description, secArrImages.get(rowIdx));
            RMTextSegmentMeText5SegmentsCell viewHolder2 = (RMTextSegmentMeText5SegmentsCell)theCell.getTag();
            viewHolder2.labelInfo.setText(arrHelp.get(rowIdx));

            arraySegments.add( viewHolder2.segmentValue );
            // Five ';'-separated parts are required here; text[0] goes to button4 and text[4] to
            // button0.
            String[] text = textValue.split(";");
            viewHolder2.button0.setText( text[4] );
            viewHolder2.button1.setText( text[3] );
            viewHolder2.button2.setText( text[2] );
            viewHolder2.button3.setText( text[1] );
            viewHolder2.button4.setText( text[0] );
            int indexSegment = getSegmentSelectedIndex(arraySegments.size() - 1);
            int idx = R.id.RMSettings5SegmentsCell_Button_01;
            // Mode 4 checks Button_00 and mode 0 Button_04, so a higher mode sits further towards
            // the first button. Any unlisted mode keeps Button_01.
            switch (indexSegment) {
                case 0:
                    idx = R.id.RMSettings5SegmentsCell_Button_04;
                    break;
                case 1:
                    idx = R.id.RMSettings5SegmentsCell_Button_03;
                    break;
                case 2:
                    idx = R.id.RMSettings5SegmentsCell_Button_02;
                    break;
                case 3:
                    idx = R.id.RMSettings5SegmentsCell_Button_01;
                    break;
                case 4:
                    idx = R.id.RMSettings5SegmentsCell_Button_00;
                    break;
                default:
                    break;
            }
            viewHolder2.segmentValue.check(idx);
            viewHolder2.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            viewHolder2.segmentValue.forceClassicMode = false;
            viewHolder2.segmentValue.changeButtonsImages(true);
            viewHolder2.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for(int i=0; i<group.getChildCount(); ++i) {
                        // Get one from the children
                        View view = group.getChildAt(i);
                        if (view.getId() == checkedId) {
                            RMDbgLog.i("Radio1", "check index " + i + " checkedId: " + checkedId);
                            // The five-segment group uses the four-segment handler too. That
                            // handler picks 4 minus the position from the same flag that chose
                            // this cell type.
                            action4SegmentsChanged((SegmentedRadioGroup) group, i);
                            ((SegmentedRadioGroup) group).updateTextColors();
                            break;
                        }
                    }
                }
            });
        } else if (identifier.equals(IDCellDescription3Segments)) {
            theCell = createTextSegmentMeText3SegmentsCell(description, secArrImages.get(rowIdx));
            RMTextSegmentMeText3SegmentsCell viewHolder2 = (RMTextSegmentMeText3SegmentsCell)theCell.getTag();
            viewHolder2.labelInfo.setText(arrHelp.get(rowIdx));
            GlobalData.globalTheme.setImageViewMargins(viewHolder2.imageInfo);
            GlobalData.globalTheme.setLayoutWidth(viewHolder2.layoutImage);
            GlobalData.globalTheme.setHelpViewMargins(viewHolder2.labelInfo);

            arraySegments.add( viewHolder2.segmentValue );
            // Three ';'-separated captions are required, assigned in reverse: text[0] goes to
            // button3.
            String[] text = textValue.split(";");
            viewHolder2.button1.setText( text[2] );
            viewHolder2.button2.setText( text[1] );
            viewHolder2.button3.setText( text[0] );
            int indexSegment = getSegmentSelectedIndex(arraySegments.size() - 1);
            int idx = R.id.RMSettings3SegmentsCell_Button_01;
            // Screen mode 0 checks Button_03 and mode 2 checks Button_01, the reverse of 2 minus
            // the position in action3SegmentsChanged.
            switch (indexSegment) {
                case 0:
                    idx = R.id.RMSettings3SegmentsCell_Button_03;
                    break;
                case 1:
                    idx = R.id.RMSettings3SegmentsCell_Button_02;
                    break;
                case 2:
                    idx = R.id.RMSettings3SegmentsCell_Button_01;
                    break;
                default:
                    break;
            }
            viewHolder2.segmentValue.check(idx);
            viewHolder2.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            viewHolder2.segmentValue.forceClassicMode = false;
            viewHolder2.segmentValue.changeButtonsImages(true);
            viewHolder2.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for(int i=0; i<group.getChildCount(); ++i) {
                        // Get one from the children
                        View view = group.getChildAt(i);
                        if (view.getId() == checkedId) {
                            RMDbgLog.i("Radio1", "check index " + i + " checkedId: " + checkedId);
                            // A tap here stores the screen mode and relaunches the app.
                            action3SegmentsChanged((SegmentedRadioGroup) group, i);
                            ((SegmentedRadioGroup) group).updateTextColors();
                            break;
                        }
                    }
                }
            });
        } else if (identifier.equals(IDCellSettingsPicker)) {
            // The spinner position comes from the stored minutes. When no entry matches, the first
            // entry is shown.
            int index1 = -1;
            index1 = findTimezoneIndexForUserSettings();
            if (index1 < 0) index1 = 0;
            theCell = createPickerCell(description, arrHelp.get(rowIdx), secArrImages.get(rowIdx), arrayTimezones, index1);
        } else
            theCell = createTextTextCell("?", "?", "?");
        return theCell;
    }

}
