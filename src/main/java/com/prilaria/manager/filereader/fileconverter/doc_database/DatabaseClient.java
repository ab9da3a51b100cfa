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

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context.getApplicationContext());
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
