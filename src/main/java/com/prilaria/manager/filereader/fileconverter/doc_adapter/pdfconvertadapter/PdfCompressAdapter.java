/*
 * Lists FileModel entries with an icon chosen by MIME type, the title, a formatted date and a
 * size, and can narrow the list by title through getFilter. Tapping a PDF opens
 * MyFileViewerActivity straight from its URI. Any other type is first copied into the app cache,
 * and MyDocumentViewActivity is opened with that copy. Each row's checkbox takes part in a single
 * choice held in the static MyConstants.IS_CB_SELECTED and COMPRESSED_PATH. That state outlives
 * the adapter and is also read to restore boxes on rebind. Several MyConstants fields are also
 * written on bind and on tap for other screens to read.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class PdfCompressAdapter extends RecyclerView.Adapter<PdfCompressAdapter.ViewHolder> implements Filterable {
    /**
     * fileName, mimeType and abosulteFileExtension are overwritten by each tap and read only
     * within that same click handler.
     */
    private String fileName;
    private String mimeType;
    private String abosulteFileExtension;
    private final OnItemClickListener onItemClickListener = null;
    private final LayoutInflater mInflater;
    /**
     * The rows now shown; publishResults replaces it with each filter result.
     */
    private ArrayList<FileModel> fileModelArrayList;
    /**
     * The list filtering searches. The constructor passes the same list object here, so every
     * query runs over the full list given at construction, and an empty query brings it all back.
     */
    private final ArrayList<FileModel> fileModelFilteresArrayList;
    private final Context context;

    public PdfCompressAdapter(ArrayList<FileModel> fileModelArrayList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.fileModelArrayList = fileModelArrayList;
        this.fileModelFilteresArrayList = fileModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_doc_pdftool_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Each FileModel needs a non-null MIME type, as a switch on a null String throws
        // NullPointerException.
        switch (fileModelArrayList.get(position).getMimeType()) {
            case "application/pdf":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pdf);
                break;
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                break;
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
            case "application/vnd.ms-excel":
                holder.imageViewIcon.setImageResource(R.drawable.ic_xls);
                break;
            case "text/plain":
                holder.imageViewIcon.setImageResource(R.drawable.ic_txt);
                break;
            default:
                holder.imageViewIcon.setImageResource(R.drawable.ic_allfiles);
                break;
        }

        holder.tvFileName.setText(fileModelArrayList.get(position).getTitle());

        // FILE_DATE is overwritten on every bind, so it holds the date of the row bound last,
        // which need not be the row tapped.
        String date = MyConstants.getDate(fileModelArrayList.get(position).getDateAdded());
        holder.tvFileDate.setText(date);
        MyConstants.FILE_DATE = date;

        // getSize must hold a decimal byte count such as "2048", or Long.parseLong throws
        // NumberFormatException.
        String size = MyConstants.getSize(Long.parseLong(fileModelArrayList.get(position).getSize()));
        holder.tvFileSize.setText(size);

        // The lambda looks rows up by the position captured at bind; rebinding after a filter
        // change gives each listener the position in the new list.
        holder.mCardView.setOnClickListener(view -> {
            fileName = fileModelArrayList.get(position).getTitle();
            mimeType = fileModelArrayList.get(position).getMimeType();

            // PDFs open from their URI directly, with no cache copy.
            if (mimeType.equals("application/pdf")) {

                Intent intent = new Intent(context, MyFileViewerActivity.class);
                intent.putExtra("FILE_URI", String.valueOf(fileModelArrayList.get(position).getFileUri()));
                intent.putExtra("MIMI_TYPE", fileModelArrayList.get(position).getMimeType());
                intent.putExtra("FILE_NAME", fileModelArrayList.get(position).getTitle());
                intent.putExtra("FILE_SIZE", fileModelArrayList.get(position).getSize());
                intent.putExtra("FILE_DATE", fileModelArrayList.get(position).getDateAdded());
                context.startActivity(intent);

            } else {

                // A type not listed here takes the extension Android knows for it.
                switch (mimeType) {
                    case "text/plain":
                        abosulteFileExtension = "txt";
                        break;
                    case "application/msword":
                        abosulteFileExtension = "doc";
                        break;
                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                        abosulteFileExtension = "docx";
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
                    default:
                        // Any other type takes the extension Android knows for it.
                        abosulteFileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        break;
                }

                // A failed copy gives null: the tap then says so, and no viewer starts.
                String copyPath = createCopyAndReturnRealPath(context, fileModelArrayList.get(position).getFileUri(), fileName, abosulteFileExtension);
                if (copyPath == null) {
                    MyConstants.showToast(context, "File Parsing Error");
                    return;
                }
                // The File wraps the cache copy, so the viewer reads the copy, not the original
                // content.
                File realPathFrom_uri = new File(copyPath);
                Intent intent = new Intent();
                intent.putExtra("FILE_URI", String.valueOf(fileModelArrayList.get(position).getFileUri()));
                intent.putExtra("MIMI_TYPE", fileModelArrayList.get(position).getMimeType());
                intent.putExtra("FILE_NAME", fileModelArrayList.get(position).getTitle());
                intent.putExtra("FILE_SIZE", fileModelArrayList.get(position).getSize());
                intent.putExtra("FILE_DATE", fileModelArrayList.get(position).getDateAdded());
                intent.setClass(context, MyDocumentViewActivity.class);
                // File implements Serializable, so the whole object travels as a Serializable
                // extra.
                intent.putExtra("filePath", realPathFrom_uri);
                // The same file details are also published through MyConstants statics,
                // overwriting those of any earlier tap.
                MyConstants.FILE_PATH = realPathFrom_uri;
                MyConstants.FILE_NAME = fileModelArrayList.get(position).getTitle();
                MyConstants.FILE_MIME_TYPE = fileModelArrayList.get(position).getMimeType();
                MyConstants.FILE_PATH_STRING = String.valueOf(MyConstants.FILE_PATH);
                MyConstants.FILE_URI = fileModelArrayList.get(position).getFileUri();
                context.startActivity(intent);

            }
        });

        // IS_CB_SELECTED means no file is claimed yet. Checking a box while it is true claims the
        // slot and stores that file's path. Checking while it is false unchecks the box at once,
        // so only one file is taken. A recycled holder shows this row's own state, set before its
        // listener is attached.
        String rowPath = getRealPathFromURI(fileModelArrayList.get(position).getFileUri());
        // Clearing the listener first stops setChecked from firing the listener left by the row
        // this holder showed before, which would change the shared claim using that row's path.
        holder.mCheckBoxSelected.setOnCheckedChangeListener(null);
        // For example, with IS_CB_SELECTED false and COMPRESSED_PATH "/a.pdf", only the row whose
        // path is "/a.pdf" shows checked; while IS_CB_SELECTED is true, every box shows unchecked.
        holder.mCheckBoxSelected.setChecked(!MyConstants.IS_CB_SELECTED && Objects.equals(MyConstants.COMPRESSED_PATH, rowPath));
        holder.mCheckBoxSelected.setOnCheckedChangeListener((compoundButton, b) -> {
            if (holder.mCheckBoxSelected.isChecked()) {

                if (MyConstants.IS_CB_SELECTED) {
                    if (holder.mCheckBoxSelected.isChecked()) {

                        MyConstants.IS_CB_SELECTED = false;

                        MyConstants.COMPRESSED_PATH = rowPath;

                    }
                } else {
                    // setChecked(false) fires this listener again and runs the unchecked branch,
                    // which shows the toast; only the box that claimed the slot frees it.
                    holder.mCheckBoxSelected.setChecked(false);
                }
            } else {
                if (Objects.equals(MyConstants.COMPRESSED_PATH, rowPath)) {
                    MyConstants.IS_CB_SELECTED = true;
                }
                // The toast shows on every uncheck, both when the user clears their own choice and
                // when a second box is turned back off.
                MyConstants.showToast(context, "Please select PDF to Compress!");
            }
        });

    }


    @Override
    public int getItemCount() {
        // The list is never null after filtering, since both branches of performFiltering set
        // values to a list.
        return fileModelArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = fileModelFilteresArrayList.size();
                    filterResults.values = fileModelFilteresArrayList;
                } else {
                    String searchStr = charSequence.toString().toLowerCase();
                    ArrayList<FileModel> resultData = new ArrayList<>();
                    for (FileModel fileModel : fileModelFilteresArrayList) {
                        // Each title must be non-null, or toLowerCase throws.
                        if (fileModel.getTitle().toLowerCase().contains(searchStr)) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values only ever comes from performFiltering above, which always stores an
                // ArrayList of FileModel, so the cast holds.
                fileModelArrayList = (ArrayList<FileModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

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
            // A TextView must be selected for its marquee to scroll when its layout uses marquee
            // ellipsizing.
            tvFileName.setSelected(true);
            tvFileDate = itemView.findViewById(R.id.tv_fileDate);
            tvFileSize = itemView.findViewById(R.id.tv_fileSize);
            mCardView = itemView.findViewById(R.id.cardview);
            mCheckBoxSelected = itemView.findViewById(R.id.cb_selectFile);
        }
    }

    public interface OnClickListener {
        void onItemClick(String item);
    }

    /**
     * Reads the MediaStore DATA column, which holds a file system path, for the given URI. It
     * returns the first row's value, or null when the query has no rows. The checkbox logic uses
     * this path to tell rows apart.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = 0;
        String result = null;
        if (cursor.moveToFirst()) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

    /**
     * Copies the content at uri to <app cache folder>/<fileName>.<extension> and returns the absolute
     * path. For example, "report" with "docx" gives <cache>/report.docx. Returns null if there is
     * no resolver, the name resolves outside that folder, the stream is null, or an IOException
     * occurs.
     */
    public static String createCopyAndReturnRealPath(@NonNull Context context, @NonNull Uri uri, String fileName, String extension) {
        // The copy goes into the app's cache folder under the given name
        File file = new File(context.getCacheDir() + File.separator + fileName + '.' + extension);
        try {
            String basePath = context.getCacheDir().getCanonicalPath();
            // Canonical paths resolve ".." and extra separators, so a name like "../x" is
            // rejected. The trailing separator stops a sibling folder whose name merely starts
            // with the folder's name from matching.
            if (!file.getCanonicalPath().startsWith(basePath + File.separator))
                return null;
        } catch (IOException ignore) {
            return null;
        }
        // The copy itself runs only once the name check has passed, through the method of the same
        // name in MyFilesListAdapter, which gets the original arguments rather than the file
        // checked here.
        return MyFilesListAdapter.createCopyAndReturnRealPath(context, uri, fileName, extension);
    }

}
