/*
 * Lists files for choosing the PDFs to merge, with a title search and a tap that opens each file.
 * Binding a row sets its icon from the MIME type and shows its title, date and size. It ticks the
 * row's checkbox when the row's file-system path is already in MyConstants.PATH_PDF_LIST, a list
 * shared with other code. Tapping a PDF opens MyFileViewerActivity with the file's details as
 * extras. Tapping any other type first copies the file through
 * MyFilesListAdapter.createCopyAndReturnRealPath, then opens MyDocumentViewActivity and stores the
 * file's details in MyConstants statics. The filter replaces the shown list with the title matches
 * from the list given to the constructor.
 */
package com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.MyFilesListAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_listener.OnItemClickListener;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyDocumentViewActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFileViewerActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;

import java.io.File;
import java.util.ArrayList;

public class PdfMergeAdapter extends RecyclerView.Adapter<PdfMergeAdapter.ViewHolder> implements Filterable {

    private final LayoutInflater mInflater;
    /**
     * The list that is shown and indexed by position. publishResults swaps it for the filter's
     * result, so every position read while binding or tapping refers to this list and not to the
     * full one.
     */
    private ArrayList<FileModel> fileModelArrayList;
    /**
     * The full list from the constructor and the source of every search. It is the same object
     * that was passed in, not a copy.
     */
    private final ArrayList<FileModel> fileModelFilteresArrayList;
    private final OnItemClickListener onItemClickListener = null;
    /**
     * These are set on each card tap before they are read. They are adapter fields, so they keep
     * the last tap's values until the next tap.
     */
    private String fileName, mimeType, abosulteFileExtension;
    private final Context context;

    // constructor
    public PdfMergeAdapter(ArrayList<FileModel> fileModelArrayList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.fileModelArrayList = fileModelArrayList;
        // Both fields start out as the same list object, and an empty query later restores this
        // one.
        this.fileModelFilteresArrayList = fileModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.layout_doc_pdftool_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // File type
        switch (fileModelArrayList.get(position).getMimeType()) {
            // The old and new formats of Word, PowerPoint and Excel each share one icon. Any type
            // not listed here gets the generic icon.
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
            case "application/msword":
                holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/vnd.ms-powerpoint":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
                break;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                holder.imageViewIcon.setImageResource(R.drawable.ic_xls);
                break;
            case "application/pdf":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pdf);
                break;
            case "text/plain":
                holder.imageViewIcon.setImageResource(R.drawable.ic_txt);
                break;
            default:
                holder.imageViewIcon.setImageResource(R.drawable.ic_allfiles);
                break;
        }

        // File name
        holder.tvFileName.setText(fileModelArrayList.get(position).getTitle());

        // File Date
        holder.tvFileDate.setText(MyConstants.getDate(fileModelArrayList.get(position).getDateAdded()));
        // The formatted date is also written to a shared static. Each bind overwrites it, so it
        // holds the date of whichever row was bound last.
        MyConstants.FILE_DATE = MyConstants.getDate(fileModelArrayList.get(position).getDateAdded());

        // File size
        holder.tvFileSize.setText(MyConstants.getSize(Long.parseLong(fileModelArrayList.get(position).getSize())));


        // On click listeners

