package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * State shared between the screens as static fields, the MIME types the app lists, and small
 * helpers used everywhere.
 */
public class MyConstants {

    // MIME types of the documents the app lists
    public static final String pdf = "application/pdf";
    public static final String doc = "application/msword";
    public static final String docx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String xls = "application/vnd.ms-excel";
    public static final String xlsx = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String ppt = "application/vnd.ms-powerpoint";
    public static final String pptx = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String txt = "text/plain";

    // FILE_TYPE values naming the screen or tool that opened a shared screen. None contains
    // another, so InvertPdfActivity's contains checks tell them apart.
    public static final String FROM_MAIN = "from_main";
    public static final String FROM_INVERT = "from_invert";
    public static final String FROM_COMPRESS = "from_compress";
    public static final String FROM_SPLIT = "from_split";
    public static final String FROM_WATERMARK = "from_watermark";
    public static final String FROM_MERGE = "from_merge";

    // Click feedback: a view briefly fades to 80 %
    public static AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);

    // The file last opened from a list
    public static File FILE_PATH;
    public static String FILE_PATH_STRING;
    public static String FILE_NAME;
    public static String FILE_MIME_TYPE;
    public static String FILE_DATE;
    public static Uri FILE_URI;
    public static String FILE_STRING_URI;

    // List of the file browser: the loaded type, the paths picked for deletion and their type
    public static String MIME_TYPE;
    public static ArrayList<String> TO_REMOVE = new ArrayList<String>();
    public static String TO_REMOVE_MIME_TYPE;
    public static boolean isWord = false;
    public static boolean isPdf = false;
    public static boolean isExcel = false;
    public static boolean isPpt = false;
    public static boolean istext = false;
    public static boolean isAllFiles = false;
    public static boolean IS_MAIN = true;
    public static boolean IS_DOCUMENT_CLOSED = false;
    public static boolean IS_NAME_CHANGED = false;
    public static boolean IS_RECENT_DIALOG = false;

    // PDF tools: the picked inputs and where the results went
    public static boolean IS_CB_SELECTED = true;
    public static ArrayList<String> PATH_PDF_LIST = new ArrayList<String>();
    public static String INVERTED_PATH;
    public static String INVERTED_CREATED_PATH;
    public static String COMPRESSED_PATH;
    public static String SPLITED_PATH;
    public static String WATERMARK_PATH;
    public static String IMAGE_TO_PDF_PATH;
    public static String EXCEL_TO_PDF_PATH;
    public static String lastUpdatedFile;
    public static Uri LAST_UPDATED_URI;
    public static boolean IS_FROM_MERGE = false;
    public static boolean IS_FROM_SPLIT = false;
    public static boolean IS_FROM_COMPRESSED = false;
    public static boolean IS_FROM_WATERMARK = false;
    public static boolean IS_PDF_TO_IMAGE = false;
    public static boolean IS_EXCEL_TO_PDF = false;

    // Ads
    public static boolean IS_FIRST_TIME = true;
    public static boolean SHOW_APP_OPEN_AD = false;
    public static boolean IS_NATIVE_AD_LOADED = false;

    /**
     * Size text such as "512 B", "1.50 KB" or "2.25 MB". Only an empty file gives "0 Bytes", which
     * the file lists use to skip empty files.
     */
    public static String getSize(long size) {
        if (size <= 0) {
            return "0 Bytes";
        }
        if (size < 1024) {
            return size + " B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        if (gb >= 1) {
            return format.format(gb) + " GB";
        } else if (mb >= 1) {
            return format.format(mb) + " MB";
        }
        return format.format(kb) + " KB";
    }

    /**
     * Date text of a MediaStore time, which is in seconds since the epoch, e.g. "05 Mar 2024".
     */
    public static String getDate(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * File path in the _data column of a MediaStore row. With no cursor the URI's own path is
     * returned.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        cursor.close();
        return result;
    }

    /**
     * Content URI of the MediaStore files row whose _data is the given path, or null when no row
     * has it.
     */
    public static Uri getUri(ContentResolver contentResolver, String path) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = contentResolver.query(filesUri, new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                uri = ContentUris.withAppendedId(filesUri, id);
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * The most recently modified file directly in the folder (sub-folders are skipped), or null
     * when it holds none.
     */
    public static File getLastModifiedFile(File directory) {
        File[] files = directory.listFiles(File::isFile);
        File lastModified = null;
        if (files != null) {
            for (File file : files) {
                if (lastModified == null || file.lastModified() > lastModified.lastModified()) {
                    lastModified = file;
                }
            }
        }
        return lastModified;
    }

    /**
     * Asks the media scanner to index the path, so that MediaStore lists new or changed files.
     */
    public static void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Starts the activity with the FILE_TYPE extra set to value.
     */
    public static void openActivity(Context context, Class<?> calledActivity, String value) {
        Intent intent = new Intent(context, calledActivity);
        intent.putExtra("FILE_TYPE", value);
        context.startActivity(intent);
    }

    public static void startMyActivity(Context context, Class<?> calledActivity) {
        context.startActivity(new Intent(context, calledActivity));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens the app's page in the store app. Nothing happens when no store app is installed.
     */
    public static void rate(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
