/*
 * Lists documents from a shared list of file models and ad views in a RecyclerView. Ad rows get
 * their own layout only at nonzero multiples of seven. Each file row shows a type icon, name, date
 * and size. A tap opens the file: a PDF goes straight to the file viewer, and any other type is
 * first copied into the app cache, then opened in the document viewer. A long press adds the row's
 * path to a selection list that is also handed to MyConstants, and shows or hides a delete button
 * through the callback. The row menu opens a bottom sheet whose delete and rename callbacks update
 * the model and both lists, and the filter narrows the rows to titles containing the query.
 */
package com.prilaria.manager.filereader.fileconverter.doc_adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_interface.DeleteButtonInterface;
import com.prilaria.manager.filereader.fileconverter.doc_interface.DeleteSelectedInterface;
import com.prilaria.manager.filereader.fileconverter.doc_interface.MenuListenerInterface;
import com.prilaria.manager.filereader.fileconverter.doc_listener.OnItemClickListener;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyDocumentViewActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFileViewerActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.SettingBottomDialogFragment;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StatusProgressBar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyFilesListAdapter extends RecyclerView.Adapter<MyFilesListAdapter.ViewHolder> implements Filterable, DeleteSelectedInterface {

    private MySharedPref mySharedPref;
    private LayoutInflater mInflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * The first list is the full set and the second is what the rows show. The constructor sets
     * both to the caller's own list object. A search replaces the second with a new list holding
     * file models only. An empty query points it back at the full list.
     */
    private ArrayList<Object> fileModelArrayList, fileModelFilteresArrayList;
    private RelativeLayout shimmer;
    private ArrayList<String> fileModelShareArray;
    DeleteButtonInterface deleteButtonInterface;
    private UnifiedNativeAd nativeAd;

    private List<FileModel> savedFilesList = null;
    private int current_selected_idx = -1; // no selection by default
    /**
     * fileName and mimeType are set by a card tap or a rename just before a file is opened.
     * openOtherFile reads them from these fields, not from the model, so they must be set before
     * it runs.
     */
    private String absolutePath, fileName, absoluteFileExtension, mimeType;
    private MyFilesListAdapter myFilesListAdapter;
    /**
     * Holds the absolute paths of the rows picked by long press. Each bind reads it to draw a
     * row's selection state, so a pick survives view recycling and filtering.
     */
    ArrayList<String> toRemove = new ArrayList<String>();
    StatusProgressBar statusProgressBar;
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show in the rows
     * once the adapter is notified.
     */
    public MyFilesListAdapter(ArrayList<Object> arrayList, Context context, DeleteButtonInterface mDeleteButtonInterface) {
        this.mInflater = LayoutInflater.from(context);
        this.fileModelArrayList = arrayList;
        this.fileModelFilteresArrayList = arrayList;
        this.context = context;
        this.deleteButtonInterface = mDeleteButtonInterface;
        this.statusProgressBar = new StatusProgressBar(context);
        this.mySharedPref = new MySharedPref(context);
    }

    private MenuListenerInterface menuListenerInterface = null;

    ContentResolver contentResolver;
    private FileModel model;
    /**
     * Copies the content behind uri to <app cache folder>/<name>.<extension> and returns that
     * absolute path. An existing file with that name is overwritten. Returns null when there is no
     * resolver, the stream cannot be opened, or an IOException occurs.
     */
    public static String createCopyAndReturnRealPath(Context context, Uri uri, String fileName, String fileExtension) {

        final ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver == null)
            return null;
        // Create file path in the app's cache folder: a copy beside the file could be the file itself
        String filePath = context.getCacheDir() + File.separator + fileName + "." + fileExtension;
        File file = new File(filePath);
        try {
            // Both streams are closed on every path, an error included.
            try (InputStream inputStream = contentResolver.openInputStream(uri);
                 OutputStream outputStream = inputStream == null ? null : new FileOutputStream(file)) {
                // When openInputStream gives null, outputStream is null as well, so no cache file
                // is created or truncated. Try-with-resources skips null resources when closing.
                if (inputStream == null)
                    return null;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream. For
                // example, a 2500-byte file is written as 1024, 1024 and then 452 bytes.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0)
                    outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public void setOnClickListener(MenuListenerInterface _menuListenerInterface) {
        menuListenerInterface = _menuListenerInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ad layout is used only when the network is available, getproductBought is false and
        // the type is 10. Every other case builds a file-row holder with HOLDER 20, including an
        // ad item while offline.
        if (MyConstants.isNetworkAvailable(context)){
            if (mySharedPref.getproductBought()){
                View view = mInflater.inflate(R.layout.layout_doc_files_list, parent, false);
                return new ViewHolder(view, 20);
            }
            if (viewType == 10) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_row, parent, false);
                return new ViewHolder(view, 10);
            }
            View view = mInflater.inflate(R.layout.layout_doc_files_list, parent, false);
            return new ViewHolder(view, 20);
        }else{
            View view = mInflater.inflate(R.layout.layout_doc_files_list, parent, false);
            return new ViewHolder(view, 20);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Type 10 rows take the AdView branch below. Any other row is bound only if its item is a
        // FileModel, so an ad at a position that is not a multiple of seven gets no binding.
        if (getItemViewType(position) != 10){
            if (fileModelFilteresArrayList.get(position) instanceof FileModel) {
            final FileModel model = (FileModel) fileModelFilteresArrayList.get(position);
            fileModelShareArray = new ArrayList<>();
            // Holders are recycled, so the selection mark, highlight and tag are set on every bind
            // from the picked paths. Without this, a row would show the selection state of
            // whatever file it displayed before.
            boolean picked = toRemove.contains(model.getAbsolutePath());
            holder.ivSelect.setVisibility(picked ? View.VISIBLE : View.GONE);
            holder.rl_selected.setVisibility(picked ? View.VISIBLE : View.GONE);
            holder.ivSelect.setTag(picked ? "Selected" : "Unselected");
            // The legacy and OOXML types of one family share one icon, and any other type gets the
            // generic icon. A null MIME type would throw here, because a switch on a null String
            // throws NullPointerException.
            switch (model.getMimeType()) {
                case "application/pdf":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_pdf);
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
                    break;
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                    break;
                case "application/vnd.ms-excel":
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
            holder.tvFileName.setText(model.getTitle());
            String date = MyConstants.getDate(model.getDateAdded());
            holder.tvFileDate.setText(date);
            // Set on every bind, so it ends up holding the date of the most recently bound row,
            // not of the row last tapped.
            MyConstants.FILE_DATE = date;
            // The model's size must be a decimal integer string. Otherwise Long.parseLong throws
            // and this bind fails.
            String size = MyConstants.getSize(Long.parseLong(model.getSize()));
            holder.tvFileSize.setText(size);

            // The lambda captures the position from bind time. The list changes in this class call
            // notifyDataSetChanged, which rebinds the rows and so refreshes that value.
            holder.mCardView.setOnClickListener(v -> {
                v.startAnimation(MyConstants.buttonClick);
                fileName = model.getTitle();
                mimeType = model.getMimeType();
                // The tag is compared by reference. This matches because every tag in this class
                // is set from the same interned literal "Selected".
                if (holder.ivSelect.getTag()=="Selected") {
                    holder.rl_selected.setVisibility(View.GONE);
                    holder.ivSelect.setVisibility(View.GONE);
                    toRemove.remove(model.getAbsolutePath());
                    if (toRemove.isEmpty()){
                        deleteButtonInterface.removeDeleteButton();
                    }
                    holder.ivSelect.setTag("Unselected");
                }else {
                    // A tap on a row that is not picked opens it, even while other rows are
                    // picked. Only a picked row is unpicked by a tap, and the delete button is
                    // hidden once no pick remains.
                    if (mimeType.equals("application/pdf")) {
                        try {
                            openPdfFile(position);
                        } catch (Exception e) {
                            MyConstants.showToast(context, "File Parsing Error");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            openOtherFile(position);
                        } catch (Exception e) {
                            MyConstants.showToast(context, "File Parsing Error");
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.mCardView.setOnLongClickListener(view -> {
                // Long press toggles the pick by the mark's visibility. Picking records this row's
                // MIME type and asks the callback to show the delete button.
                MyConstants.TO_REMOVE = new ArrayList<String>();
                if (holder.ivSelect.getVisibility() == View.VISIBLE) {
                    holder.ivSelect.setVisibility(View.GONE);
                    holder.rl_selected.setVisibility(View.GONE);
                    toRemove.remove(model.getAbsolutePath());
                    // This assigns the adapter's own toRemove list to MyConstants.TO_REMOVE, not a
                    // copy, so later picks and unpicks are seen through that field too.
                    MyConstants.TO_REMOVE = toRemove;
                } else {
                    MyConstants.TO_REMOVE_MIME_TYPE = model.getMimeType();
                    holder.rl_selected.setVisibility(View.VISIBLE);
                    holder.ivSelect.setTag("Selected");
                    holder.ivSelect.setVisibility(View.VISIBLE);
                    toRemove.add(model.getAbsolutePath());
                    MyConstants.TO_REMOVE = toRemove;
                    deleteButtonInterface.showDeleteButton();
                }
                return true;
            });

            holder.ivMenu.setOnClickListener(new View.OnClickListener() {
                // The holder is kept, not the position, so onMenuClick reads the adapter position
                // current at click time.
                private ViewHolder viewHolder = holder;

                @Override
                public void onClick(View v) {
                    v.startAnimation(MyConstants.buttonClick);
                    try {
                        MyConstants.IS_RECENT_DIALOG = false;
                        onMenuClick(viewHolder, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        } else if (fileModelFilteresArrayList.get(position) instanceof AdView) {
            AdView adView = (AdView) fileModelFilteresArrayList.get(position);
            ViewGroup adDetails = (ViewGroup) holder.itemView;

            // The AdView is reused throughout the session. Clear the row and detach
            // the ad from any previous parent before adding it again.
            if (adDetails.getChildCount() > 0) {
                adDetails.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Add the ad to the view.
            adDetails.addView(adView);
        }
    }

    public boolean onMenuClick(@NonNull MyFilesListAdapter.ViewHolder holder, View view) {
        // getAdapterPosition gives -1 when the holder is no longer bound to a row. The click is
        // then ignored. The method returns true in both cases.
        if (holder.getAdapterPosition() < 0) {
            return true;
        }
        onEllipsisClick(holder, holder.getAdapterPosition());
        return true;
    }

    private void onEllipsisClick(ViewHolder pdfViewHolder, int position) {
        // The menu exists only on file rows, so the item at this position is cast to FileModel.
        // The position is fixed now and reused by the rename callback.
        FileModel fileModel = (FileModel) fileModelFilteresArrayList.get(position);
        String path = getRealPathFromURI(fileModel.getFileUri());
        String name = fileModel.getTitle();
        Long date = fileModel.getDateAdded();
        String size = fileModel.getSize();

        Bundle args = new Bundle();
        // The dialog receives the path resolved from the model's Uri, plus the date in
        // milliseconds as a string and the raw size string.
        args.putString("SETTING_PDF_PATH", path);
        args.putString("SETTING_PDF_DATE", String.valueOf(date));
        args.putString("SETTING_PDF_SIZE", size);
        args.putString("SETTING_PDF_NAME", name);
        args.putBoolean("SETTING_FROM_RECENT", false);

        SettingBottomDialogFragment fragment = new SettingBottomDialogFragment(new SettingBottomDialogFragment.onClickLisner() {
            @Override
            public void onClick() {
                // Delete callback. If the file exists and delete succeeds, MediaScannerConnection
                // rescans the path so the media index drops it. A file already missing gives no
                // toast but is still removed from the rows below.
                String filePath = MyConstants.getRealPathFromURI(context, fileModel.getFileUri());
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.delete()) {
                        file.delete();
                        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
                        notifyDataSetChanged();
                        MyConstants.showToast(context, "File Deleted Successfully");

                    } else {
                        MyConstants.showToast(context, "File Not Deleted!");
                    }
                }
                // The row goes once its file is gone, by its model rather than the position the
                // dialog was opened at, and from the full list too, so a search cleared later
                // doesn't bring it back.
                if (!file.exists()) {
                    fileModelFilteresArrayList.remove(fileModel);
                    fileModelArrayList.remove(fileModel);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onClickRenamess(String name, String oldName, String oldPth, String newPath) {
                try {
                    fileModel.setAbsolutePath(newPath);
                    fileModel.setTitle(name);
                    // MediaStore drops the old row on its rescan, so the renamed file opens by path.
                    fileModel.setFileUri(Uri.fromFile(new File(newPath)));
                    pdfViewHolder.tvFileName.setText(name);
                    // openOtherFile names its copy from these, as after a row tap.
                    fileName = name;
                    mimeType = fileModel.getMimeType();
                    callMethod();
                    if (fileModel.getMimeType().equals("application/pdf")) {
                        try {
                            openPdfFile(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            openOtherFile(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // MyConstants.MIME_TYPE is set to a family flag only after the file has been
                    // opened. A type matching no case leaves the flag at its previous value.
                    switch (fileModel.getMimeType()) {
                        case "application/pdf":
                            MyConstants.MIME_TYPE = "isPdf";
                            break;
                        case "application/vnd.ms-powerpoint":
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            MyConstants.MIME_TYPE = "isPPt";
                            break;
                        case "application/vnd.ms-excel":
                        case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                            MyConstants.MIME_TYPE = "isExcel";
                            break;
                        case "application/msword":
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            MyConstants.MIME_TYPE = "isWord";
                            break;
                        case "text/plain":
                            MyConstants.MIME_TYPE = "isText";
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fragment.setArguments(args);
        // The context must be an AppCompatActivity to get the fragment manager; any other Context
        // fails this cast.
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * Redraws the rows after a rename. This adapter is no activity to start.
     */
    private void callMethod() {
        notifyDataSetChanged();
    }

    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        String result;
        // The path comes from the DATA column of the first row. When the query gives no cursor,
        // no row or no such column, the Uri's own path is used.
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            // getColumnIndex gives -1 when the column is missing. DATA here is the "_data" name
            // inherited from MediaStore.MediaColumns, not one specific to images.
            int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
            result = idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }

    private void openPdfFile(int position) {
        FileModel fileModel = (FileModel) fileModelFilteresArrayList.get(position);
        Intent intent = new Intent(context, MyFileViewerActivity.class);
        // The Uri is passed as a string, so the viewer must parse it back. The extra keys,
        // "MIMI_TYPE" included, must match what the viewer reads.
        intent.putExtra("FILE_URI", String.valueOf(fileModel.getFileUri()));
        intent.putExtra("MIMI_TYPE", fileModel.getMimeType());
        intent.putExtra("FILE_NAME", fileModel.getTitle());
        intent.putExtra("FILE_SIZE", fileModel.getSize());
        intent.putExtra("FILE_DATE", fileModel.getDateAdded());
        context.startActivity(intent);
    }

    private void openOtherFile(int position) {
        // This switch reads the mimeType field set by the last card click, not the model at
        // position. A MIME type matching no case, or pdf, leaves absoluteFileExtension at its
        // previous value. Each Word type keeps its own extension.
        switch (mimeType) {
            case "application/pdf":
                break;
            case "application/vnd.ms-powerpoint":
                absoluteFileExtension = "ppt";
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                absoluteFileExtension = "pptx";
                break;
            case "application/vnd.ms-excel":
                absoluteFileExtension = "xls";
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                absoluteFileExtension = "xlsx";
                break;
            case "application/msword":
                absoluteFileExtension = "doc";
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                absoluteFileExtension = "docx";
                break;
            case "text/plain":
                absoluteFileExtension = "txt";
                break;
        }
        FileModel model = (FileModel) fileModelFilteresArrayList.get(position);
        // The copy is named from the fileName field and the chosen extension. For example, title
        // "report" with the docx type gives <cache>/report.docx. Files sharing a title and type
        // overwrite one cache copy. A failed copy becomes a NullPointerException here, which both
        // callers catch.
        File file = new File(Objects.requireNonNull(createCopyAndReturnRealPath(context, model.getFileUri(), fileName, absoluteFileExtension)));
        Intent intent = new Intent();
        intent.putExtra("FILE_URI", String.valueOf(model.getFileUri()));
        intent.putExtra("MIMI_TYPE", model.getMimeType());
        intent.putExtra("FILE_NAME", model.getTitle());
        intent.putExtra("FILE_SIZE", model.getSize());
        intent.putExtra("FILE_DATE", model.getDateAdded());
        intent.setClass(context, MyDocumentViewActivity.class);
        // The File is passed as a Serializable extra, since java.io.File implements Serializable.
        intent.putExtra("filePath", file);
        // The viewer's inputs are also stored in MyConstants fields before the activity starts,
        // overwriting those of any file opened earlier.
        MyConstants.FILE_PATH = file;
        MyConstants.FILE_NAME = model.getTitle();
        MyConstants.FILE_MIME_TYPE = model.getMimeType();
        MyConstants.FILE_PATH_STRING = String.valueOf(MyConstants.FILE_PATH);
        MyConstants.FILE_URI = model.getFileUri();
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (fileModelFilteresArrayList == null) ? 0 : fileModelFilteresArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // An empty or null query returns the full list object itself, so the rows again
                // share it with the full list.
                if (charSequence == null || charSequence.length() == 0) {
                    //no search
                    filterResults.count = fileModelArrayList.size();
                    filterResults.values = fileModelArrayList;
                } else {
                    //do search over the full list
                    String searchCters = charSequence.toString().toLowerCase();
                    ArrayList<FileModel> filteredList = new ArrayList<>();
                    for (int i = 0; i < fileModelArrayList.size(); i++) {
                        // Only file models are kept, so every ad row disappears from search
                        // results.
                        if (fileModelArrayList.get(i) instanceof FileModel) {
                            FileModel fileModel = (FileModel) fileModelArrayList.get(i);
                            if (fileModel.getTitle().toLowerCase().contains(searchCters)) {
                                filteredList.add(fileModel);
                            }
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A search result is an ArrayList of FileModel. Because of type erasure, the
                // unchecked cast to ArrayList of Object works at run time.
                fileModelFilteresArrayList = (ArrayList<Object>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-file item at a nonzero multiple of seven gets type 10. For example, an AdView
        // at 7 or 14 is type 10, but an AdView at 3 or at 0, or a file at 7, is type 20.
        if ((position != 0) && !(fileModelFilteresArrayList.get(position) instanceof FileModel)
                && (position) % 7 == 0) {
            return 10;
        }
        return 20;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFileName, tvFileDate, tvFileSize;
        ImageView imageViewIcon, ivMenu, ivSelect;
        CardView mCardView;
        public CardView ad_card_view;
        RelativeLayout rl_mainLayout;
        RelativeLayout rl_selected;
        public int HOLDER;

        /**
         * For an ad holder only ad_card_view is looked up, so every file-row view field stays null
         * for it.
         */
        public ViewHolder(View itemView, int holder) {
            super(itemView);
            if (holder == 10) {
                HOLDER = 10;
                this.ad_card_view =
                        itemView.findViewById(R.id.ad_card_view);

            } else {
                HOLDER = 20;
                imageViewIcon = itemView.findViewById(R.id.iv_Icon);
                ivMenu = itemView.findViewById(R.id.iv_forward);
                tvFileName = itemView.findViewById(R.id.tv_fileName);
                tvFileName.setSelected(true);
                tvFileDate = itemView.findViewById(R.id.tv_fileDate);
                tvFileSize = itemView.findViewById(R.id.tv_fileSize);
                mCardView = itemView.findViewById(R.id.cardview);
                rl_mainLayout = itemView.findViewById(R.id.rl_main_layout);
                rl_selected = itemView.findViewById(R.id.rl_selected);
                ivSelect = itemView.findViewById(R.id.iv_select);
            }
        }
    }

    @Override
    public void deleteAllFiles() {
    }
}
