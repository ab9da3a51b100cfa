/*
 * Shows a searchable file list whose checkboxes ask the user to pick one PDF to invert. Each row
 * gets an icon chosen by MIME type, its title, a formatted date and size, and a card that opens
 * the file. PDFs open straight in MyFileViewerActivity; other types are first copied to a real
 * file and opened in MyDocumentViewActivity, with the details also left in MyConstants statics.
 * The single choice lives in the MyConstants statics IS_CB_SELECTED and INVERTED_PATH, so it
 * outlives this adapter, and the flag is the same one PdfMarkedAdapter uses. getFilter narrows the
 * rows by title, and every bind looks up the row's storage path through getRealPathFromURI.
 */
package com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter;

import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FILE_DATE;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FILE_MIME_TYPE;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FILE_NAME;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FILE_PATH;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FILE_PATH_STRING;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FILE_URI;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.INVERTED_PATH;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.IS_CB_SELECTED;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.getDate;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.getSize;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.showToast;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class PdfInvertAdapter extends RecyclerView.Adapter<PdfInvertAdapter.ViewHolder> implements Filterable {

    /**
     * Rows currently shown. publishResults swaps in each filter result, and getItemCount, binding
     * and taps all index into it.
     */
    private ArrayList<FileModel> fileModelArrayList;
    /**
     * Base list for filtering. The constructor stores the very object it was given both here and
     * in fileModelArrayList, so this is the caller's list, not a copy.
     */
    private final ArrayList<FileModel> fileModelFilteresArrayList;
    private final Context context;
    private final LayoutInflater mInflater;
    private final OnItemClickListener onItemClickListener = null;
    /**
     * Scratch values for the last tapped card, shared by all rows and overwritten on each tap.
     * abosulteFileExtension is null when Android knows no extension for the type.
     */
    private String fileName, mimeType, abosulteFileExtension;

    public PdfInvertAdapter(ArrayList<FileModel> fileModelArrayList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.fileModelArrayList = fileModelArrayList;
        this.fileModelFilteresArrayList = fileModelArrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = mInflater.inflate(R.layout.layout_doc_pdftool_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is caught and printed below, and the row keeps whatever was
        // set before it. Examples are a null MIME type in the switch, a size that parseLong
        // rejects, or a failure in the path query.
        try {
            // Word, Excel and PowerPoint each map both their legacy and OpenXML types to one icon.
            // Any type not listed gets the generic icon.
            switch (fileModelArrayList.get(position).getMimeType()) {
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                    break;

                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                case "application/vnd.ms-excel":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_xls);
                    break;

                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                case "application/vnd.ms-powerpoint":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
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

            holder.tvFileName.setText(fileModelArrayList.get(position).getTitle());
            //File Date
            String date = getDate(fileModelArrayList.get(position).getDateAdded());
            holder.tvFileDate.setText(date);
            // FILE_DATE is a shared static overwritten on every bind, so after scrolling it holds
            // the date of the last row bound, not of any tapped row.
            FILE_DATE = date;
            //File Size
            String size = getSize(Long.parseLong(fileModelArrayList.get(position).getSize()));
            holder.tvFileSize.setText(size);

            // The lambda keeps the position from this bind and looks the row up again in
            // fileModelArrayList when tapped.
            holder.mCardView.setOnClickListener(view -> {
                fileName = fileModelArrayList.get(position).getTitle();
                mimeType = fileModelArrayList.get(position).getMimeType();
                // PDFs are viewed from their URI without a copy. Every other type is copied first
                // so the document viewer gets a real file.
                if (mimeType.equals("application/pdf")) {
                    Intent fileview = new Intent(context, MyFileViewerActivity.class);
                    // The URI is sent as its string form. Size and date go as the model holds
                    // them.
                    fileview.putExtra("FILE_URI", (String.valueOf(fileModelArrayList.get(position).getFileUri())));
                    fileview.putExtra("MIMI_TYPE", (fileModelArrayList.get(position).getMimeType()));
                    fileview.putExtra("FILE_NAME", (fileModelArrayList.get(position).getTitle()));
                    fileview.putExtra("FILE_SIZE", (fileModelArrayList.get(position).getSize()));
                    fileview.putExtra("FILE_DATE", (fileModelArrayList.get(position).getDateAdded()));
                    context.startActivity(fileview);
                } else {
                    // Each Word type keeps its own extension. A type not listed here takes the
                    // extension Android knows for it.
                    switch (mimeType) {
                        case "text/plain":
                            abosulteFileExtension = "txt";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            abosulteFileExtension = "docx";
                            break;
                        case "application/msword":
                            abosulteFileExtension = "doc";
                            break;
                        case "application/vnd.ms-excel":
                            abosulteFileExtension = "xls";
                            break;
                        case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                            abosulteFileExtension = "xlsx";
                            break;
                        case "application/vnd.ms-powerpoint":
                            abosulteFileExtension = "ppt";
                            break;
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            abosulteFileExtension = "pptx";
                            break;
                        default:
                            // Any other type takes the extension Android knows for it.
                            abosulteFileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            break;
                    }
                    // A failed copy gives null: the tap then says so, and no viewer starts.
                    String copyPath = MyFilesListAdapter.createCopyAndReturnRealPath(context, fileModelArrayList.get(position).getFileUri(), fileName, abosulteFileExtension);
                    if (copyPath == null) {
                        showToast(context, "File Parsing Error");
                        return;
                    }
                    File file = new File(copyPath);
                    Intent fileviewact = new Intent();
                    fileviewact.putExtra("FILE_URI", (String.valueOf(fileModelArrayList.get(position).getFileUri())));
                    fileviewact.putExtra("MIMI_TYPE", (fileModelArrayList.get(position).getMimeType()));
                    fileviewact.putExtra("FILE_NAME", (fileModelArrayList.get(position).getTitle()));
                    fileviewact.putExtra("FILE_SIZE", (fileModelArrayList.get(position).getSize()));
                    fileviewact.putExtra("FILE_DATE", (fileModelArrayList.get(position).getDateAdded()));
                    // The copy is added as a File extra, which Intent accepts because File is
                    // Serializable.
                    fileviewact.setClass(context, MyDocumentViewActivity.class);
                    fileviewact.putExtra("filePath", file);
                    // The same details are written to shared statics before the activity starts.
                    // They keep pointing at this file until another tap replaces them.
                    FILE_PATH = file;
                    FILE_NAME = (fileModelArrayList.get(position).getTitle());
                    FILE_MIME_TYPE = (fileModelArrayList.get(position).getMimeType());
                    // Derived from FILE_PATH just above, so the string and the File name the same
                    // copy.
                    FILE_PATH_STRING = String.valueOf(FILE_PATH);
                    FILE_URI = (fileModelArrayList.get(position).getFileUri());
                    context.startActivity(fileviewact);
                }
            });
            // IS_CB_SELECTED set to true means no file is picked yet. The first box checked takes
            // the slot and stores its path. Checking a box while the slot is taken unchecks that
            // box. Unchecking the box that holds the slot frees it. A recycled holder shows this
            // row's own state, set before its listener is attached.
            String rowPath = getRealPathFromURI(fileModelArrayList.get(position).getFileUri());
            // The old listener is removed first, so setting this row's state below does not run a
            // listener that holds another row's path.
            holder.mCheckBoxSelected.setOnCheckedChangeListener(null);
            // Worked cases: with IS_CB_SELECTED false and INVERTED_PATH "/x/a.pdf", the "/x/a.pdf"
            // row shows checked and a "/x/b.pdf" row unchecked. With IS_CB_SELECTED true, every
            // row shows unchecked. A row whose lookup gave null matches a stored null path.
            holder.mCheckBoxSelected.setChecked(!IS_CB_SELECTED && Objects.equals(INVERTED_PATH, rowPath));
            holder.mCheckBoxSelected.setOnCheckedChangeListener((compoundButton, b) -> {
                // Reads the box rather than b. The two agree because the listener runs after the
                // state has changed.
                if (holder.mCheckBoxSelected.isChecked()) {
                    if (IS_CB_SELECTED) {
                        if (holder.mCheckBoxSelected.isChecked()) {
                            // The flag going false marks the slot taken, and the path records
                            // which row holds it.
                            IS_CB_SELECTED = false;
                            INVERTED_PATH = rowPath;
                        }
                    } else {
                        // setChecked(false) fires this listener again with the box unchecked. The
                        // else branch then shows the prompt; the slot stays with the other box.
                        holder.mCheckBoxSelected.setChecked(false);
                    }
                } else {
                    // Frees the slot only when this row's path is the stored one. Any other
                    // uncheck leaves the stored path and flag as they are.
                    if (Objects.equals(INVERTED_PATH, rowPath)) {
                        IS_CB_SELECTED = true;
                    }
                    // Shown after every uncheck, whether or not the slot was freed.
                    showToast(context, "Please select PDF to invert!");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list.
        return fileModelArrayList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns the base list object itself, so the unfiltered
                // view is the caller's list again.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = fileModelFilteresArrayList.size();
                    filterResults.values = fileModelFilteresArrayList;

                } else {
                    // Matching is a case-insensitive substring test on titles, lowercased in the
                    // default locale. For example, the query "Rep" keeps "Annual report.pdf" but
                    // not "notes.pdf".
                    String searchChar = charSequence.toString().toLowerCase();

                    ArrayList<FileModel> resultData = new ArrayList<>();
                    for (FileModel fileModel : fileModelFilteresArrayList) {
                        if (fileModel.getTitle().toLowerCase().contains(searchChar)) {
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
                    // The result object replaces the shown list. The whole list is redrawn, since
                    // no per-item change is worked out.
                    fileModelArrayList = (ArrayList<FileModel>) filterResults.values;
                    notifyDataSetChanged();
            }
        };
    }

    /**
     * Asks the content provider for the MediaStore DATA column of the URI and returns the first
     * row's value, the file path the provider records. It returns null when the query gives no
     * rows. getColumnIndexOrThrow throws IllegalArgumentException if the column is absent, and the
     * cursor is closed on both branches.
     */
    public String getRealPathFromURI(Uri contentUri)
    {
        @SuppressLint("Recycle") Cursor cursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
            String result;
            if (cursor.moveToFirst()) {
                int ind = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                result = cursor.getString(ind);
            } else{
                result = null;
            }
        cursor.close();
        return result;
    }

    public interface OnClickListener {
        void onItemClick(String public_Url);

    }

    /**
     * Holds one row's views, looked up once per inflated row, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView tvFileName,tvFileDate,tvFileSize;
        CardView mCardView;
        CheckBox mCheckBoxSelected;

        public ViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = itemView.findViewById(R.id.iv_Icon);
            tvFileName = itemView.findViewById(R.id.tv_fileName);
            // A TextView with marquee ellipsizing scrolls only while it is selected.
            tvFileName.setSelected(true);
            tvFileDate = itemView.findViewById(R.id.tv_fileDate);
            tvFileSize = itemView.findViewById(R.id.tv_fileSize);
            mCardView = itemView.findViewById(R.id.cardview);
            mCheckBoxSelected = itemView.findViewById(R.id.cb_selectFile);

        }
    }
}
