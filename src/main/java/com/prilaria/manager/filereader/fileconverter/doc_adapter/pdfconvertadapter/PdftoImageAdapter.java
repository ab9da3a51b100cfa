/*
 * Shows a list of FileModel rows in a RecyclerView, each with an icon picked from its MIME type,
 * its title, formatted date and size, and a checkbox. A row is shown checked when its resolved
 * file path equals the shared MyConstants.IMAGE_TO_PDF_PATH. Checking a row's box, directly or by
 * tapping its card, calls the listener and then stores that row's path there. getFilter narrows
 * the rows by a case-insensitive title substring, searching the list the adapter was built with,
 * then swaps the shown list and refreshes the whole view.
 */
package com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class PdftoImageAdapter extends RecyclerView.Adapter<PdftoImageAdapter.ViewHolder> implements Filterable {

    /**
     * fileModelArrayList is what is shown and indexed by position; fileModelFilteresArrayList
     * keeps the list passed to the constructor and is what every filter pass searches.
     */
    private ArrayList<FileModel> fileModelArrayList, fileModelFilteresArrayList;
    private final LayoutInflater mInflater;
    private final OnItemClickListener listener;
    private final OnItemClickListener onItemClickListener = null;
    private final Context context;

    public PdftoImageAdapter(ArrayList<FileModel> fileModelArrayList, Context context, OnItemClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.fileModelArrayList = fileModelArrayList;
        // Both fields point at the same list object until the first filter result replaces
        // fileModelArrayList.
        fileModelFilteresArrayList = fileModelArrayList;
        this.listener = listener;
        this.context = context;
    }

    private String fileName;
    private String abosulteFileExtension;
    private String mimeType;

    public interface OnClickListener {
        void onItemClick(String path);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_doc_pdftool_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Legacy and Open XML variants of Word, PowerPoint and Excel share one icon each; any MIME
        // type not listed falls to the generic icon.
        switch (fileModelArrayList.get(position).getMimeType()) {
            case "application/pdf":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pdf);
                break;
            case "application/msword":
                holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
                break;
            case "application/vnd.ms-powerpoint":
                holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
                break;
            case "application/vnd.ms-excel":
                holder.imageViewIcon.setImageResource(R.drawable.ic_xls);
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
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
        String date = MyConstants.getDate(fileModelArrayList.get(position).getDateAdded());
        holder.tvFileDate.setText(date);
        // FILE_DATE is overwritten on every bind, so it holds the date of whichever row was bound
        // last.
        MyConstants.FILE_DATE = date;

        try {
            // Size is stored as a string; if it is not a decimal long, null included, parsing
            // throws, the trace is printed, and the size view keeps whatever text the recycled
            // holder last showed.
            String fileSize = MyConstants.getSize(Long.parseLong(fileModelArrayList.get(position).getSize()));
            holder.tvFileSize.setText(fileSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //on select file card view
        holder.mCardView.setOnClickListener(view -> {
            holder.mCheckBoxSelected.setChecked(true);
        });
        // position is captured when the row is bound. The listener is reattached on every bind,
        // after the box shows whether this row is the chosen one.
        String rowPath = getRealPathFromURI(fileModelArrayList.get(position).getFileUri());
        // Clearing the listener first keeps the setChecked call on the next line from firing the
        // lambda left by the row this recycled holder showed before.
        holder.mCheckBoxSelected.setOnCheckedChangeListener(null);
        holder.mCheckBoxSelected.setChecked(Objects.equals(MyConstants.IMAGE_TO_PDF_PATH, rowPath));
        holder.mCheckBoxSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unchecking shows a toast but leaves IMAGE_TO_PDF_PATH as it was.
            if (holder.mCheckBoxSelected.isChecked()) {
                // The callback runs before the path is stored, so anything it reads from
                // IMAGE_TO_PDF_PATH during the call is still the previous selection.
                listener.onItemClick();
                MyConstants.IMAGE_TO_PDF_PATH = rowPath;
            } else {
                MyConstants.showToast(context, "No PDF Selected");
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileModelArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName, tvFileSize, tvFileDate;
        ImageView imageViewIcon;
        CardView mCardView;
        CheckBox mCheckBoxSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.iv_Icon);
            tvFileName = itemView.findViewById(R.id.tv_fileName);
            // A TextView must be selected for a marquee ellipsize setting in the layout to scroll
            // the title.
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
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full original list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = fileModelFilteresArrayList.size();
                    filterResults.values = fileModelFilteresArrayList;
                } else {
                    // Lower-casing both query and title makes the match case-insensitive, e.g.
                    // "Rep" becomes "rep" and matches "Annual Report.pdf".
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

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After this, getItemCount and every bound position refer to the filtered list.
                fileModelArrayList = (ArrayList<FileModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * Queries the URI for its MediaStore DATA column and returns the first row's value, or null
     * when the cursor has no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

}
