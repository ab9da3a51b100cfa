/*
 * Shows a list of recent documents as a RecyclerView of file rows, with banner ad rows placed
 * among them, and lets the user open, search, delete or rename entries. It keeps two lists. One is
 * the full list handed in by the caller. The other is the shown list that binding, clicks and the
 * menu all index into, and the filter replaces it. A card tap sends PDFs to MyFileViewerActivity.
 * For any other type, openOtherFile copies the file under a mapped extension and opens
 * MyDocumentViewActivity, publishing the file through static MyConstants fields. The row menu
 * opens SettingBottomDialogFragment, whose delete and rename callbacks update the lists and redraw
 * the rows.
 */
package com.prilaria.manager.filereader.fileconverter.doc_adapter;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModelDB;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyDocumentViewActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFileViewerActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.SettingBottomDialogFragment;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StatusProgressBar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Rows come from mixed Object lists holding FileModelDB entries and AdView instances. The view
 * type, 10 for ads and 20 for files, decides which holder layout and which binding branch a
 * position uses.
 */
public class MyRecentFilesListAdapter extends RecyclerView.Adapter<MyRecentFilesListAdapter.ViewHolder> implements Filterable {

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Every position passed to binding, click handlers and the bottom sheet indexes this list, not
     * the full one. It starts as a new list with the full list's elements and is replaced
     * wholesale by each filter result.
     */
    private ArrayList<Object> fileModelFilteresArrayList;
    /**
     * Holds the caller's own list object, not a copy, so removals made after a delete also change
     * the caller's list. Searches always read from this list.
     */
    private ArrayList<Object> fileModelArrayList;
    private View view;
    private RelativeLayout shimmer;
    ShimmerFrameLayout shimmerFrameLayout;
    private UnifiedNativeAd nativeAd;
    StatusProgressBar statusProgressBar;
    private InterstitialAd mInterstitialAd;
    /**
     * Only its purchase flag is read, in onCreateViewHolder, to decide whether banner rows are
     * inflated at all.
     */
    private final MySharedPref mySharedPref;
    /**
     * fileName and mimeType are set only by a card click. openOtherFile reads them, so they
     * must be assigned before it runs. absoluteFileExtension keeps its last value for types
     * openOtherFile does not map.
     */
    private String fileName, mimeType, absoluteFileExtension;
    private String abosulteFileExtension;


