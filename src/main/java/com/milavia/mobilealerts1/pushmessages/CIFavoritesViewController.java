/*
 * Lists the user's favorite events followed by pending push messages. Tapping a row highlights it;
 * in edit mode, tapping a row asks for confirmation and then deletes it. Rows are rebuilt from
 * GlobalData: event records come from GlobalData.arrayFavorites, and each push message becomes a
 * record with a negative id. The result is sorted and held in static lists exposed through
 * GetByRow and GetSelectedRow. rebuildFavorites reruns whenever GlobalData.favoritesChanged is
 * set, checked on restart, on resume and by a 100 ms timer on the main thread. The flag is cleared
 * before each rebuild, and leaving edit mode stores messages and favorites via GlobalData.
 */
package com.milavia.mobilealerts1.pushmessages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CIFavoritesViewController extends Activity {


    //-------------------------------------------------------------------------------------------
    RMGlobalData            GlobalData = null;

    /**
     * Static, with -1 meaning no selection. Its parity decides which stripe color the previously
     * highlighted row gets back.
     */
    static int selectedRow = -1;
    /**
     * The row view currently highlighted; cleared after a deletion because that view may now show
     * another record.
     */
    private View currentSelectedView;

    //-------------------------------------------------------------------------------------------
    TextView    labelSection=null;

    Button      processButton=null;
    ListView    tableFavorites = null;
    /**
     * Toggled by processButton; it decides whether a row tap goes to ClickShow or to ClickDelete.
     */
    boolean     isEditing = false;
    int         nrPushMessages = 0;

    /**
     * Static, and replaced with new lists by buildFavoritesFromGlobalData rather than cleared.
     * resortFavorites and ClickDelete keep arrayEventIds index-aligned with the rows.
     */
    public static ArrayList<EventRecord> arrayFavoritesAndPush = new ArrayList<>();
    public static ArrayList<Integer>     arrayEventIds = new ArrayList<>();

    /**
     * Recreated by buildItemAdapter on every rebuild or deletion; it only receives the row numbers
     * as strings.
     */
    public CIFavoritesItemAdapter eventAdapter = null;
    Timer timer;

    //-------------------------------------------------------------------------------------------
    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // call ApplicationContext
        GlobalData = ((RMGlobalData)this.getApplicationContext());
        // Android may start this screen before the tab host has run the app's start-up
        if ( GlobalData.globalMainRegister == null )
            GlobalData.globalMainRegister = new RMMainRegister(this, this);
        // Font scale is applied before setContentView so the inflated layout picks it up.
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.ci_favoritesviewcontroller);

        //--------------------------------------
        processButton = (Button)findViewById(R.id.HKFavoritesButtonDelete);
        processButton.setBackgroundResource(R.drawable.hk_btn_default_holo_light);
        processButton.setOnClickListener(actionChangeFavorites);
        processButton.setText("Bearbeiten");

        //--------------------------------------
        labelSection = (TextView)findViewById(R.id.HKFavoritesTextSection);
        labelSection.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_DARK_GRAY));

        tableFavorites = (ListView)findViewById(R.id.HKFavoritesListView);
        tableFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                ClickShow(view, position);
            }
        });

        // The drawable is resolved by name at runtime; getIdentifier returns 0 when no resource of
        // that name exists.
        int imageId = getResources().getIdentifier("icon_", "drawable", getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        RMTableBackgroundBuilder rmTableBackgroundBuilder = new RMTableBackgroundBuilder();
        tableFavorites.setBackgroundDrawable( rmTableBackgroundBuilder.createDrawable(this, bitmap, 255) );

        //--------------------------------------
        nrPushMessages = 0;
        // When there are no favorites, rebuildFavorites builds an empty adapter and the header
        // shows the prompt.
        rebuildFavorites();
        updateListView();

        //---- a timer to handle cyclic updates --------------------------------------------------
        final Handler handler = new Handler();
        // Ticks run on the UI thread via the Handler created here. The timer is cancelled only in
        // onDestroy, so it keeps polling while the activity is stopped.
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override public void run() {
                handler.post(new Runnable() {
                    @Override public void run() {

                        checkFavoritesChanged();
                    }
                });
            }
        };
        timer.schedule( timerTask, 0, 100);

    }

    //-------------------------------------------------------------------------------------------
    @Override public void onStart() {
        super.onStart();

        //--------------------------------------
        setTitle("Mobile Alerts: Favoriten");

    }

    //-------------------------------------------------------------------------------------------
    @Override public void onRestart() {
        super.onRestart();
        RMDbgLog.i("HKFavoritesViewController", "onRestart()");
        // Covers changes made while another screen was in front.
        if ( GlobalData.favoritesChanged ) {
            GlobalData.favoritesChanged = false;
            rebuildFavorites();
        }
    }

    public void onResume() {
        super.onResume();
        RMDbgLog.i("HKFavoritesViewController", "onResume()");

        if ( GlobalData.favoritesChanged ) {
            GlobalData.favoritesChanged = false;
            rebuildFavorites();
        }

    }

    @Override public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Order matters: the lists are rebuilt first, then sorted, and only then is the adapter built,
     * so its row count matches the sorted list before it is attached.
     */
    void rebuildFavorites() {

        buildFavoritesFromGlobalData();
        updateLeftButton();

        // An empty result gets an empty adapter, so no previous rows stay on the list.
        resortFavorites();
        buildItemAdapter();
        updateListView();
    }


    //----------------------------------------------------------------
    void checkFavoritesChanged() {

        // The flag is cleared before rebuilding, so one change triggers exactly one rebuild even
        // across timer ticks.
        if ( GlobalData.favoritesChanged ) {
            GlobalData.favoritesChanged = false;
            rebuildFavorites();
        }
    }

    //-------------------------------------------------------------------------------------------
    public void restartFirstActivity() {

        // Restarts this activity with its own intent. Transitions are suppressed both around
        // finish() and around startActivity() so no animation is shown.
        Intent i = getIntent();
        overridePendingTransition(0, 0);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(i);
    }


    //-------------------------------------------------------------------------------------------
    // Data Management
    //-------------------------------------------------------------------------------------------
    public static EventRecord GetByRow(int row) {
        // Throws IndexOutOfBoundsException for a row outside the current list, including -1.
        return arrayFavoritesAndPush.get(row);
    }

    public static int GetSelectedRow() {
        return selectedRow;
    }

    void updateListView() {
        RMDbgLog.i("CIFavoritesViewController", "updateListView");
        // The header text is refreshed before the adapter is set, so counts and rows come from the
        // same list state.
        labelSection.setText(titleForHeaderInSection(0));
        tableFavorites.setAdapter(eventAdapter);
    }

    void updateLeftButton() {

        // The edit button is hidden (GONE) when there is nothing to edit.
        if ( arrayFavoritesAndPush.size() > 0 )
            processButton.setVisibility(View.VISIBLE);
        else
            processButton.setVisibility(View.GONE);
    }

    //-------------------------------------------------------------------------------------------
    String titleForHeaderInSection( int section) {

        String title;

        if ( section == 0 ) {

            if ( arrayFavoritesAndPush.size() == 0 )
                title = String.format(Locale.getDefault(), "Bitte w\u00e4hlen Sie Ihre Favoriten!" );
            else {
                // Event count is rows minus push messages; e.g. 5 rows with 2 messages gives "3
                // Event(s), 2 Nachricht(en)".
                title = String.format(Locale.getDefault(), "Meine Favoriten: %d Event(s), %d Nachricht(en)", arrayFavoritesAndPush.size() - GlobalData.arrayPushMessages.size(), GlobalData.arrayPushMessages.size());
            }

        } else {

            String appType = "Mobile Alerts";
            title = String.format(Locale.getDefault(), "%s Nachrichten: %d", appType, arrayFavoritesAndPush.size());
        }
        return title;
    }


   void resortFavorites() {

        // Uses EventRecord's natural ordering. arrayEventIds is rebuilt afterwards so that index i
        // again holds the id of row i.
        Collections.sort(arrayFavoritesAndPush);
        arrayEventIds.clear();
        for (EventRecord r : arrayFavoritesAndPush) {
            arrayEventIds.add(r.eventId);
        }
   }


   void buildItemAdapter() {
        int len = arrayFavoritesAndPush.size();
        // Rows are labelled "1".."len"; e.g. 3 records give {"1","2","3"}, and zero records give
        // an empty adapter.
        String s[] = new String[len];
        for ( int i=0; i< len; i++ )
            s[i] = Integer.toString(i+1);
        eventAdapter = new CIFavoritesItemAdapter( this, R.layout.ci_favoritescell, s);

    }


    //-------------------------------------------------------------------------------------------
    // Handle View Buttons
    //-------------------------------------------------------------------------------------------
    View.OnClickListener actionChangeFavorites = new View.OnClickListener() {
        public void onClick(View v)  {
            RMDbgLog.i("actionChangeFavorites", "Reload data ...");

            // setAdapter in updateListView resets the scroll position, so the first visible row is
            // saved here and restored right after.
            int firstPos = tableFavorites.getFirstVisiblePosition();
            updateListView();
            tableFavorites.setSelection(firstPos);

            isEditing = !isEditing;
            if ( isEditing == true ) {
                processButton.setText("Fertig");
                processButton.setTextColor(getResources().getColor(R.color.HK_COLOR_RED));
                tableFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id)
                    {
                        ClickDelete(view, position);
                    }
                });
            } else {
                processButton.setText("Bearbeiten");
                processButton.setTextColor(getResources().getColor(R.color.HK_COLOR_BLACK));
                // Persisting happens only when leaving edit mode, after any deletions made while
                // editing.
                GlobalData.storeMessagesInUserDefaults();
                GlobalData.storeFavoritesInUserDefaults();
                tableFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id)
                    {
                        ClickShow(view, position);
                    }
                });
            }
        }
    };

    //---------------------------------------------------------------
    boolean getIsInFavorites(int eventID) {

        boolean result = false;
        // Linear search over the rows; the first match ends the loop.
        for ( int i=0; i<arrayFavoritesAndPush.size(); i++ ) {
            EventRecord rec = arrayFavoritesAndPush.get(i);
            if ( rec.eventId == eventID ) {
                result = true;
                break;
            }
        }
        return result;
    }

    //---------------------------------------------------------------
    boolean buildFavoritesFromGlobalData()
    {

        // New lists replace the old ones, so the duplicate check below only sees ids added during
        // this build.
        arrayEventIds = new ArrayList<>();
        arrayFavoritesAndPush = new ArrayList<>();

        // Duplicate ids are skipped. For example ids [7, 9, 7] add 7 and 9, taking records at
        // indices 0 and 1; an id whose index has no record in arrayFavorites still enters
        // arrayEventIds.
        for ( int i=0; i<GlobalData.arrayEventIds.size(); i++ ) {

            Integer idObj = GlobalData.arrayEventIds.get(i);
            int id = idObj;

            // check if already in stored Favorites Array
            if ( getIsInStoredFavorites(id) == -1 ) {

                // Add to FavoritesIDs
                arrayEventIds.add(idObj);

                // Add to Favorites Array
                if ( i < GlobalData.arrayFavorites.size() ) {
                    EventRecord evRec = GlobalData.arrayFavorites.get(i);
                    arrayFavoritesAndPush.add(evRec);
                }
                RMDbgLog.i("buildFavoritesFromGlobalData", "Added to favorites event ID: " + id);
            }
        }

        // Add new push messages to Favorites Array
        for ( int i=0; i< GlobalData.arrayPushMessages.size(); i++ ) {
            EventRecord evRec = new EventRecord();
            // Negative ids keep push messages apart from event ids: the first message gets -1, the
            // second -2.
            evRec.eventId = -(i+1);
            evRec.eventDescription = GlobalData.arrayPushMessages.get(i);
            evRec.eventDetailDescription = "";
            evRec.eventDate = "Mobile Alerts";
            evRec.eventTime = "Nachricht";

            arrayFavoritesAndPush.add( evRec );
            RMDbgLog.i("buildFavoritesFromGlobalData", "Added push id: " + evRec.eventId);
        }
        // Always returns false, whatever was added.
        return false;
    }

    //------------------------------------------------------------------------------------------
    int getIsInStoredFavorites(int eventId) {
        // Searches this screen's arrayEventIds, not GlobalData's. The Integer element is unboxed
        // before ==, so values are compared, not references.
        for (int i = 0; i < arrayEventIds.size(); i++) {
            if (arrayEventIds.get(i) == eventId)
                return i;
        }
        return -1;
    }

    //---------------------------------------------------------------
    void ClickShow(View view, int row) {
        // selected item
        RMDbgLog.i("onItemClick", "selected: " + row);

        // The previous row gets its stripe back using the old selectedRow before it is
        // overwritten; e.g. a previous row 3 becomes light gray.
        if (currentSelectedView != null && currentSelectedView != view) {
            // unselect the previous view
            if (selectedRow % 2 == 0) {
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
            } else {
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
            }
        }
        currentSelectedView = view;
        view.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
        selectedRow = row;

    }



    //---------------------------------------------------------------
    void ClickDelete(View view, final int row) {

        if (currentSelectedView != null && currentSelectedView != view) {
            // unselect the previous view
            if (selectedRow % 2 == 0) {
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
            } else {
                currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
            }
        }
        currentSelectedView = view;
        // Red marks the row pending deletion; if the user cancels, it stays red until another row
        // is tapped.
        view.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_RED));

        selectedRow = row;

        AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.CustomTheme_Dialog);
        builder.setTitle("Eintrag bearbeiten:");
        builder.setMessage("Wollen Sie diesen Eintrag l\u00f6schen?");
        builder.setNegativeButton("Abbruch", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // row is final and captured at tap time, so the dialog deletes the row that was
                // tapped even if the list scrolls.
                EventRecord evRec = arrayFavoritesAndPush.get(row);

                RMDbgLog.i("ClickDelete", "Remove position : " + row);

                // Rows below the favorites count are treated as events and removed from stored
                // favorites only when their id is stored. Other rows map to push messages; e.g. 4
                // favorites and row 5 give push index 1.
                if ( row < GlobalData.arrayFavorites.size() ) {
                    // mobile alerts event
                    if (GlobalData.getIndexInStoredFavoriteIDs( evRec.eventId) != -1) {
                        //---- remove from stored Favorites Array
                        GlobalData.removeFromFavorites(evRec.eventId, true);
                        RMDbgLog.i("ClickDelete", "Remove id from favorites: " + evRec.eventId);
                    }

                } else {
                    // push message

                    int pushIndex = row - GlobalData.arrayFavorites.size();

                    GlobalData.arrayPushMessages.remove(pushIndex);

                    RMDbgLog.i("ClickDelete", "Remove push message nr: " + pushIndex);

                }

                //---- remove from current Array
                arrayFavoritesAndPush.remove(row);
                // row is an int, so remove(int) deletes by index rather than by value, keeping
                // arrayEventIds aligned with the rows.
                arrayEventIds.remove(row);
                //--------------------------------------------------------------

                tableFavorites.invalidateViews();

                // Selection is reset because the old view and index may now belong to a different
                // record.
                selectedRow = -1;
                currentSelectedView = null;

                // Scroll position is kept while the adapter is rebuilt with one fewer row.
                int firstPos = tableFavorites.getFirstVisiblePosition();
                buildItemAdapter();
                updateListView();
                tableFavorites.setSelection(firstPos);

            }

        });

        builder.show();
    }

}
