/*
 * Holds one document found in MediaStore for the file lists. The title, URI and path can be
 * replaced through setters; the MIME type, size, date and selection flag are fixed at
 * construction.
 */
package com.prilaria.manager.filereader.fileconverter.doc_model;

import android.net.Uri;

/**
 * One document row found through MediaStore. size is the byte count as text and dateAdded the
 * modification time in seconds, both as MediaStore gives them.
 */
public class FileModel {
    private String title;
    private final String mimeType;
    private final String size;
    private final long dateAdded;
    private Uri fileUri;
    /**
     * final with no setter, so the selection state set in the constructor cannot change later on
     * this object.
     */
    private final boolean isSelected;
    /**
     * Kept separately from fileUri, so the content URI and the filesystem path can be changed one
     * at a time.
     */
    private String absolutePath;

    public FileModel(String title, String mimeType, String size, long dateAdded, Uri fileUri, boolean isSelected, String absolutePath) {
        this.title = title;
        this.mimeType = mimeType;
        this.size = size;
        this.dateAdded = dateAdded;
        this.fileUri = fileUri;
        this.isSelected = isSelected;
        this.absolutePath = absolutePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSize() {
        return size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
