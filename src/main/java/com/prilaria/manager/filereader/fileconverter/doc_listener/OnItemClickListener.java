/*
 * List item callbacks: a click passes the view, its position and the whole FileModel list, while a
 * long click passes only the view and position.
 */
package com.prilaria.manager.filereader.fileconverter.doc_listener;

import android.view.View;

import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;

import java.util.ArrayList;

public interface OnItemClickListener {
    void onItemClick(View view, int position, ArrayList<FileModel> arrayList);

    void onItemLongClick(View view, int position);
}
