/*
 * Builds the rows of a wind meter history list, one per measurement range record held by the
 * parent view controller. getView inflates or reuses a row, caches its widgets in a view holder
 * stored in the view's tag, applies the global theme colors, then hands off to
 * getValueForHistoryValue. That method maps the list position to a record index, with the order
 * reversed when the controller shows data inverted, and fills in the description, the start and
 * stop times, and the converted gust and speed values. It also decides whether a section header
 * appears, sets the row height in dp, and highlights the controller's selected row.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RMWindmeterHistoryValueCell extends ArrayAdapter<String>{

	int type;
	
	RMWindmeterHistoryViewController parentVC;
	
	/**
	 * Looks up a string resource through the adapter's context, so labels follow the device
	 * language.
	 */
	private String NSLocalizedString(int pRId)
	{
		return this.context.getResources().getString(pRId);
	}

	private final Context context;
	/**
	 * Row keys as numeric strings, one-based, so "1" maps to row 0.
	 */
	private final String[] Ids;
	private final int rowResourceId;
	
	/**
	 * The parent controller is the single source of records, units, formats, selection and display
	 * mode, and each binding reads it fresh.
	 */
	public RMWindmeterHistoryValueCell(Context context , int resource , String[]Ids,RMWindmeterHistoryViewController parentViewController) {
		super(context, resource,Ids);
		this.context = context;
		this.Ids = Ids;
		this.rowResourceId = resource;
		parentVC = parentViewController;
	}
		  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  View rowView;
	    // reuse views
		  
		int row = Integer.parseInt( Ids[position])-1;
		rowView = convertView;
	    // Widgets are looked up only when a new view is inflated; recycled views get their holder
	    // back from the tag below.
	    if (rowView == null) 
	    {
		  	
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      rowView = inflater.inflate(rowResourceId, parent, false);
	      
	      ViewHolderWindmeterHistoryValue viewHolder = new ViewHolderWindmeterHistoryValue();
	      viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMWindmeterHistoryValueCell);
	      
	      viewHolder.labelSection = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Section);
	      viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCelll_Label_TopSeparator);
		  viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Description);
		  
		  viewHolder.labeldate = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Date);
		  viewHolder.labelValueWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_ValueWindGust);
		  viewHolder.labelUnitWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_UnitWindGust);
		  viewHolder.labelValueWindSpeed = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_ValueWindSpeed);
		  viewHolder.labelUnitWindSpeed = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_UnitWindSpeed);
	      
	      rowView.setTag(viewHolder);

	    }

	    // fill data
	    RMWindmeterHistoryValueCell.ViewHolderWindmeterHistoryValue holder = (RMWindmeterHistoryValueCell.ViewHolderWindmeterHistoryValue) rowView.getTag();
		// The holder is rebound on every call because a recycled view may have shown another row
		// before.
		holder.row =  row;
		RMGlobalData globalData = (RMGlobalData) this.context.getApplicationContext();

		holder.labelTopSeparator.setBackgroundColor(globalData.globalDarkgreyColor);
		holder.layoutContent = globalData.globalTheme.setSubviewFonts(holder.layoutContent);
		// This background is later replaced by the selection or separator color at the end of
		// getValueForHistoryValue.
		rowView.setBackgroundColor(globalData.globalHeaderGreyColor );
		
		holder.labelDescription.setTextColor(globalData.globalTextColor);
		
		holder.labeldate.setTextColor(globalData.globalTextColor);
		holder.labelValueWindGust.setTextColor(globalData.globalTextColor);
		holder.labelUnitWindGust.setTextColor(globalData.globalTextColor);
		holder.labelValueWindSpeed.setTextColor(globalData.globalTextColor);
		holder.labelUnitWindSpeed.setTextColor(globalData.globalTextColor);

	    rowView =  getValueForHistoryValue(rowView ,parent,row,holder);
	    return rowView;
	  }
	  
	  View getValueForHistoryValue(View cell ,ViewGroup parent ,int row ,  RMWindmeterHistoryValueCell.ViewHolderWindmeterHistoryValue rowData)
	  {
		  RMGlobalData globalData = (RMGlobalData) this.context.getApplicationContext();
		  RMUnits units =  new RMUnits();
		  
		  ArrayList<String > arrUnitStr = parentVC.getArrayUnitsStr();
		  ArrayList<String > arrFormatStr = parentVC.getArrayFormatStr();
		  
		  int selectedRow = parentVC.selectedRowWindmeterHistoryValue;
		  
		  int rowReal = row;
		  if(parentVC.showDataInverse){
			  // In inverse mode the list runs back to front: with 10 records, display row 0 reads
			  // record 9 and row 9 reads record 0.
			  rowReal = parentVC.getNrOfMeasurementRecords()-1-row;
		  }
		  RMWindmeterRangeRecord record = parentVC.getWindmeterRangeRecord(rowReal);
		  
		  float height = parentVC.tableGraphheight / this.context.getResources().getDisplayMetrics().density;  // -> dp
		  float wMax = parentVC.maxMeasurementValue;
		  int myDrawMode = parentVC.drawMode;

		  //wgMax
		  float heightWindGust =0;
		  // If the maximum measurement is zero, both heights stay 0 and no division by zero
		  // occurs.
		  if(wMax !=0)
		  {
			  if(myDrawMode ==0){
				  heightWindGust =  record.wgMax;
			  }
			  else{
				  
				  // In the non-zero draw mode the value is first scaled linearly to the graph
				  // height, then mapped onto a log scale. For example, with height 100 dp, wMax 20
				  // and wgMax 10, this gives 50, then log10(50)/log10(100)*100 ≈ 84.9, which is
				  // truncated to 84.
				  heightWindGust =  record.wgMax/wMax*height;
				  
				  //Can't take log of zero!
				  if(heightWindGust == 0){
					  // A zero value is raised to 1 so that log10 returns 0 and not negative
					  // infinity.
					  heightWindGust =1;
				  }
				  
				  //Logarithmus base 
				  double base = Math.log10(height);
				  double lheightWindGust = Math.log10(heightWindGust);
				  heightWindGust = (int)((lheightWindGust / base) * height);

			  }
		  }
		  
		//wsMax
		  float heightWindSpeed =0;
		  if(wMax !=0)
		  {
			  if(myDrawMode ==0){
				  heightWindSpeed =  record.wsMax;
			  }
			  else{
				  
				  // Same linear-then-logarithmic scaling as for the gust value above.
				  heightWindSpeed =  record.wsMax/wMax*height;
				  //Can't take log of zero!
				  if(heightWindSpeed == 0){
					  heightWindSpeed =1;
				  }
				  //Logarithmus base
				  double base = Math.log10(height);
				  double lheightWindSpeed = Math.log10(heightWindSpeed);
				  heightWindSpeed = (int)((lheightWindSpeed / base) * height);
				  
			  }
		  }
		  
		  rowData.labelDescription.setTextColor(globalData.globalTextColor);
		  rowData.labeldate.setTextColor(globalData.globalTextColor);
		  rowData.labelValueWindGust.setTextColor(globalData.globalTextColor);
		  rowData.labelUnitWindGust.setTextColor(globalData.globalTextColor);
		  rowData.labelValueWindSpeed.setTextColor(globalData.globalTextColor);
		  rowData.labelUnitWindSpeed.setTextColor(globalData.globalTextColor);
		    
		  rowData.labelDescription.setBackgroundColor(Color.TRANSPARENT);
		  rowData.labeldate.setBackgroundColor(Color.TRANSPARENT);
		  rowData.labelValueWindGust.setBackgroundColor(Color.TRANSPARENT);
		  rowData.labelUnitWindGust.setBackgroundColor(Color.TRANSPARENT);
		  rowData.labelValueWindSpeed.setBackgroundColor(Color.TRANSPARENT);
		  rowData.labelUnitWindSpeed.setBackgroundColor(Color.TRANSPARENT);
		  
	  	  String dateString = "";
		  // The segment index picks the description format: 1 gives a time, 2 a date, 3 a
		  // localized prefix plus the record's additional value, and 4 a month name. Any other
		  // index leaves the description empty.
		  switch (parentVC.selectedSegmentIndex){
	  	    case 1:
	  	    	dateString = globalData.RMgetTimeStringFromGlobalSettings(record.tsStart);
	  	        break;
	  	    case 2:
	  	    	dateString = globalData.RMgetDateStringFromGlobalSettings(record.tsStart);
	  	        break;
	  	    case 3:
	  	        dateString =String.format(Locale.ENGLISH,"%s %d",NSLocalizedString(R.string.RAIN_HISTORY_03),(int)record.additionalValue);
	  	        break;
	  	    case 4:
				Calendar cal = Calendar.getInstance();
				// tsStart is in seconds, so it is multiplied by 1000L, as a long, to get the
				// milliseconds that Date expects.
				cal.setTime(new Date(record.tsStart*1000L));
				dateString = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
				break;
	  	    }
		  
		  rowData.labelDescription.setText(dateString);
		  	    
		  // Gust and speed share the unit at index 1. Both values are converted from meters per
		  // second, but they are formatted with format indices 1 and 2.
		  String unit = arrUnitStr.get(1);
		  float windgustSystem =  units.getConvertedSpeedFromMeterPerSeconds(record.wgMax);
		  float windspeedSystem =  units.getConvertedSpeedFromMeterPerSeconds(record.wsMax);
		  
		  String valueSpeedText  = globalData.getFormattedValueString(1, arrFormatStr, windspeedSystem);
		  rowData.labelValueWindSpeed.setText(valueSpeedText);
		  String valueGustText = globalData.getFormattedValueString(2, arrFormatStr,windgustSystem);
		  rowData.labelValueWindGust.setText(valueGustText);
		  
		  rowData.labelUnitWindSpeed.setText(unit);
		  rowData.labelUnitWindGust.setText(unit);
		  	    
		  long startdate = record.tsStart;
		  
		  String startString ="";
		  String stopString = "";
		  
		  // When the data is inverted, the start and stop strings are swapped, so the first line
		  // shows tsStop.
		  if(parentVC.showDataInverse){
			  stopString = globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(startdate);
			  startString  = globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(record.tsStop);
		  }
		  else {
			  startString = globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(startdate);
			  stopString = globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(record.tsStop);
		  }
		  rowData.labeldate.setText(String.format("%s\n%s",startString, stopString));
		  // setTextSize with a bare number uses scaled pixels, so this is 10 sp.
		  rowData.labeldate.setTextSize(10);
		     
	   // Section
		  boolean showSection = false;
		  // The first displayed row never gets a header. Other rows show one when their section
		  // differs from that of the row displayed just above.
		  if(row!=0)
		  {
			  int sectionCurrent = parentVC.getSectionForRow(rowReal);
			  int sectionPrev =-1;
			  if(parentVC.showDataInverse){
				  // In inverse mode the row displayed above holds the next record index, not the
				  // previous one.
				  sectionPrev = parentVC.getSectionForRow(rowReal+1);
			  }
			  else
			  {
				  sectionPrev = parentVC.getSectionForRow(rowReal-1);
			  }
			  
			  if(sectionCurrent != sectionPrev)
			  {
				  showSection = true;
			  }
		  }
		  // Rows are 50 dp tall, or 70 dp when the section label is visible, which makes room for
		  // the header.
		  float cellHeight = 50;
		  if(showSection)
		  {
			  rowData.labelSection.setVisibility(View.VISIBLE);
			  int color = globalData.globalTheme.getBackgroundColorForSection(Color.WHITE);
		  	  rowData.labelSection.setBackgroundColor(color);
		  	  color = globalData.globalTheme.getTextColor(Color.BLACK);
		  	  rowData.labelSection.setTextColor(color);
		  	  	
		  	  int sec = parentVC.getSectionForRow(rowReal);
		  	  String str = parentVC.getSectionStr(sec);
		  	  rowData.labelSection.setText(str);
		  	  cellHeight = 70;
		  }
		  else
		  {
			  rowData.labelSection.setVisibility(View.GONE);
		  }
		  rowViewSetHeight(cell ,cellHeight);	   
		
		  // The selection is compared against the display row, not the record index, so it follows
		  // the on-screen position.
		  if(row == selectedRow){
			  int yellowColor = 	globalData.globalYellowColor;
			  int milkGlas = globalData.globalTheme.getColoredMilkglasColor(yellowColor,0.7f);	
			  cell.setBackgroundColor(milkGlas);
		  }
		  else
		  {
			  cell.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
		  }
		  
	  	  return cell;
	  }
	  /**
	   * Caches the widget references of one inflated row, so that binding avoids repeated
	   * findViewById calls.
	   */
	  static class ViewHolderWindmeterHistoryValue {
		    public int row;
		    public LinearLayout layoutContent;
		    //Section
		    public TextView labelSection;
		    public TextView labelTopSeparator;
		    public TextView labelDescription ;
		    public TextView labeldate ;
		    public TextView labelValueWindGust ;
		    public TextView labelUnitWindGust ;
		    public TextView labelValueWindSpeed ;
		    public TextView labelUnitWindSpeed ;
	  }
	  
		void rowViewSetHeight(View view, float heightDp)
		{
			// The dp height is truncated to an int before it is converted to pixels using the
			// display density.
			int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)heightDp, this.context.getResources().getDisplayMetrics());
			
			ViewGroup.LayoutParams lp = view.getLayoutParams();
	      	// A view with no layout parameters yet gets new ones that fill the parent's width at
	      	// the computed height.
	      	if(lp== null){
	      		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
	      	}
	      	else
	      	{
	      		lp.height = heightPx;
	      		view.setLayoutParams(lp);
	      	}
	    }
}
