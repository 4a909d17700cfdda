package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import java.util.Locale;

/**
 * Application subclass holding process-wide state: connectivity flags, server selection and one
 * task slot per request kind. Each start method returns true only when it launched a new task.
 */
public class RMGlobalData extends Application {

    public static Context globalContext;
    public String stringAppName = "Mobile Alerts";

    public static boolean wifiConnected;
    public static boolean mobileConnected;

    public String standardParameterString;

    public boolean setting_use_testserver;
    public boolean setting_use_https;

    public int setting_pageSize;

    public int markerUpdateAlerts;
    public RMUniversalPostDownloadAndParseTask taskUpdateAlerts;
    public int markerUpdateSetting;
    public RMUniversalPostDownloadAndParseTask taskSensorUpdateSettings;
    public int markerExportSettings;
    public RMUniversalPostDownloadAndParseTask taskExportSettings;
    public int markerMinMaxReset;
    public RMUniversalPostDownloadAndParseTask taskMinMaxReset;
    public int markerCloneSettings;
    public RMUniversalPostDownloadAndParseTask taskCloneSettings;

    public boolean loadingAlertsDone;
    public boolean loadingUpdateSettingDone;
    public boolean loadingExportSettingsDone;
    public boolean loadingMinMaxResetDone;
    public boolean loadingCloneSettingsDone;

