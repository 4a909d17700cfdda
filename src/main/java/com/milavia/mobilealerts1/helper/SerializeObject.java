package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

/**
 * Stores serializable objects as Base64 text in files of the app's files dir.
 */
public class SerializeObject {

    /**
     * Returns the Base64 text of the serialized object, or null when it cannot be serialized.
     */
    public static String objectToString(Serializable object) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(object);
            os.close();
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            RMDbgLog.e("RMINFO", "SerializeObject objectToString " + e.toString());
            return null;
        }
    }

    /**
     * Returns the object read from text made by objectToString, or null when it cannot be read.
     */
    public static Object stringToObject(String encodedObject) {
        try {
            byte[] bytes = Base64.decode(encodedObject, Base64.DEFAULT);
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = is.readObject();
            is.close();
            return object;
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "SerializeObject stringToObject " + e.toString());
            return null;
        }
    }

    /**
     * Replaces the file's content with data.
     */
    public static void WriteSettings(Context context, String data, String filename) {
        try {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write(data);
            writer.close();
        } catch (IOException e) {
            RMDbgLog.e("RMINFO", "SerializeObject WriteSettings " + filename + " " + e.toString());
        }
    }

    /**
     * Returns the file's content, or "" when the file is missing or unreadable.
     */
    public static String ReadSettings(Context context, String filename) {
        StringBuilder data = new StringBuilder();
        try {
            FileInputStream fis = context.openFileInput(filename);
            InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                data.append(buffer, 0, len);
            }
            reader.close();
        } catch (IOException e) {
            RMDbgLog.i("RMINFO", "SerializeObject ReadSettings " + filename + " " + e.toString());
            return "";
        }
        return data.toString();
    }
}
