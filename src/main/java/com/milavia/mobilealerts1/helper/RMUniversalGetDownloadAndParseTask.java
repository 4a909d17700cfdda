/*
 * Fetches one URL with an HTTP GET on a background thread, decodes the body as UTF-8 and, for
 * parser type 0, turns the JSON into SSID records held in arraySSIDs. The URL passed to execute()
 * is the one fetched; the constructor's url is only stored. Progress text goes to the optional
 * TextView and the log. onPostExecute posts a bundle under "message" to the optional Handler:
 * "done" when noError is set, otherwise the returned result or error text. The errorStr and
 * noError fields carry state from the background helpers to doInBackground's return and
 * onPostExecute.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMSSIDRecord;
import com.milavia.mobilealerts1.Records.RMSSIDRecordBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RMUniversalGetDownloadAndParseTask extends AsyncTask<String, String, String> {
    
    private TextView debugTextView;
    private Context cContext;
    private String strURL;
    /**
     * Only 0 triggers SSID parsing; any other value just downloads and reports success.
     */
    private int parserType = 0;
    private Handler msgHandler = null;
     /**
      * Set by a parse with parser type 0, and for any other type by a download that delivered
      * bytes; onPostExecute then sends "done", else the result text.
      */
     private boolean noError = false;
     
     private RMGlobalData GlobalData;
     
     public ArrayList<RMSSIDRecord> arraySSIDs = new ArrayList<RMSSIDRecord>();
     
     /**
      * Overwritten by the download helpers so that doInBackground can return the failure reason
      * when no bytes arrive.
      */
     private String errorStr = "error";
	
	public RMUniversalGetDownloadAndParseTask(TextView tView, Context context, String url, int type, Handler h){
        debugTextView = tView;
        cContext = context;
        parserType = type;
        msgHandler = h;
        strURL = url;
        GlobalData = (RMGlobalData) context.getApplicationContext();
    }	
	
	/**
	 * Called from onPostExecute on the main thread; empty text or a missing handler means nothing
	 * is sent.
	 */
	private void threadMsg(String str) {

    	if (!str.equals(null) && !str.equals("")) {
 
    		if (msgHandler != null) {
	    		Message msg = msgHandler.obtainMessage();
	    		Bundle b = new Bundle();
	    		b.putString("message", str);
	    		msg.setData(b);
	    		try {
	    			msgHandler.sendMessage(msg);
	    		} catch (Exception e) {
	    			RMDbgLog.e("RMINFO", "threadMsg " + e.getLocalizedMessage());
	    		}
    		}
    	}
    }	

    @Override
    protected String doInBackground(String... urls) {
    	
    	String result = "";    	

        try {
        	// publishProgress delivers the text to onProgressUpdate on the UI thread.
        	publishProgress("Connecting server ...");
        	
    		RMDbgLog.i("RMINFO", "ParseTask: doInBackground, loadFromNetworkAsByteArray");
    		
    		byte[] bytes = null;
            try 
            {
            	bytes = loadFromNetworkAsByteArray(urls[0]);
            }  
            catch (IOException e) 
            {                    
        		RMDbgLog.e("RMINFO", "doInBackground Exception: " + e.toString());
        		errorStr = "Error parser: " + e.toString();
            }
            
            // Null here covers three cases: an IOException from reading, a null stream, or any
            // exception caught inside loadFromNetworkAsByteArray, which has already set errorStr.
            if (bytes == null)
            {
            	return errorStr;
            }

            String answerText = "";

            // Get String from byte array
            answerText = new String(bytes, "UTF-8");	
            
            // Counts characters, not bytes, so for multibyte UTF-8 text the reported figure is
            // lower than the downloaded byte count.
            int iLength = answerText.length();
            RMDbgLog.i("RMINFO", "ParseTask: length: " + iLength);
            
            publishProgress("Loaded: " + iLength + " Bytes");	
    		
            if (parserType == 0)	        
    		{
    			RMSSIDRecordBuilder sBuilder = new RMSSIDRecordBuilder();
    			
    			ArrayList<RMSSIDRecord> sSensorSSIDs = sBuilder.sensorSSIDListFromJSON(answerText, GlobalData, "SSID TEST");
    			createSSIDList(sSensorSSIDs);	    			
    			result = "SSIDs: " + sSensorSSIDs.size();	    			
    			// The flag is set whether or not parsing succeeded; only noError reflects the
    			// outcome.
    			GlobalData.loadingSensorDetailDone = true;
    			
    			noError = sBuilder.parsedSuccess;
    			if (!sBuilder.parsedSuccess)
    			{
    				// Assigns errorStr and returns it in one step; onPostExecute then sends this
    				// text because noError is false.
    				return errorStr = "Error parser: " + sBuilder.errorMessage;
    			}
    		}            
    		else
    			noError = true;
            
    		publishProgress(result);
    		return result;
        }
        catch (IOException e) 
        {
        	RMDbgLog.e("RMINFO", "ParseTask: IOException " + e.toString());
            return "Error IOException: " + e.toString();
        }
    	catch (JSONException e) 
        {
    		RMDbgLog.e("RMINFO", "ParseTask: JSONException " + e.toString());
            return "Error JSONException: " + e.toString();
        }
    	catch (Exception e) 
        {
    		RMDbgLog.e("RMINFO", "ParseTask: Exception " + e.toString());
            return "Error Exception: " + e.toString();
        }    		
    }
    
    @Override
    protected void onPostExecute(String result) {
    	// Error paths return text starting with "Error", and that text is what the handler
    	// receives.
    	if (noError)
    	{
    		threadMsg("done");
    	}
    	else
    	{
    		threadMsg(result);
    	}
    	RMDbgLog.i("RMINFO", "ParseTask result: " + result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
    	if (debugTextView != null)
    		debugTextView.setText(values[0]);
    	if (values.length > 0)
    		RMDbgLog.i("RMINFO", "ParseTask update:" + values[0]);
    }	
    
	public void createSSIDList(List<RMSSIDRecord> sSensorSSIDs)
	{
		RMDbgLog.i("RMINFO", "ParseTask: createSSIDList, start");
		// Replaces the list rather than clearing it, so a reference to the old list taken earlier
		// keeps its old contents.
		arraySSIDs = new ArrayList<RMSSIDRecord>();
		arraySSIDs.addAll(sSensorSSIDs);
	}    
    
    private byte[] loadFromNetworkAsByteArray(String urlString) throws IOException 
    {
        InputStream stream = null;
        try
        {    	
        	RMDbgLog.i("RMINFO", "ParseTask: loadFromNetworkAsByteArray, downloadUrl");
        	stream = downloadURLWithGET(urlString);
             
        	if (stream == null)
        	{
        		return null;
        	}
        }
        catch (Exception e)
        {
        	 RMDbgLog.e("RMINFO", "ParseTask: Exception " + e.toString());
             errorStr = "ParseTask: Exception downloadURLWithGET " + e.toString();
             return null;
        }
        	
        RMDbgLog.i("RMINFO", "ParseTask: loadFromNetworkAsByteArray, download done");
               
        byte[] b = null;
    	try
    	{
    		// On a read failure the stream is closed and the IOException is rethrown.
    		// doInBackground catches it and returns "Error parser: ...".
    		b = readBytes(stream);
    	}
    	catch (IOException e)
    	{
    		stream.close();
    		throw e;
    	}
    	RMDbgLog.i("RMINFO", "ParseTask: loadFromNetworkAsByteArray, Read " + b.length + " Bytes");
    	
        stream.close();  
        return b;       
    }
    
    public byte[] readBytes(InputStream inputStream) throws IOException {
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		// this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		// we need to know how may bytes were read to write them to the
		// byteBuffer
		int len = 0;
		// read returns -1 at end of stream. Progress is cumulative, for example 1024, then 2048,
		// but the last chunk may be shorter than the 1024-byte buffer.
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
			publishProgress("Loaded: " + byteBuffer.size() + " Bytes");	 
		}
		return byteBuffer.toByteArray();
	}
    
    private InputStream downloadURLWithGET(String urlString) throws IOException 
    {
    	InputStream is = null;
        
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both connect and read give up after 30 seconds. For an error status, getInputStream
        // throws an IOException, which loadFromNetworkAsByteArray catches and records in errorStr.
        conn.setReadTimeout(30000 /* milliseconds */);
        conn.setConnectTimeout(30000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);                              
        
        // Starts the query
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        conn.setDoInput(true);
        conn.connect();
        
        is = conn.getInputStream();
        
        return is; 
    }

}
