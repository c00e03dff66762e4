/*
 * Static helpers for a saved-status folder under Temp.rootPath: copying a file into it, checking
 * for its copy and deleting that copy. Each of the three creates the root and saved_status folders
 * when missing and maps a source file to its target by the name after the last slash, so all three
 * agree on the target path. Also holds helpers for downsampled bitmap decoding, a video check
 * based on the file name, and a grid column width.
 */
package com.jalvenix.whatsbox.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

public class FileHandler {

    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 222;

    /**
     * Divides the screen width in getScreenWidth; for example, a 1080 px wide screen gives 540.
     */
    private static final int NUM_OF_COLUMNS = 2;

    public static void copyFile(File sourceFile, Context context) throws IOException {

        File dir = new File(Temp.rootPath);
        File file;
        if (!dir.exists()) {
            // mkdir creates only the last path level and returns false instead of throwing, so a
            // failed create shows up later when the output stream opens.
            dir.mkdir();
            Log.e("Whatsapp Tool","root folder not found. created a new one");
        }

        file=new File(dir,"saved_status");
        if (!file.exists()){
            file.mkdir();
        }

        Log.e("Whatsapp Tool","'saved status' folder  found");


    // Keeps only the file name, for example /a/b/x.jpg becomes saved_status/x.jpg; a copy with
    // that name already there is overwritten, because FileOutputStream truncates it.
    File f=new File(file,sourceFile.getAbsolutePath().substring(sourceFile.getAbsolutePath().lastIndexOf("/") + 1));
    // Opened before the try so the finally block can close it if creating the output stream
    // throws; if this open fails, the exception propagates with nothing left open.
    FileInputStream in=new FileInputStream(sourceFile);
        FileOutputStream out = null;
        try {
            Log.e("Whatsapp Tool", "output file" + f.getAbsolutePath());
            out = new FileOutputStream(f);

            // Transfer bytes from in to out
            byte[] buf = new byte[63];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Log.e("Whatsapp Tool", "root folder found");
        } finally {
            in.close();
            if (out != null)
                out.close();
        }

        Log.e("Whatsapp Tool", "saved_status folder found");

        // Asks the media scanner to index the new copy so gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

    }

    /**
     * Decodes twice: first for bounds only, then with the chosen sample size. Returns null on an
     * IOException or when the file does not decode.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        Bitmap b = null;
        try {
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // Doubles the scale while both halved dimensions still reach the target. Example: a
            // 4000x3000 image with a 500x500 target goes 1, 2, 4 and stops because 3000/4/2 = 375
            // is below 500, so it decodes at about 1000x750.
            while (o.outWidth / scale / 2 >= width && o.outHeight / scale / 2 >= height) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Deletes only the copy in saved_status that has the same name and leaves the source file
     * alone; the folders are still created if missing, and no media scan is sent.
     */
    public static void deleteFromGallery(File file) throws IOException {
        File dir = new File(Temp.rootPath);
        File f;
        if (!dir.exists()) {
            dir.mkdir();
            Log.e("Whatsapp Tool","root folder not found. created a new one");
        }

        f=new File(dir,"saved_status");
        if (!f.exists()){
            f.mkdir();
        }

        Log.e("Whatsapp Tool","'saved status' folder  found");

        String name = file.getAbsolutePath();
        File saveTo= new File(f,name.substring(name.lastIndexOf("/") + 1));

        if(saveTo.exists())
            saveTo.delete();

        Log.e("Whatsapp Tool","root folder found");


        Log.e("Whatsapp Tool","saved_status folder found");

    }

    public static boolean isVideoFile(String path) {
        // Guesses from the file extension only, without reading content; an unknown extension
        // gives null and therefore false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");

    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            // Falls back to the older width and height getters where getSize is missing.
            display.getSize(size);

        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        // Returns the width of one grid column, not of the whole screen.
        return size.x/NUM_OF_COLUMNS;
    }


    public static boolean isFileSavedToGallery(File file) {
        File dir = new File(Temp.rootPath);
        File f;
        if (!dir.exists()) {
            dir.mkdir();
            Log.e("Whatsapp Tool","root folder not found. created a new one");
        }

        f=new File(dir,"saved_status");
        if (!f.exists()){
            f.mkdir();
        }

        Log.e("Whatsapp Tool","'saved status' folder  found");

        String name = file.getAbsolutePath();
        File saveTo= new File(f,name.substring(name.lastIndexOf("/") + 1));


        Log.e("Whatsapp Tool","root folder found");


        Log.e("Whatsapp Tool","saved_status folder found");
        // True when a file with the same name is already in saved_status, whatever its content.
        return saveTo.exists();
    }

}