        holder.mCardView.setOnClickListener(v -> {

            // file name
            fileName = fileModelArrayList.get(position).getTitle();

            // MIME type
            mimeType = fileModelArrayList.get(position).getMimeType();

            // For PDF file
            if (mimeType.equals("application/pdf")) {
                // A PDF goes straight to the viewer with its content URI as a string, and no copy
                // of the file is made.
                Intent intent = new Intent(context, MyFileViewerActivity.class);
                // The lambda captured position when the row was bound, so it reads whatever list
                // is current at that index when the tap happens.
                intent.putExtra("FILE_URI", String.valueOf(fileModelArrayList.get(position).getFileUri()));
                intent.putExtra("MIMI_TYPE", fileModelArrayList.get(position).getMimeType());
                intent.putExtra("FILE_NAME", fileModelArrayList.get(position).getTitle());
                intent.putExtra("FILE_SIZE", fileModelArrayList.get(position).getSize());
                intent.putExtra("FILE_DATE", fileModelArrayList.get(position).getDateAdded());
                context.startActivity(intent);
            } else {

                // Actual extension name
                switch (mimeType) {
                    // The extension given to the copy is fixed for the seven types listed here.
                    // For example, a DOCX document gets "docx" and a legacy .doc gets "doc".
                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                        abosulteFileExtension = "docx";
                        break;
                    case "application/msword":
                        abosulteFileExtension = "doc";
                        break;
                    case "application/vnd.ms-powerpoint":

                        abosulteFileExtension = "ppt";

                        break;
                    case "application/vnd.openxmlformats-officedocument.presentationml.presentation":

                        abosulteFileExtension = "pptx";

                        break;

                    case "application/vnd.ms-excel":

                        abosulteFileExtension = "xls";

                        break;
                    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":

                        abosulteFileExtension = "xlsx";

                        break;
                    case "text/plain":

                        abosulteFileExtension = "txt";

                        break;
                    default:
                        // Any other type takes the extension Android knows for it.
                        abosulteFileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        break;
                }

                // get String file path from Uri using createCopyAndReturnRealPath
                String filePathString = MyFilesListAdapter.createCopyAndReturnRealPath(context, fileModelArrayList.get(position).getFileUri(), fileName, abosulteFileExtension);

                // A failed copy gives null: the tap then says so, and no viewer starts.
                if (filePathString == null) {
                    MyConstants.showToast(context, "File Parsing Error");
                    return;
                }
                File filePath = new File(filePathString);

                // for other than PDF
                Intent intent = new Intent();
                // These are the same five extras a PDF gets, plus the File of the copied file
                // under "filePath".
                intent.putExtra("FILE_URI", String.valueOf(fileModelArrayList.get(position).getFileUri()));
                intent.putExtra("MIMI_TYPE", fileModelArrayList.get(position).getMimeType());
                intent.putExtra("FILE_NAME", fileModelArrayList.get(position).getTitle());
                intent.putExtra("FILE_SIZE", fileModelArrayList.get(position).getSize());
                intent.putExtra("FILE_DATE", fileModelArrayList.get(position).getDateAdded());
                intent.setClass(context, MyDocumentViewActivity.class);
                intent.putExtra("filePath", filePath);

                // The copy's details are also published as MyConstants statics. FILE_PATH_STRING
                // is the File's string form, which is the copy's path.
                MyConstants.FILE_PATH = filePath;
                MyConstants.FILE_NAME = fileModelArrayList.get(position).getTitle();
                MyConstants.FILE_MIME_TYPE = fileModelArrayList.get(position).getMimeType();
                MyConstants.FILE_PATH_STRING = String.valueOf(MyConstants.FILE_PATH);
                MyConstants.FILE_URI = fileModelArrayList.get(position).getFileUri();

                context.startActivity(intent);

            }
        });

        // for multi select; a recycled holder shows whether this row's path is in the list, set
        // before its listener is attached
        String filePathString = getRealPathFromURI(fileModelArrayList.get(position).getFileUri());
        holder.mCheckBoxSelected.setOnCheckedChangeListener(null);
        // ArrayList-style contains compares with equals, so the box reflects the shared list
        // however often the row is recycled or refiltered.
        holder.mCheckBoxSelected.setChecked(MyConstants.PATH_PDF_LIST.contains(filePathString));
        holder.mCheckBoxSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {


            // The merge list holds the file-system path from the DATA column, not the content URI.
            // Add and remove use the same path string, resolved once when the row is bound.
            if (holder.mCheckBoxSelected.isChecked()) {
                MyConstants.PATH_PDF_LIST.add(filePathString);
            } else {
                MyConstants.PATH_PDF_LIST.remove(filePathString);
            }

        });


    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which may be a filter result.
        return fileModelArrayList.size();
    }

    public interface OnClickListener {
        void onItemClick(String path);
    }

    /**
     * Looks up the row's views once for each inflated layout, so binding only has to set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView tvFileName;
        TextView tvFileDate;
        TextView tvFileSize;
        CardView mCardView;

        CheckBox mCheckBoxSelected;


        public ViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.iv_Icon);
            tvFileName = itemView.findViewById(R.id.tv_fileName);
            // A TextView marquee runs only while the view is selected, so this lets a long name
            // scroll if the layout asks for a marquee.
            tvFileName.setSelected(true);
            tvFileDate = itemView.findViewById(R.id.tv_fileDate);
            tvFileSize = itemView.findViewById(R.id.tv_fileSize);
            mCardView = itemView.findViewById(R.id.cardview);
            mCheckBoxSelected = itemView.findViewById(R.id.cb_selectFile);

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // A null or empty query gives back the full list from the constructor.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = fileModelFilteresArrayList.size();
                    filterResults.values = fileModelFilteresArrayList;
                } else {
                    // The match is a case-insensitive substring test on the title, using the
                    // default locale. For example, "rep" matches "Q3 Report".
                    String cSearch = constraint.toString().toLowerCase();
                    ArrayList<FileModel> resultData = new ArrayList<>();
                    // This loop runs on the filter's worker thread and reads the full list.
                    for (FileModel fileModel : fileModelFilteresArrayList) {
                        if (fileModel.getTitle().toLowerCase().contains(cSearch)) {
                            resultData.add(fileModel);
                        }

                    }
                    filterResults.count = resultData.size();
                    filterResults.values = resultData;
                }
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // This runs on the UI thread. The cast holds because both branches store an
                // ArrayList<FileModel>. Checkbox ticks survive the redraw because they come from
                // the shared path list, not from the rows.
                fileModelArrayList = (ArrayList<FileModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Queries the MediaStore DATA column for the content URI. It returns the first row's value, or
     * null when the query finds no row.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return result;

    }


}