    /**
     * fileModels must not be null, since the copy on the next lines iterates it. The Context must
     * be an AppCompatActivity, because showBottomSheet casts it to reach the support fragment
     * manager.
     */
    public MyRecentFilesListAdapter(ArrayList<Object> fileModels, Context context) {
        mInflater = LayoutInflater.from(context);
        this.fileModelArrayList = fileModels;
        fileModelFilteresArrayList = new ArrayList<Object>(fileModelArrayList);
        this.context = context;
        statusProgressBar = new StatusProgressBar(context);
        mySharedPref = new MySharedPref(context);

    }
    /**
     * Only the views of its own kind are looked up. An ad holder, code 10, finds just
     * ad_card_view, so its file-row fields stay null. HOLDER records which kind was built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView tvFileName;
        TextView tvFileDate;
        TextView tvFileSize;
        ImageView ivMenu;
        CardView mCardView;
        public CardView ad_card_view;
        public FrameLayout frameLayout;
        public int HOLDER;



        public ViewHolder(View itemView, int holder) {
            super(itemView);
            // get view Item for ViewHolder Object
            if (holder == 10) {
                ad_card_view = itemView.findViewById(R.id.ad_card_view);
                HOLDER = 10;
            } else {
                HOLDER = 20;
                ivMenu = itemView.findViewById(R.id.iv_forward);
                imageViewIcon = itemView.findViewById(R.id.iv_Icon);
                tvFileName = itemView.findViewById(R.id.tv_fileName);
                tvFileDate = itemView.findViewById(R.id.tv_fileDate);
                tvFileSize = itemView.findViewById(R.id.tv_fileSize);
                mCardView = itemView.findViewById(R.id.cardview);
            }


        }

    }


    /**
     * A banner layout is inflated only when three things hold: the network is available, the
     * product has not been bought, and viewType is 10. Otherwise the file-row layout is used. For
     * example, viewType 10 while offline still yields a file-row holder with code 20.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (MyConstants.isNetworkAvailable(context)) {
            if (mySharedPref.getproductBought()) {
                View view = mInflater.inflate(R.layout.layout_doc_files_list, parent, false);
                return new ViewHolder(view, 20);
            } else {
                if (viewType == 10) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_row, parent, false);
                    return new ViewHolder(view, 10);
                } else {
                    View view = mInflater.inflate(R.layout.layout_doc_files_list, parent, false);
                    return new ViewHolder(view, 20);
                }
            }
        }else {
            View view = mInflater.inflate(R.layout.layout_doc_files_list, parent, false);
            return new ViewHolder(view, 20);
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Binding branches on getItemViewType again rather than on holder.HOLDER. File rows get an
     * icon, text and two click listeners, and ad rows get their AdView attached.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) != 10) {
            FileModelDB modelClass = (FileModelDB) fileModelFilteresArrayList.get(position);
            // Icons are chosen by exact MIME string. Word, Excel and PowerPoint each cover both
            // their old and OpenXML types, and any other string, such as "image/png", gets the
            // generic all-files icon.
            switch ((modelClass).getFile_type()){
                case "application/pdf":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_pdf);
                    break;
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                case "application/msword":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_doc);
                    break;
                case "text/plain":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_txt);
                    break;
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                case "application/vnd.ms-excel":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_xls);
                    break;
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                case "application/vnd.ms-powerpoint":
                    holder.imageViewIcon.setImageResource(R.drawable.ic_pptx);
                    break;
                default:
                    holder.imageViewIcon.setImageResource(R.drawable.ic_allfiles);
                    break;
            }


            holder.tvFileName.setText(modelClass.getTitle());
            // Concatenating with an empty string turns a null date into the text "null" rather
            // than throwing.
            holder.tvFileDate.setText(""+modelClass.getAdded_date());
            // The size is stored as text, so it is parsed here. A value that is not a whole number
            // throws NumberFormatException during binding.
            long size = Long.parseLong(modelClass.getSize());
            holder.tvFileSize.setText(MyConstants.getSize(size));

            // The listener captures the bind-time position. It copies the title and type into
            // fields first, because openOtherFile reads fileName and mimeType from there rather
            // than from the row. Any exception while opening shows a "File Parsing Error" toast.
            holder.mCardView.setOnClickListener(v -> {
                fileName = modelClass.getTitle();
                mimeType = modelClass.getFile_type();
                if (mimeType.equals("application/pdf")) {
                    try {
                        pdfFileIntent(position);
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
            });

            // The global dialog flag is raised before the sheet opens. Exceptions from opening it
            // are only printed.
            holder.ivMenu.setOnClickListener(new View.OnClickListener() {
                public final ViewHolder viewHolder = holder;
                @Override
                public void onClick(View v) {
                    try {
                        MyConstants.IS_RECENT_DIALOG = true;
                        onMenuClick(viewHolder,v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Only AdView entries are attached, and other objects at an ad position leave the row
            // empty. The ad is detached from any earlier parent first, because a View can have
            // just one parent and addView would otherwise throw IllegalStateException.
            if (fileModelFilteresArrayList.get(position) instanceof AdView) {
                AdView adView = (AdView) fileModelFilteresArrayList.get(position);
                ViewGroup adCardView = (ViewGroup) holder.itemView;
                // A recycled ad holder may still contain the previous ad, so it is emptied before
                // the new one is added.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
            }
        }
    }

    /**
     * Uses the holder's current adapter position, which may differ from the one captured at bind
     * time. A negative value, such as -1 when the row is being removed, skips the sheet. The
     * method returns true in both cases.
     */
    public boolean onMenuClick(MyRecentFilesListAdapter.ViewHolder viewHolder, View view) {
        if (viewHolder.getAdapterPosition() < 0)
            return true;
        showBottomSheet(viewHolder, viewHolder.getAdapterPosition());
        return true;
    }
    /**
     * Passes path, date, size and name to the sheet as string arguments, with the from-recent flag
     * set to false. Both callbacks close over fileModelDB and mPosition as they stood when the
     * sheet opened.
     */
    private void showBottomSheet(MyRecentFilesListAdapter.ViewHolder pdfViewHolder, int mPosition) {
        FileModelDB fileModelDB = (FileModelDB) fileModelFilteresArrayList.get(mPosition);
        // The path is resolved by querying the content resolver for the entry's URI and falls back
        // to the URI's own path.
        String path = getRealPathFromURI(Uri.parse(fileModelDB.getFile_uri()));
        String fileName = fileModelDB.getTitle();
        String fileDate = fileModelDB.getAdded_date();
        String fileSize = fileModelDB.getSize();
        Bundle settingData = new Bundle();
        settingData.putString("SETTING_PDF_PATH", path);
        settingData.putString("SETTING_PDF_DATE", fileDate);
        settingData.putString("SETTING_PDF_SIZE", fileSize);
        settingData.putString("SETTING_PDF_NAME", fileName);
        settingData.putBoolean("SETTING_FROM_RECENT", false);

        SettingBottomDialogFragment mBottomSheetDialogFragment = new SettingBottomDialogFragment(new SettingBottomDialogFragment.onClickLisner() {
            @Override
            public void onClick() {
                // The delete callback removes the row once its file is gone, from the shown list
                // and the full one, so clearing a search doesn't bring it back.
                String realPathFromURI = MyConstants.getRealPathFromURI(context, Uri.parse(fileModelDB.getFile_uri()));
                // This path comes from MyConstants' resolver, not from this adapter's
                // getRealPathFromURI, so the two can differ for the same URI.
                File fdelete = new File(realPathFromURI);
                // When the file no longer exists, no delete is tried, but the row is still removed
                // by the check below.
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        File file = new File(fdelete.getPath());
                        file.delete();
                        // The rescan lets the media store notice that the path is gone.
                        MediaScannerConnection.scanFile(context, new String[]{
                                realPathFromURI
                        }, null, null);
                        notifyDataSetChanged();
                        MyConstants.showToast(context, "File Deleted Successfully");
                    } else
                        MyConstants.showToast(context, "File Not Deleted!");
                }
                if (!fdelete.exists()) {
                    fileModelFilteresArrayList.remove(fileModelDB);
                    fileModelArrayList.remove(fileModelDB);
                }
                // Redraws once more so a removed row disappears even when the delete branch above
                // did not run.
                notifyDataSetChanged();
            }

            @Override
            public void onClickRenamess(String name, String oldName, String oldPth, String newPath) {
                try {
                    // MediaStore drops the old row on its rescan, so the renamed file opens by path.
                    fileModelDB.setFile_uri(Uri.fromFile(new File(newPath)).toString());
                    pdfViewHolder.tvFileName.setText(name);
                    // openOtherFile names its copy from these, as after a row tap.
                    MyRecentFilesListAdapter.this.fileName = name;
                    mimeType = fileModelDB.getFile_type();
                    callMethod();
                    // Rename stores newPath's file URI as the row's URI and updates only the title
                    // text of this holder.
                    String file_type = fileModelDB.getFile_type();
                    // After a rename the renamed file is opened at once, with PDFs going to
                    // openPdfFile and other types to openOtherFile. Exceptions are only printed,
                    // without a toast.
                    if (file_type.equals("application/pdf")) {
                        try {
                            openPdfFile(mPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            openOtherFile(mPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sets the global type tag after the viewer has been started. Types outside
                    // these cases leave the previous tag unchanged.
                    switch (file_type) {
                        case "application/pdf":
                            MyConstants.MIME_TYPE = "isPdf";
                            break;
                        case "text/plain":
                            MyConstants.MIME_TYPE = "isText";
                            break;
                        case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                        case "application/vnd.ms-excel":
                            MyConstants.MIME_TYPE = "isExcel";
                            break;
                        case "application/vnd.ms-powerpoint":
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            MyConstants.MIME_TYPE = "isPPt";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                        case "application/msword":
                            MyConstants.MIME_TYPE = "isWord";
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Arguments are attached before show so the fragment can read them when it is created.
        mBottomSheetDialogFragment.setArguments(settingData);
        mBottomSheetDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), mBottomSheetDialogFragment.getTag());
    }
    /**
     * Redraws the rows after a rename. This adapter is no activity to start.
     */
    private void callMethod() {
        notifyDataSetChanged();
    }
    /**
     * Reads the _data column of the first row returned for contentURI. The URI's own path is used
     * when the query returns no cursor, no row or no such column.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
            result = idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }
    /**
     * Opens MyFileViewerActivity with the same five extras as pdfFileIntent. It is used by the
     * rename path.
     */
    private void openPdfFile(int pos) {
        FileModelDB fileModelDB = (FileModelDB)fileModelFilteresArrayList.get(pos);
        Intent intent = new Intent(context, MyFileViewerActivity.class);
        intent.putExtra("FILE_URI", String.valueOf(fileModelDB.getFile_uri()));
        intent.putExtra("MIMI_TYPE", fileModelDB.getFile_type());
        intent.putExtra("FILE_NAME", fileModelDB.getTitle());
        intent.putExtra("FILE_SIZE", fileModelDB.getSize());
        intent.putExtra("FILE_DATE", fileModelDB.getAdded_date());
        context.startActivity(intent);
    }

    /**
     * Maps the MIME type to an extension, for example "application/msword" to "doc", then copies
     * the entry's content under fileName and that extension. The resulting File goes both into the
     * intent and into static MyConstants fields for MyDocumentViewActivity.
     */
    private void openOtherFile(int pos) {
        switch (mimeType) {
            // A PDF leaves absoluteFileExtension as it was.
            case "application/pdf":
                break;
            case "text/plain":
                absoluteFileExtension =  "txt";
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                absoluteFileExtension = "xlsx";
                break;
            case "application/vnd.ms-excel":
                absoluteFileExtension = "xls";
                break;
            case "application/vnd.ms-powerpoint":
                absoluteFileExtension = "ppt";
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                absoluteFileExtension = "pptx";
                break;
            case "application/msword":
                absoluteFileExtension = "doc";
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                absoluteFileExtension = "docx";
                break;
        }


        FileModelDB fileModelDB = (FileModelDB)fileModelFilteresArrayList.get(pos);
        // requireNonNull makes a null result from the copy throw NullPointerException. On a card
        // tap that shows the parsing-error toast, and on rename it is only printed.
        File file = new File(Objects.requireNonNull(MyFilesListAdapter.createCopyAndReturnRealPath(context, Uri.parse(fileModelDB.getFile_uri()), fileName, absoluteFileExtension)));
        Intent intent = new Intent();
        intent.putExtra("FILE_URI", String.valueOf(fileModelDB.getFile_uri()));
        intent.putExtra("MIMI_TYPE", fileModelDB.getFile_type());
        intent.putExtra("FILE_NAME", fileModelDB.getTitle());
        intent.putExtra("FILE_SIZE", fileModelDB.getSize());
        intent.putExtra("FILE_DATE", fileModelDB.getAdded_date());

        intent.setClass(context, MyDocumentViewActivity.class);
        intent.putExtra("filePath", file);
        // The static fields are filled before startActivity, so the viewer can read them.
        MyConstants.FILE_PATH = file;
        MyConstants.FILE_NAME = fileModelDB.getTitle();
        MyConstants.FILE_MIME_TYPE = fileModelDB.getFile_type();
        MyConstants.FILE_PATH_STRING = String.valueOf(MyConstants.FILE_PATH);
        MyConstants.FILE_URI = Uri.parse(fileModelDB.getFile_uri());
        context.startActivity(intent);
    }
    /**
     * Card-tap route for PDFs. It sends the entry's URI, type, title, size and date as string
     * extras.
     */
    private void pdfFileIntent(int mPosition) {

        FileModelDB modelClass = (FileModelDB)fileModelFilteresArrayList.get(mPosition);
        Intent pdfViewer = new Intent(context, MyFileViewerActivity.class);
        pdfViewer.putExtra("FILE_URI", String.valueOf(modelClass.getFile_uri()));
        pdfViewer.putExtra("MIMI_TYPE", modelClass.getFile_type());
        pdfViewer.putExtra("FILE_NAME", modelClass.getTitle());
        pdfViewer.putExtra("FILE_SIZE", modelClass.getSize());
        pdfViewer.putExtra("FILE_DATE", modelClass.getAdded_date());
        context.startActivity(pdfViewer);

    }




    // total number of rows
    @Override
    public int getItemCount() {
        // A null shown list counts as empty instead of throwing.
        return (fileModelFilteresArrayList == null) ? 0 : fileModelFilteresArrayList.size();
    }


    /**
     * A new Filter is built on each call. Filtering reads the full list and publishing replaces
     * the shown list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // An empty query returns the full list object itself. Afterwards both fields refer
                // to one list, so on delete the second remove finds nothing left to remove.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = fileModelArrayList.size();
                    filterResults.values = fileModelArrayList;
                } else {
                    // Matching is a case-insensitive substring test on the title. For example,
                    // "rep" matches "Monthly Report.pdf", and a filtered result holds no ads, so
                    // every row then binds as a file.
                    String searchString = constraint.toString().toLowerCase();
                    ArrayList<FileModelDB> filteredList = new ArrayList<>();
                    // Matches come from the full list, so a shorter query widens the result again.
                    // Ad entries are always dropped from results.
                    for (int i = 0; i < fileModelArrayList.size(); i++) {
                        if (fileModelArrayList.get(i) instanceof FileModelDB) {
                            FileModelDB fileModelDB = (FileModelDB) fileModelArrayList.get(i);
                            String title = fileModelDB.getTitle();
                            if (title.toLowerCase().contains(searchString)) {
                                filteredList.add(fileModelDB);
                            }
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Results hold FileModelDB or Object elements, and the unchecked cast stores
                // either as the shown list before redrawing.
                fileModelFilteresArrayList = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    // every seventh row that holds no file is an ad row
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a file row, and a FileModelDB anywhere is type 20. A non-file entry
        // is type 10 only at a multiple of 7. For example, an AdView at position 14 gives 10,
        // while one at position 5 gives 20.
        return  (position != 0) && !(fileModelFilteresArrayList.get(position) instanceof FileModelDB) ? ((position % 7 == 0) ? 10 : 20) : 20;
    }


}
