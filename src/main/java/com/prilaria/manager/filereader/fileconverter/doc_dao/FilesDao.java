/*
 * Declares the Room data access for FileModelDB rows: an insert that replaces on conflict, delete
 * and update matched by entity, reading every row, and a title lookup that answers with a boolean.
 */
package com.prilaria.manager.filereader.fileconverter.doc_dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.prilaria.manager.filereader.fileconverter.doc_model.FileModelDB;

import java.util.List;

@Dao
public interface FilesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FileModelDB fileModelDB);

    @Delete
    void delete(FileModelDB fileModelDB);

    @Update
    void update(FileModelDB fileModelDB);

    @Query("SELECT * FROM fileModelDB")
    List<FileModelDB> getAll();

    /**
     * The boolean comes from the first column of the first matching row.
     */
    @Query("SELECT * FROM fileModelDB WHERE title =:filename")
    boolean isDataExist(String filename);
}
