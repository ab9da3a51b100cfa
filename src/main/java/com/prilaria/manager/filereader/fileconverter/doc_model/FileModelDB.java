/*
 * Room maps each field to the column named in its @ColumnInfo and reads and writes it through the
 * getters and setters. added_date and size are stored as TEXT, so any formatting or parsing
 * happens in the code that builds or reads a row. These column names must match the CREATE TABLE
 * and the onValidateSchema expectations in AppDatabase_Impl, or the database will not open.
 */
package com.prilaria.manager.filereader.fileconverter.doc_model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the opened-files history, table FileModelDB. An id of 0 lets SQLite assign the next id
 * on insert.
 */
@Entity
public class FileModelDB {

    /**
     * autoGenerate becomes INTEGER PRIMARY KEY AUTOINCREMENT in the schema, so SQLite does not
     * reuse the ids of deleted rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * The field name and the column name are the same, so rows written before any rename keep
     * lining up with this field.
     */
    @ColumnInfo(name = "file_uri")
    private String file_uri;

    @ColumnInfo(name = "file_type")
    private String file_type;

    @ColumnInfo(name = "added_date")
    private String added_date;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "size")
    private String size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_uri() {
        return file_uri;
    }

    public void setFile_uri(String file_uri) {
        this.file_uri = file_uri;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
