/*
 * Robolectric tests that start the tab host activity, open its Settings tab and use the Settings
 * rows as a user would, then check the shared RMGlobalData application object and the activities
 * the rows start. Each test calls settings() first, because that sets the activity and data fields
 * and opens the screen before row() reads the static RMSettingsViewControllerFrag.arrayCell. Rows
 * are found by their exact visible text, so a changed label makes row() throw an AssertionError.
 * After each test Firebase instances are cleared and the default time zone is restored.
 */
package com.milavia.mobilealerts1.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.configurator.RMSearchViewController;
import com.milavia.mobilealerts1.dashboard.RMKeyboardViewController;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RMSettingsViewControllerFragTest {

    RMTabhostViewControllerFrag activity;
    RMGlobalData data;
    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * resetFirebase can put it back for later tests.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        // Two tests set Pacific/Marquesas or Australia/Eucla as the default, and the JVM-wide
        // default would otherwise leak into the next test class.
        TimeZone.setDefault(zone);
    }

    /** Starts the app and opens the Settings tab. */
    RMSettingsViewControllerFrag settings() {
        // setup() runs the activity through create, start and resume, so the tab layout exists
        // before a tab is selected.
        activity = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();
        data = (RMGlobalData) activity.getApplicationContext();
        activity.tab_layout.getTabAt(1).select();
        // Selecting the tab posts the fragment change to the main looper; without idling,
        // findFragmentById would still see the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (RMSettingsViewControllerFrag) activity.getSupportFragmentManager().findFragmentById(R.id.RMTabHost_Frame_Layout);
    }

    /** The Settings row that shows label. */
    static View row(String label) {
        // Checks cells in list order and returns the first match, so a label shown in two cells
        // resolves to the earlier one.
        for (View cell : RMSettingsViewControllerFrag.arrayCell) {
            if (shows(cell, label)) return cell;
        }
        // Tests call row() on its own as an assertion that a text is on screen, relying on this
        // throw.
        throw new AssertionError("no row " + label);
    }

    /**
     * Depth-first search for a TextView whose text equals label exactly; "Time zone" does not
     * match "Automatic time zone" or "Time zone of this device: -9:30".
     */
    static boolean shows(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** The settings buttons act when the finger is lifted. */
    static void release(View button) {
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN before it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void trackingSwitchAndColouredTextSurviveANewStart() {
        settings();
        CheckBox tracking = row("Allow usage statistics").findViewById(R.id.RMSettingsTextSwitchImageCell_CheckBox);
        // The tracking switch starts checked.
        assertTrue(tracking.isChecked());
        // Set in memory only, before the click; the last assertion expects it still true after
        // start-up reloads stored values.
        data.globalTheme.useColoredText = true;
        tracking.performClick();
        assertFalse(data.setting_allowTracking);

        // the app's start-up sets the defaults (tracking on), then loads what was stored
        new RMMainRegister(activity, activity);
        assertFalse(data.setting_allowTracking);
        assertTrue(data.globalTheme.useColoredText);
    }

    @Test
    public void unitsShowInDashboardValues() {
        settings();
        RMGlobalData.ENUM_SENSOR_TYPE type = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP;
        RMMeasurementRecord record = new RMMeasurementRecord();
        record.t1 = 20.0f;

        ((RadioButton) row("Temperature").findViewById(R.id.RMSettingsSegmentYesNoCell_Button_01)).performClick();

        // Button_01 on the Temperature row switches to Fahrenheit: the 20.0 °C record below is
        // then formatted as 20 × 9/5 + 32 = 68.0 followed by the unit string.
        assertTrue(data.setting_Units_use_celsius_changed);
        assertEquals("68.0°F", data.getFormattedValueString(0, data.deviceGetFormatScrollStringArray(type),
                record.getValueForPosition(0, type)) + data.deviceGetUnitStringArray(type).get(0));
        // the water detector's switch value, as the history graph's scale shows it
        assertEquals("1.0", data.getFormattedValueString(2, data.deviceGetFormatScrollStringArray(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H), 1f));

        // the wind segments run from the last unit (kn) to the first (m/s)
        ((RadioButton) row("Wind speed").findViewById(R.id.RMSettings4SegmentsCell_Button_03)).performClick();
        // Index 1 of the wind sensor's unit list is expected to be km/h once Button_03 is chosen.
        assertEquals("km/h", data.deviceGetUnitStringArray(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V).get(1));
    }

    @Test
    public void pickingAFontAndATheme() {
        RMSettingsViewControllerFrag settings = settings();
        release(row("Font").findViewById(R.id.RMSettingsTextButtonCell_Button));
        // The picker is built from the intent the Font button started, so it gets the same extras
        // the Settings screen put in.
        RMSettingsPickerViewController picker = Robolectric.buildActivity(RMSettingsPickerViewController.class, nextStarted()).setup().get();
        // The font's list position is passed as both position and id, so the click lands on that
        // font's row.
        int font = data.globalTheme.getFontlist().indexOf("DejaVuSans.ttf");
        picker.listItems.performItemClick(null, font, font);
        assertEquals("DejaVuSans.ttf", data.globalTheme.fontName);
        assertTrue(picker.isFinishing());

        release(row("Theme").findViewById(R.id.RMSettingsTextButtonCell_Button));
        picker = Robolectric.buildActivity(RMSettingsPickerViewController.class, nextStarted()).setup().get();
        picker.listItems.performItemClick(null, 0, 0);
        // Theme number 0 is the first picker entry, shown afterwards as "Classic".
        assertEquals(0, data.globalTheme.themeNr);

        // Called directly so the rows redraw now instead of on their timer.
        settings.cyclicUpdateTimer();
        row("Selected theme: Classic");
        ImageView image = row("Start with dashboard").findViewById(R.id.RMSettingsTextSwitchImageCell_Image_Info);
        // getCreatedFromResId tells which drawable resource the info image was loaded from.
        assertEquals(R.drawable.fa_tachometer_32, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void virtualDeviceButtonShowsAfterAddingItsSensors() {
        RMSettingsViewControllerFrag settings = settings();
        // The button stays hidden until there are sensors to build a virtual device from.
        assertEquals(View.INVISIBLE, row("Virtual device").findViewById(R.id.RMSettingsTextButtonCell_Button).getVisibility());

        // The three IDs match the members used by the virtual-device configure test.
        for (String id : new String[] {"0300F1A2B3C4", "0800F1A2B3C4", "0B00F1A2B3C4"}) {
            // the screen the dashboard's Add sensor row opens
            RMKeyboardViewController keyboard = Robolectric.buildActivity(RMKeyboardViewController.class).setup().get();
            ((EditText) keyboard.findViewById(R.id.RMInput_edit_Text)).setText(id);
            // Each OK press adds the typed ID as a sensor to the shared data.
            keyboard.findViewById(R.id.RMInput_button_OK).performClick();
        }
        settings.cyclicUpdateTimer();
        // Visibility is read after cyclicUpdateTimer because the button is only re-evaluated when
        // the rows update.
        assertEquals(View.VISIBLE, row("Virtual device").findViewById(R.id.RMSettingsTextButtonCell_Button).getVisibility());
    }

    @Test
    public void negativeHalfHourOffsetAndTheOffsetList() {
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
        RMSettingsViewControllerFrag settings = settings();
        row("Time zone of this device: -9:30");
        Spinner offsets = row("Time zone").findViewById(R.id.RMSettingsTextPickerCell_Spinner);
        // Marquesas is 9½ hours behind UTC, which the list shows as "-9:30".
        assertEquals("-9:30", offsets.getSelectedItem());
        // The offset list is disabled while the automatic time zone is on; the click below turns
        // that off.
        assertFalse(offsets.isEnabled());

        ((CheckBox) row("Automatic time zone").findViewById(R.id.RMSettingsTextSwitchImageCell_CheckBox)).performClick();
        settings.cyclicUpdateTimer();
        // Looked up again because the update can replace the cell views.
        offsets = row("Time zone").findViewById(R.id.RMSettingsTextPickerCell_Spinner);
        assertTrue(offsets.isEnabled());
        // The entry after -9:30 is -9:00; the selection callback is posted, hence the idle before
        // the check.
        offsets.setSelection(offsets.getSelectedItemPosition() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // -9:00 is stored in minutes: -9 × 60 = -540.
        assertEquals(-540, data.setting_GUI_timezone);
    }

    @Test
    public void deviceOffsetMissingFromTheListShowsQuestionMark() {
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Eucla"));
        settings();
        // Eucla's offset of +8:45 is not in the offset list, so the device's zone is shown as "?".
        row("Time zone of this device: ?");
    }

    @Test
    public void buttonsAndScreenModeStartTheirIntents() {
        settings();
        release(row("Recommend app").findViewById(R.id.RMSettingsTextButtonCell_Button));
        // The Recommend button wraps an ACTION_SEND intent in EXTRA_INTENT, so the started intent
        // is a chooser around the share.
        assertEquals(Intent.ACTION_SEND, ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        release(row("Rate app").findViewById(R.id.RMSettingsTextButtonCell_Button));
        assertEquals(data.URL_APP_MARKET, nextStarted().getDataString());
        release(row("Gateway").findViewById(R.id.RMSettingsTextButtonCell_Button));
        assertEquals(RMSearchViewController.class.getName(), nextStarted().getComponent().getClassName());
        release(row("Terms and conditions").findViewById(R.id.RMSettingsTextButtonCell_Button));
        assertEquals(RMTermsAndConditionsViewController.class.getName(), nextStarted().getComponent().getClassName());

        ((RadioButton) row("Screen mode").findViewById(R.id.RMSettings3SegmentsCell_Button_01)).performClick();
        // Button_01 of the three-segment Screen mode row stores mode 2 and starts the tab host
        // activity again.
        assertEquals(2, data.setting_screenMode);
        assertEquals(RMTabhostViewControllerFrag.class.getName(), nextStarted().getComponent().getClassName());
    }
}
