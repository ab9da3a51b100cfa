/*
 * Opens the SQLite file for the opened-files history, checks that its FileModelDB table matches
 * the expected schema, and hands out one shared FilesDao. Room calls createOpenHelper and
 * createInvalidationTracker while it builds the database. RoomOpenHelper then calls
 * createAllTables and onCreate for a new file, onValidateSchema for an existing one, and onOpen
 * every time. onOpen stores the open database in mDatabase, and the DAO works through it.
 * clearAllTables empties the table inside a transaction and then compacts the file.
 */
package com.prilaria.manager.filereader.fileconverter.doc_database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.prilaria.manager.filereader.fileconverter.doc_dao.FilesDao;
import com.prilaria.manager.filereader.fileconverter.doc_dao.FilesDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's annotation processor would generate for AppDatabase, written by hand: version 1 with
 * the one table FileModelDB. Room.databaseBuilder finds this class by the name
 * AppDatabase + "_Impl".
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Room stores this in room_master_table and refuses to open a file whose stored hash differs.
  // It only has to change together with the schema below.
  private static final String IDENTITY_HASH = "6d1c0b3a9e2f4d7c8b5a1e0f3c2d4b6a";

  // volatile, so the unlocked first read in fileDao sees an instance that another thread has fully
  // built.
  private volatile FilesDao _filesDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to Delegate is the schema version that RoomOpenHelper records and compares with
    // the file's version. The two IDENTITY_HASH arguments at the end are the current and the
    // legacy hash, which are the same here.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column order and types follow FileModelDB and the statements in FilesDao_Impl.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FileModelDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_uri` TEXT, `file_type` TEXT, `added_date` TEXT, `title` TEXT, `size` TEXT)");
        // room_master_table holds the hash that RoomOpenHelper checks on later opens. Because
        // INSERT OR REPLACE always uses the same fixed row id, the table never has more than one
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration. Only FileModelDB is dropped here, and the registered
        // callbacks are then told about it.
        db.execSQL("DROP TABLE IF EXISTS `FileModelDB`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // RoomOpenHelper reaches this only for a new file, after createAllTables has built the
        // tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // RoomDatabase reads and writes through mDatabase, so it must be set before any DAO call.
        mDatabase = db;
        // Sets up the tracking that lets observers of FileModelDB learn about writes, so it needs
        // the open database passed in here.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Compares the table found in the file with the one createAllTables makes.
        final HashMap<String, TableInfo.Column> _columnsFileModelDB = new HashMap<String, TableInfo.Column>(6);
        // The arguments are the name, type, not-null flag, primary key position and default value.
        // For example, id is INTEGER, NOT NULL and the first key column (1), while every other
        // column is nullable with no key position (0).
        _columnsFileModelDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileModelDB.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileModelDB.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileModelDB.put("added_date", new TableInfo.Column("added_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileModelDB.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileModelDB.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileModelDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileModelDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileModelDB = new TableInfo("FileModelDB", _columnsFileModelDB, _foreignKeysFileModelDB, _indicesFileModelDB);
        // Reads the table as it exists in the file. If the table is missing, the result has no
        // columns and cannot equal the expected info.
        final TableInfo _existingFileModelDB = TableInfo.read(db, "FileModelDB");
        // On a mismatch, RoomOpenHelper does not open the database; it reports this message with
        // the expected and found tables.
        if (!_infoFileModelDB.equals(_existingFileModelDB)) {
          return new RoomOpenHelper.ValidationResult(false, "FileModelDB(com.prilaria.manager.filereader.fileconverter.doc_model.FileModelDB).\n"
                  + " Expected:\n" + _infoFileModelDB + "\n"
                  + " Found:\n" + _existingFileModelDB);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // config.name is the file name given to Room.databaseBuilder ("DocReaderFiles" in
    // DatabaseClient).
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // FileModelDB is the only table observed; there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileModelDB");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FileModelDB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes the WAL contents back into the main file. VACUUM then shrinks the
      // file, but it cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // FilesDao uses no type converters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // An empty list tells Room that FilesDao needs no type converters.
    _typeConvertersMap.put(FilesDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs and no auto-migrations, so the database has only version
    // 1.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public FilesDao fileDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (_filesDao != null) {
      return _filesDao;
    } else {
      synchronized (this) {
        if (_filesDao == null) {
          _filesDao = new FilesDao_Impl(this);
        }
        return _filesDao;
      }
    }
  }
}