    /**
     * Starts the alarm-event history request for one sensor. Returns false when offline with
     * bLockUI set, or when an earlier history task has not finished.
     */
    public boolean loadAlerts(boolean bLockUI, TextView textViewTitle, Handler esHandler, String sensorId, String strFileSystem, Context lContext) {

        if (bLockUI)
            updateConnectedFlags();

        // The connectivity check only applies when bLockUI is true; with false the task starts
        // whatever the flags say, and no error dialog is shown.
        if( wifiConnected || mobileConnected || !bLockUI)
        {
            boolean bStartTask=true;
            // A task that is still PENDING or RUNNING keeps the marker at 1, so the check below
            // refuses a second request of this kind until the first one has FINISHED.
            if (taskUpdateAlerts == null) {
                markerUpdateAlerts = 0;
            } else if (taskUpdateAlerts.getStatus() == AsyncTask.Status.FINISHED) {
                markerUpdateAlerts = 0;
            } else {
            }

            // Also reached with the marker at 1 once the old task has finished, because the reset
            // above runs first.
            if (markerUpdateAlerts != 1) {
                textViewTitle.setText(" Verbinde mit Server: History ...");
                RMGlobalData myApp;
                myApp = (RMGlobalData)getApplicationContext();
                // This is the same Application instance, so the flag is the field of this object.
                // It is cleared here and not set back in this class.
                myApp.loadingAlertsDone=false;

                markerUpdateAlerts = 1;
                taskUpdateAlerts = new RMUniversalPostDownloadAndParseTask(textViewTitle,bLockUI,getBaseContext(),strFileSystem,5,esHandler); //5 = history

                RMGlobalData.ENUM_SENSOR_TYPE tmp_sensortype = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;

                tmp_sensortype=myApp.deviceGetTypeByIDString(sensorId);
                taskUpdateAlerts.sensorType=tmp_sensortype;

                // Must run before standardParameterString is read, since the field is rebuilt on
                // every call and starts each query string.
                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                // Four endpoints: test or production host, each over HTTPS or over HTTP on port
                // 8080. The same choice repeats in every start method.
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/measurements";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/measurements";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/measurements";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/measurements";
                }
                strParameter += String.format("&deviceid=%s",sensorId);
                strParameter += String.format("&alarmeventsonly=%s", "true");

                // Descending order with page 1 requests the first page of that order,
                // setting_pageSize entries long.
                strParameter += String.format("&orderdesc=%s", "true");
                // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is; the %s
                // formats above do not depend on locale.
                strParameter += String.format(Locale.ENGLISH, "&page=%d", 1);
                strParameter += String.format(Locale.ENGLISH, "&pagesize=%d", setting_pageSize);

                // An AsyncTask instance can be executed only once, which is why every request
                // builds a new task instead of reusing the field.
                taskUpdateAlerts.execute(strUrl,strParameter);
            } else {
                bStartTask = false;
            }

            return bStartTask;

        } else {
            if (bLockUI) {
                showErrorPage(true,"",lContext);
            }
            return false;
        }

    }

    /**
     * Uploads the name and alarm settings of one sensor. The settings block appended depends on
     * the sensor type.
     */
    public boolean startSettingsUpload( boolean bLockUI, TextView textViewTitle, Handler esHandler,RMSensorDeviceRecord sensorDev, Context lContext) {

        if (bLockUI)
            updateConnectedFlags();

        if (wifiConnected || mobileConnected || !bLockUI) {
            boolean bStartTask = true;
            if (taskSensorUpdateSettings == null) {
                markerUpdateSetting = 0;
            } else if (taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
                markerUpdateSetting = 0;
            } else {

            }
            if (markerUpdateSetting != 1) {
                textViewTitle.setText(" Verbinde mit Server: Update Settings ...");
                RMGlobalData myApp;
                myApp = (RMGlobalData) getApplicationContext();
                myApp.loadingUpdateSettingDone=false;

                markerUpdateSetting = 1;
                taskSensorUpdateSettings = new RMUniversalPostDownloadAndParseTask(textViewTitle,bLockUI, getBaseContext(), "RMSettingsUpdate.xml", 2, esHandler); //2 = update_settings

                buildStandardParameterString();
                String strParameter = standardParameterString;
                strParameter += String.format("&deviceid=%s", sensorDev.deviceid);
                strParameter += String.format("&name=%s", sensorDev.scannedAndUserData.sensorUserDescription);

                RMGlobalData.ENUM_SENSOR_TYPE tmp_sensortype = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;

                tmp_sensortype = deviceGetTypeByIDString(sensorDev.deviceid);

                // cases are positions in ENUM_SENSOR_TYPE
                switch (tmp_sensortype.ordinal()) {
                    // Cases are enum ordinals, not sensor ID bytes, so inserting or reordering
                    // ENUM_SENSOR_TYPE constants silently moves sensors into other branches here
                    // and in the switches below.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 14:
                    case 15:
                    case 20:
                    case 21:
                    case 22:
                    case 23: {
                        strParameter += sensorDev.alarmsettings.getPostDataForSettingsUpload();

                        break;
                    }
                    case 8: {
                        strParameter += sensorDev.alarmSettingsRainSensor.getPostDataForSettingsUpload();

                        break;
                    }
                    // The smoke detector type also sends its four sub-device names.
                    case 10: {
                        strParameter += sensorDev.alarmSettingsSmokeDetector.getPostDataForSettingsUpload();
                        strParameter += String.format("&%s=%s", "sd1name", sensorDev.sd1name);
                        strParameter += String.format("&%s=%s", "sd2name", sensorDev.sd2name);
                        strParameter += String.format("&%s=%s", "sd3name", sensorDev.sd3name);
                        strParameter += String.format("&%s=%s", "sd4name", sensorDev.sd4name);

                        break;
                    }
                    case 11: {
                        strParameter += sensorDev.alarmSettingsWindmeter.getPostDataForSettingsUpload();

                        break;
                    }
                    case 16: {
                        strParameter += sensorDev.alarmSettingsWindowSensor.getPostDataForSettingsUpload();

                        break;
                    }
                    case 17: {
                        strParameter += sensorDev.alarmSettings3Plus1Sensor.getPostDataForSettingsUpload();

                        break;
                    }
                    case 18: {
                        strParameter += sensorDev.alarmSettingsHumidityMonitor.getPostDataForSettingsUpload();

                        break;
                    }
                    // Ordinals not listed, such as 0, 12, 13, 19 and 24, upload only the device ID
                    // and name.
                    default: {
                        break;
                    }
                }

                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/updatesettings";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/updatesettings";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/updatesettings";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/updatesettings";
                }

                taskSensorUpdateSettings.execute(strUrl,strParameter);
            } else {
                bStartTask = false;
            }
            return bStartTask;
        } else {
            if (bLockUI) {
                showErrorPage(true,"",lContext);
            }
            return false;
        }
    }

    /**
     * Unlike loadAlerts, this always checks connectivity, always locks the UI and always shows the
     * error dialog when offline.
     */
    public boolean startExportSettingsUpload(TextView textViewTitle, Handler esHandler,RMSensorDeviceRecord sensorDev, Context lContext) {

        updateConnectedFlags();
        if (wifiConnected || mobileConnected ) {
            if (taskExportSettings == null) {
                markerExportSettings = 0;
            } else if (taskExportSettings.getStatus() == AsyncTask.Status.FINISHED) {
                markerExportSettings = 0;
            } else {

            }
            if (markerExportSettings != 1) {
                textViewTitle.setText(" Connecting server: Export ...");
                loadingExportSettingsDone=false;

                markerExportSettings = 1;
                taskExportSettings = new RMUniversalPostDownloadAndParseTask(textViewTitle,true, getBaseContext(), "", 6, esHandler); //6 = exportsettings

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/sendmeasurements";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/sendmeasurements";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/sendmeasurements";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/sendmeasurements";
                }

                strParameter += String.format("&deviceid=%s",sensorDev.deviceid);
                // The weekly flag is always sent, as true or false, so the server receives an
                // explicit value either way.
                strParameter += String.format("&email=%s", sensorDev.alarmsettings.exportemail);
                if (sensorDev.alarmsettings.exportweeklyactive)
                    strParameter +="&weeklyexport=true";
                else
                    strParameter +="&weeklyexport=false";
                taskExportSettings.execute(new String[]{strUrl,strParameter});

            } else {

                return false;
            }

        } else {

            showErrorPage(true,"",lContext);
            return false;

        }
        return true;
    }


    /**
     * nParam1 selects which min/max value to reset within the sensor's type. A value with no
     * matching branch, or a type not listed, sends a request with only the device ID.
     */
    public boolean startMinMaxResetUpload(TextView textViewTitle, Handler esHandler,RMSensorDeviceRecord sensorDev, Context lContext, int nParam1) {

        updateConnectedFlags();
        if (wifiConnected || mobileConnected ) {
            if (taskMinMaxReset == null) {
                markerMinMaxReset = 0;
            } else if (taskMinMaxReset.getStatus() == AsyncTask.Status.FINISHED) {
                markerMinMaxReset = 0;
            } else {

            }
            if (markerMinMaxReset != 1) {
                textViewTitle.setText(" Connecting server: MinMaxReset ...");
                loadingMinMaxResetDone=false;

                markerMinMaxReset = 1;
                taskMinMaxReset = new RMUniversalPostDownloadAndParseTask(textViewTitle,true,getBaseContext(), "", 7, esHandler); //7 = minmaxreset

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/resetminmax";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/resetminmax";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/resetminmax";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/resetminmax";
                }
                strParameter += String.format("&deviceid=%s",sensorDev.deviceid);

                ENUM_SENSOR_TYPE sensorType = deviceGetTypeByIDString(sensorDev.deviceid);
                // cases are positions in ENUM_SENSOR_TYPE
                switch (sensorType.ordinal()) {
                    case 1: {
                        if (nParam1==0)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (nParam1==1)
                            strParameter += String.format("&%s=true", "t2reset");

                        break;
                    }
                    case 9: {
                        if (nParam1==0)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (nParam1==1)
                            strParameter += String.format("&%s=true", "hreset");
                        if (nParam1==2)
                            strParameter += String.format("&%s=true", "t2reset");

                        break;
                    }
                    case 14: {
                        if (nParam1==0)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (nParam1==1)
                            strParameter += String.format("&%s=true", "hreset");

                        break;
                    }
                    // For this type 0 resets apreset, 1 resets t1reset and 2 resets hreset; other
                    // types order their indexes differently.
                    case 21: {
                        if (nParam1==0)
                            strParameter += String.format("&%s=true", "apreset");
                        if (nParam1==1)
                            strParameter += String.format("&%s=true", "t1reset");
                        if (nParam1==2)
                            strParameter += String.format("&%s=true", "hreset");

                        break;
                    }
                    default:
                        break;
                }
                taskMinMaxReset.execute(new String[]{strUrl,strParameter});

            } else {

                return false;
            }

        } else {

            showErrorPage(true,"",lContext);
            return false;

        }
        return true;
    }

    /**
     * Sends sNewDeviceId as newphoneid. The same single-task gating and offline error dialog apply
     * as in the other uploads.
     */
    public boolean startCloneSettingsUpload(TextView textViewTitle, Handler esHandler,String sNewDeviceId, Context lContext) {

        updateConnectedFlags();
        if (wifiConnected || mobileConnected ) {
            if (taskCloneSettings == null) {
                markerCloneSettings = 0;
            } else if (taskCloneSettings.getStatus()==AsyncTask.Status.FINISHED) {
                markerCloneSettings = 0;
            } else {

            }
            if (markerCloneSettings!=1) {
                textViewTitle.setText(" Connecting server: Clone ...");
                loadingCloneSettingsDone=false;

                markerCloneSettings = 1;
                taskCloneSettings = new RMUniversalPostDownloadAndParseTask(textViewTitle,true,getBaseContext(), "",8,esHandler); //8 = clonesettings

                buildStandardParameterString();
                String strParameter = standardParameterString;
                String strUrl = "";
                if (setting_use_testserver) {
                    if(setting_use_https)
                        strUrl = "https://test.measure-cloud.example/api/v1/device/clonephoneid";
                    else
                        strUrl = "http://test.measure-cloud.example:8080/api/v1/device/clonephoneid";
                } else {
                    if(setting_use_https)
                        strUrl = "https://www.measure-cloud.example/api/v1/device/clonephoneid";
                    else
                        strUrl = "http://www.measure-cloud.example:8080/api/v1/device/clonephoneid";
                }
                strParameter += String.format("&%s=%s","newphoneid",sNewDeviceId);
                taskCloneSettings.execute(new String[]{strUrl,strParameter});

            } else {

                return false;
            }

        } else {

            showErrorPage(true,"",lContext);
            return false;

        }
        return true;
    }

    private String NSLocalizedString(int stringID) {
        return getResources().getString(stringID);
    }

    /**
     * With bStandard true the generic message is shown and sDetailedError is ignored.
     */
    public void showErrorPage( boolean bStandard, String sDetailedError, Context lContext) {

        if (bStandard) {
            dialogErrorOK(NSLocalizedString(R.string.HISTORY_08),lContext);
        } else {
            dialogErrorOK(NSLocalizedString(R.string.HISTORY_07)+" "+sDetailedError,lContext);
        }
    }

    /**
     * Shows a single error dialog. Any exception while building or showing it is only logged, so
     * callers never see a failure.
     */
    public void dialogErrorOK (String strMessage, Context lContext) {
        try {
            // A Context that is not an Activity throws ClassCastException here, which the catch
            // below only logs, so no dialog appears.
            Activity activity = (Activity)lContext;
            // No dialog is shown while the activity is finishing.
            if (!activity.isFinishing())
            {
            } else {
                return;
            }
            AlertDialog.Builder lDialog ;
            if (lContext==null)
                lDialog  = new AlertDialog.Builder(globalContext,R.style.CustomTheme_Dialog);
            else
                lDialog  = new AlertDialog.Builder(lContext,R.style.CustomTheme_Dialog);


            String strTitle = stringAppName;
            String strCancel = NSLocalizedString(R.string.Cancel);

            lDialog.setNegativeButton(strCancel, null);
            String strOK = NSLocalizedString(R.string.SEARCH_08);
            // The listener does nothing; a click only dismisses the dialog through AlertDialog's
            // default behaviour.
            lDialog.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {

                }
            });


            RMDialogBuilder rmDialogBuilder = new RMDialogBuilder();
            // Styling uses the static globalContext, not lContext.
            rmDialogBuilder.setRMDialogGUI(globalContext, lDialog, strTitle, strMessage);
            AlertDialog alertDialog =lDialog.create();

            alertDialog.show();
            // Keep this after show(), because an AlertDialog creates its buttons only when it is
            // shown.
            rmDialogBuilder.setRMDialogButtonGUI(globalContext,alertDialog,false,false);

        } catch (Exception e) {
            Log.e("RMINFO", "RMGlobalData dialogErrorOK: " + e.getLocalizedMessage());
        }
    }

    public ENUM_SENSOR_TYPE deviceGetTypeByIDString(String sensorIdString) {
        ENUM_SENSOR_TYPE result = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;
        // Only 12-character IDs are decoded; any other length gives SENSOR_ID_00_UNKOWN, and a
        // null ID throws NullPointerException.
        if (sensorIdString.length()==12) {
            String tmp = sensorIdString.substring(0,2);
            int nVal = 0;
            try {
                // The first two characters are read as hex, e.g. "0B" gives 11, which maps to
                // SENSOR_ID_0B_TYPE_D_V_V, and "FF" gives 255. parseInt also accepts a sign, so
                // "-1" gives -1 and falls to unknown.
                nVal = Integer.parseInt(tmp,16);
                result = deviceGetTypeByID(nVal);
            } catch (NumberFormatException nfe ) {
                // a non-hex prefix leaves the type unknown
            }
        }
        return result;
    }

    /**
     * Only the IDs listed here map to a type; every other value, including 12, 13, 19, 20 and 22,
     * stays SENSOR_ID_00_UNKOWN.
     */
    public ENUM_SENSOR_TYPE deviceGetTypeByID(int nSensorID) {
        ENUM_SENSOR_TYPE nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;
        switch (nSensorID) {
            case (1):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP;
                break;
            }
            case (2):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_02_TYPE_T;
                break;
            }
            case (3):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H;
                break;
            }
            case (4):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H;
                break;
            }
            case (5):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H;
                break;
            }
            case (6):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_06_TYPE_T_TP_H;
                break;
            }
            case (7):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H;
                break;
            }
            case (8):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN;
                break;
            }
            case (9):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H;
                break;
            }
            case (10):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T;
                break;
            }
            case (11):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V;
                break;
            }
            case (14):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H;
                break;
            }
            case (15):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP;
                break;
            }
            case (16):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W;
                break;
            }
            case (17):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH;
                break;
            }
            case (18):
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH;
                break;
            }
            case 21:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_15_TYPE_S1_S2_S3_S4;
                break;
            }
            case 23:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC;
                break;
            }
            case 24:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H;
                break;
            }
            case 33:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_21_TYPE_CO2_T_H;
                break;
            }
            case 32:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_20_TYPE_T;
                break;
            }
            case 255:
            {
                nRetValue = ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE;
                break;
            }
            default:
            {
                //Unknown Value
                break;
            }
        }
        return nRetValue;
    }

    /**
     * True for ordinals 1 to 11 and 14 to 24. Ordinal 0, 12, 13 and anything above 24 are reported
     * unavailable.
     */
    public boolean isSensorTypeAvailable(ENUM_SENSOR_TYPE nSensorType) {
        boolean bRetVal=true;
        // cases are positions in ENUM_SENSOR_TYPE
        switch (nSensorType.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            {
                break;
            }
            default:
            {
                bRetVal = false;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * Number of measurements per sensor type. Any ordinal not listed, including 0, gets 3.
     */
    public int deviceGetNrOfMeasuremnts(ENUM_SENSOR_TYPE nSensorType) {
        int nRetValue=4;
        // cases are positions in ENUM_SENSOR_TYPE
        switch (nSensorType.ordinal()) {
            case 1:
            case 3:
            case 14:
            case 15:
            case 18:
            case 20:
            {
                nRetValue=2;
                break;
            }
            case 2:
            case 8:
            case 16:
            case 22:
            {
                nRetValue=1;
                break;
            }
            // These keep the initial value 4.
            case 5:
            case 7:
            {
                break;
            }
            case 10:
            {
                nRetValue=5;
                break;
            }
            case 17:
            {
                nRetValue=8;
                break;
            }
            // This position reports no measurements at all.
            case 19:
            {
                nRetValue=0;
                break;
            }
            case 24:
            {
                nRetValue=6;
                break;
            }
            default:
            {
                nRetValue=3;
                break;
            }
        }
        return nRetValue;
    }
}
