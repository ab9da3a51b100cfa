/*
 * Runs the FilesDao operations against a RoomDatabase. The constructor builds three statement
 * adapters once, for insert-or-replace, delete by id and update by id, each binding a
 * FileModelDB's fields to numbered parameters in a fixed column order. Every write wraps its
 * adapter call in its own transaction, marked successful only if the call returns, with
 * endTransaction in finally committing or rolling back. Reads acquire a pooled query, read the
 * cursor by column index, and close the cursor and release the query in finally even when reading
 * throws.
 */
package com.prilaria.manager.filereader.fileconverter.doc_dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilaria.manager.filereader.fileconverter.doc_model.FileModelDB;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FilesDao_Impl implements FilesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFileModelDB;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFileModelDB;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFileModelDB;

  public FilesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileModelDB = new EntityInsertionAdapter<FileModelDB>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; any other id,
        // e.g. 5, replaces the existing row with id 5 under OR REPLACE.
        return "INSERT OR REPLACE INTO `FileModelDB`(`id`,`file_uri`,`file_type`,`added_date`,`title`,`size`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileModelDB value) {
        stmt.bindLong(1, value.getId());
        // Each nullable string goes through bindNull because the statement's bindString does not
        // accept null.
        if (value.getFile_uri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFile_uri());
        }
        if (value.getFile_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFile_type());
        }
        if (value.getAdded_date() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdded_date());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSize());
        }
      }
    };
    this.__deletionAdapterOfFileModelDB = new EntityDeletionOrUpdateAdapter<FileModelDB>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileModelDB` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileModelDB value) {
        // Only the id is bound, so the object's other fields play no part; an id matching no row
        // deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFileModelDB = new EntityDeletionOrUpdateAdapter<FileModelDB>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and used as the key, so the row keeps its id; OR ABORT makes a
        // constraint violation throw and undo this statement.
        return "UPDATE OR ABORT `FileModelDB` SET `id` = ?,`file_uri` = ?,`file_type` = ?,`added_date` = ?,`title` = ?,`size` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileModelDB value) {
        stmt.bindLong(1, value.getId());
        if (value.getFile_uri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFile_uri());
        }
        if (value.getFile_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFile_type());
        }
        if (value.getAdded_date() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdded_date());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSize());
        }
        // Parameter 7 binds the WHERE id, the same value as parameter 1.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public void insert(FileModelDB fileModelDB) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileModelDB.insert(fileModelDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FileModelDB fileModelDB) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFileModelDB.handle(fileModelDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FileModelDB fileModelDB) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFileModelDB.handle(fileModelDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileModelDB> getAll() {
    final String _sql = "SELECT * FROM fileModelDB";
    // The 0 is the number of bind arguments; the acquired query is released in finally so the pool
    // can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFileUri = _cursor.getColumnIndexOrThrow("file_uri");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfAddedDate = _cursor.getColumnIndexOrThrow("added_date");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      // getCount only presizes the list; rows are added as the cursor advances.
      final List<FileModelDB> _result = new ArrayList<FileModelDB>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileModelDB _item;
        _item = new FileModelDB();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFile_uri;
        // getString returns null for a NULL column, so absent values arrive as null fields.
        _tmpFile_uri = _cursor.getString(_cursorIndexOfFileUri);
        _item.setFile_uri(_tmpFile_uri);
        final String _tmpFile_type;
        _tmpFile_type = _cursor.getString(_cursorIndexOfFileType);
        _item.setFile_type(_tmpFile_type);
        final String _tmpAdded_date;
        _tmpAdded_date = _cursor.getString(_cursorIndexOfAddedDate);
        _item.setAdded_date(_tmpAdded_date);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSize;
        _tmpSize = _cursor.getString(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isDataExist(String filename) {
    // The answer comes from the first column of the first matching row, not from a count.
    final String _sql = "SELECT * FROM fileModelDB WHERE title =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null filename binds NULL, and title = NULL is never true in SQL, so no row matches and the
    // result is false.
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cntVar;
      if (_cursor.moveToFirst()) {
        // Column 0 of SELECT * is the table's first declared column.
        _cntVar = _cursor.getInt(0);
      } else {
        _cntVar = 0;
      }
      // Example: no matching row gives 0 and returns false; a first column holding 3 returns true.
      return _cntVar != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
