package com.prilaria.manager.filereader.fileconverter.doc_database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the opened-files history. Room does not allow queries on the
 * main thread, so callers use it from a background task.
 */
public class DatabaseClient {

    private static DatabaseClient mInstance;

    private final Context mCtx;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context mCtx) {
        this.mCtx = mCtx;
        appDatabase = Room.databaseBuilder(mCtx, AppDatabase.class, "DocReaderFiles").build();
    }

    /**
     * The instance is built again when the application context changes, as it does between
     * Robolectric tests; within one app run it is always the same.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mCtx != appContext) {
            mInstance = new DatabaseClient(appContext);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
