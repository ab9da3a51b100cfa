/*
 * Room database base class whose only declared accessor returns the FilesDao.
 */
package com.prilaria.manager.filereader.fileconverter.doc_database;

import androidx.room.RoomDatabase;

import com.prilaria.manager.filereader.fileconverter.doc_dao.FilesDao;

public abstract class AppDatabase extends RoomDatabase {
  public abstract FilesDao fileDao();
}
