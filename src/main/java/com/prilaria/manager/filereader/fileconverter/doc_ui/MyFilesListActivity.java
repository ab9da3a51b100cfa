/*
 * Lists documents of one kind found in the device's MediaStore Files table, tints the screen for
 * that kind, and lets the user filter the list or delete selected files. onCreate reads the
 * FILE_TYPE extra and starts MyAsyncTasks. Its doInBackground passes the key to checkFileType,
 * which picks one loader; that loader queries MediaStore by MIME type and rebuilds
 * fileModelArrayList, and onPostExecute then hands the list to setFileAdapter on the UI thread.
 * All loaders share the cursor, column-index and per-row fields, so two loads running together
 * would overwrite each other's state. Deletion reads paths and a MIME type from MyConstants,
 * deletes the files and reloads through the same checkFileType path.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.MyFilesListAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_interface.DeleteButtonInterface;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StatusProgressBar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity that is also its own DeleteButtonInterface receiver; setFileAdapter passes the activity
 * twice to MyFilesListAdapter's constructor.
 */
public class MyFilesListActivity extends AppCompatActivity implements DeleteButtonInterface {
    private ImageView ivBackPressed, btnDeleteAll;
    /**
     * These are per-row scratch fields (mimeType, uriFile, title, size, dateAdded) that the
     * loaders write while walking the cursor. Each row overwrites them before its FileModel is
     * built, so afterwards they hold only the last row read.
     */
    String mimeType;
    Uri uriFile;
    String title, size;
    long dateAdded;
    private FrameLayout admobContainer;
    private AdView madView;
    ContentResolver contentResolver;
    private RelativeLayout relativeLayoutSearchView, rl_adView;
    private CardView cardViewList, cardViewNoItems;
    /**
     * Cursor of the current MediaStore query. The loader opens it, and checkFileType closes it
     * after the loader returns.
     */
    public Cursor allFileCursor;
    /**
     * Content URI of the external volume's Files table. Every loader queries it, and each row URI
     * is built by appending the row _ID to the same external URI.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");
    private Context mContext;
    private MyFilesListAdapter mMyFilesListAdapter;
    private RecyclerView recyclerViewFilesList;
    private TextView tvSearchView, tvFolderName;
    private MySharedPref mySharedPref;
    /**
     * List handed to the adapter. Each loader assigns a fresh ArrayList before querying, so an
     * adapter built afterwards sees only the latest type's rows.
     */
    private ArrayList<Object> fileModelArrayList;
    /**
     * Column positions are looked up once per query, before the row loop, and reused for every row
     * of that cursor.
     */
    private int idCol, mimeCol, addedCol, titleCol, sizeCol;
    /**
     * A loader always sets the selection and selectionArgs together, keeping one "=?" placeholder
     * per MIME type argument.
     */
    private String selectionMimeType;
    private String[] selectionArgs = null;
    LinearLayout ll_animation;
    private String realPath = null;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of each load.
     */
    private ProgressDialog progressDialog;

    RelativeLayout rl_search, search_rel, rl_ovalbg;
    LinearLayout appbar_layout;

    private SimpleSearchView mSearchView;
    public AlertDialog alertDialog;
    ShimmerFrameLayout shimmerFrameLayoutBanner;

    StatusProgressBar statusProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_files_list);
        mContext = this;
        mySharedPref = new MySharedPref(mContext);

        // Type key chosen by the caller. The same string drives the colour theme below and the
        // loader chosen in checkFileType; for example, "isPdf" gives red styling and runs
        // getPdfFiles.
        String fileType = getIntent().getStringExtra("FILE_TYPE");

        // initId must run before initView and the theming, since both dereference the views it
        // looks up.
        initId();
        initView();

        // The five checks are separate ifs, but the keys differ, so at most one matches. Any other
        // key, such as "isAllFiles", keeps the layout's default colours. This word branch sets no
        // search background drawables, unlike the other four.
        if (fileType.equals("isWord")) {
            appbar_layout.setBackgroundColor(getResources().getColor(R.color.tools_blue));
            rl_search.setBackgroundColor(getResources().getColor(R.color.tools_blue));
            rl_ovalbg.getBackground().setTint(getResources().getColor(R.color.tools_blue));
        }

        if (fileType.equals("isPdf")) {
            appbar_layout.setBackgroundColor(getResources().getColor(R.color.tools_red));
            rl_search.setBackgroundColor(getResources().getColor(R.color.tools_red));
            rl_ovalbg.getBackground().setTint(getResources().getColor(R.color.tools_red));

            search_rel.setBackground(getResources().getDrawable(R.drawable.custum_background_search_red));
            mSearchView.setSearchBackground(getResources().getDrawable(R.drawable.custum_background_search_red));
        }

        if (fileType.equals("isExcel")) {
            appbar_layout.setBackgroundColor(getResources().getColor(R.color.tools_green));
            rl_search.setBackgroundColor(getResources().getColor(R.color.tools_green));
            rl_ovalbg.getBackground().setTint(getResources().getColor(R.color.tools_green));

            search_rel.setBackground(getResources().getDrawable(R.drawable.custum_background_search_green));
            mSearchView.setSearchBackground(getResources().getDrawable(R.drawable.custum_background_search_green));
        }

        if (fileType.equals("isPPt")) {
            appbar_layout.setBackgroundColor(getResources().getColor(R.color.tools_orange));
            rl_search.setBackgroundColor(getResources().getColor(R.color.tools_orange));
            rl_ovalbg.getBackground().setTint(getResources().getColor(R.color.tools_orange));


            search_rel.setBackground(getResources().getDrawable(R.drawable.custum_background_search_orange));
            mSearchView.setSearchBackground(getResources().getDrawable(R.drawable.custum_background_search_orange));

        }

        if (fileType.equals("isText")) {

            appbar_layout.setBackgroundColor(getResources().getColor(R.color.tools_grey));
            rl_search.setBackgroundColor(getResources().getColor(R.color.tools_grey));
            rl_ovalbg.getBackground().setTint(getResources().getColor(R.color.tools_grey));


            search_rel.setBackground(getResources().getDrawable(R.drawable.custum_background_search_grey));
            mSearchView.setSearchBackground(getResources().getDrawable(R.drawable.custum_background_search_grey));


        }


        // Loading is asynchronous: the list is filled in the background and shown in
        // onPostExecute, so code after execute cannot rely on fileModelArrayList yet.
        try {
            MyAsyncTasks myAsyncTasks = new MyAsyncTasks();
            myAsyncTasks.execute(fileType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchViewFiles();

        // A set IS_DOCUMENT_CLOSED is consumed here. It is reset, and onResume runs, which closes
        // the search view if it is open.
        if (MyConstants.IS_DOCUMENT_CLOSED) {
            MyConstants.IS_DOCUMENT_CLOSED = false;
            onResume();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * With no super call, the default restoration of saved view state is skipped; the list is
     * rebuilt by the load that onCreate starts.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Wires the search UI. Tapping the search bar swaps the placeholder text view for the
     * SimpleSearchView and back, typing filters the adapter, and closing the search restores the
     * full list.
     */
    private void searchViewFiles() {
        // This block runs only while IS_MAIN is set and clears the flag, so it applies once each
        // time the flag is raised.
        if (MyConstants.IS_MAIN) {
            MyConstants.IS_MAIN = false;
            relativeLayoutSearchView.setOnClickListener(view -> {
                if (tvSearchView.getVisibility() == View.VISIBLE) {
                    tvSearchView.setVisibility(View.GONE);
                    mSearchView.setVisibility(View.VISIBLE);
                    mSearchView.setFocusable(true);
                    mSearchView.showSearch();
                } else {
                    tvSearchView.setVisibility(View.VISIBLE);
                    mSearchView.setVisibility(View.GONE);
                }
            });

            mSearchView.setHint("Search by files....");
            mSearchView.enableVoiceSearch(false);
            mSearchView.setOnSearchViewListener(new SimpleSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {

                }

                @Override
                public void onSearchViewClosed() {
                    mSearchView.closeSearch();
                    if (tvSearchView.getVisibility() == View.GONE) {
                        tvSearchView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSearchViewShownAnimation() {

                }

                @Override
                public void onSearchViewClosedAnimation() {

                }
            });
        }

        // setOnClickListener keeps a single listener, so this one replaces the listener set in the
        // block above whenever that block ran.
        relativeLayoutSearchView.setOnClickListener(view -> {
            if (tvSearchView.getVisibility() == View.VISIBLE) {
                tvSearchView.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.setFocusable(true);
                mSearchView.showSearch();
            } else {
                tvSearchView.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
            }
        });

        mSearchView.setHint("Search by files....");
        mSearchView.enableVoiceSearch(false);
        mSearchView.setOnSearchViewListener(new SimpleSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                mSearchView.closeSearch();
                if (tvSearchView.getVisibility() == View.GONE) {
                    tvSearchView.setVisibility(View.VISIBLE);
                    // Closing rebuilds the adapter from fileModelArrayList, which undoes any
                    // filter applied while typing.
                    try {
                        setFileAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSearchViewShownAnimation() {

            }

            @Override
            public void onSearchViewClosedAnimation() {

            }
        });

        // Only text changes do work here; the submit and cleared callbacks do nothing but return
        // false.
        mSearchView.setOnQueryTextListener(new SimpleSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                try {
                    // An emptied query restores the full list by building a new adapter; any other
                    // text goes to the adapter's filter. If no adapter exists yet because the
                    // loaded list was empty, the filter call throws and the outer catch swallows
                    // it.
                    if (newText.isEmpty()) {
                        try {
                            setFileAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mMyFilesListAdapter.getFilter().filter(newText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onQueryTextCleared() {

                return false;
            }
        });


    }

    /**
     * Shows the loaded list; it must run on the UI thread after a loader has set
     * fileModelArrayList. With no rows, it swaps the two cards based on the list card's current
     * state: after onPostExecute the list card is visible, so the no-items card replaces it. With
     * rows, it reorders the list in place and installs a new layout manager and a new
     * MyFilesListAdapter on every call.
     */
    public void setFileAdapter() {
        if (fileModelArrayList.isEmpty()) {
            if (cardViewList.getVisibility() == View.VISIBLE) {
                cardViewNoItems.setVisibility(View.VISIBLE);
                cardViewList.setVisibility(View.GONE);
            } else {
                cardViewNoItems.setVisibility(View.GONE);
                cardViewList.setVisibility(View.VISIBLE);
            }
        } else {
            Collections.shuffle(fileModelArrayList);
            Collections.reverse(fileModelArrayList);

            recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(this));
            mMyFilesListAdapter = new MyFilesListAdapter(fileModelArrayList, this, this);
            recyclerViewFilesList.setAdapter(mMyFilesListAdapter);
        }
    }

    /**
     * Attaches the back and delete-all handlers; the view fields must already be set by initId.
     */
    private void initView() {
        ivBackPressed.setOnClickListener(view -> {
            onBackPressed();
        });

        btnDeleteAll.setOnClickListener(view -> {

            // TO_REMOVE holds the selected file paths; with none selected, only an error toast
            // appears.
            if (MyConstants.TO_REMOVE.isEmpty()) {
                MyConstants.showToast(this, "Error!!");
            } else {

                try {
                    showDeleteAlertDialog();
                } catch (NullPointerException e) {
                    MyConstants.showToast(this, "Error!!");
                    fileModelArrayList.clear();
                    String mimeType = MyConstants.TO_REMOVE_MIME_TYPE;
                    // Maps the stored MIME type to the key checkFileType expects; for example,
                    // "application/vnd.ms-excel" becomes "isExcel". An unlisted type leaves
                    // MyConstants.MIME_TYPE at its earlier value, so the reload uses that older
                    // key.
                    switch (mimeType) {
                        case "application/pdf":
                            MyConstants.MIME_TYPE = "isPdf";
                            break;
                        case "application/msword":
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            MyConstants.MIME_TYPE = "isWord";
                            break;
                        case "application/vnd.ms-excel":
                        case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                            MyConstants.MIME_TYPE = "isExcel";
                            break;
                        case "application/vnd.ms-powerpoint":
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            MyConstants.MIME_TYPE = "isPPt";
                            break;
                        case "text/plain":
                            MyConstants.MIME_TYPE = "isText";
                            break;
                    }
                    // This reload runs on the UI thread and queries MediaStore synchronously. It
                    // assigns a new fileModelArrayList, but no setFileAdapter call follows on this
                    // path.
                    checkFileType(MyConstants.MIME_TYPE);
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Confirms, then deletes, every path in TO_REMOVE. For each path that exists and is deleted,
     * the file is rescanned, the current type's list is reloaded and the delete icon is hidden. A
     * failed delete shows a toast, and missing paths are passed over silently. The whole loop runs
     * on the UI thread, including the MediaStore queries, with one reload per deleted file.
     */
    private void showDeleteAlertDialog() {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("Delete All")
                .setMessage("Are you sure to want to delete the selected item's.")
                .setPositiveButton("Yes", (di, i) -> {

                    for (String filePath : MyConstants.TO_REMOVE) {
                        File file = new File(filePath);

                        if (file.exists()) {
                            if (file.delete()) {
                                file.delete();
                                // scanFile runs asynchronously, so the reload below may still get
                                // the deleted row back from MediaStore; the loader's file.exists()
                                // check keeps it off the list.
                                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);

                                // Reload the list for the type of the removed files
                                String mimeType = MyConstants.TO_REMOVE_MIME_TYPE;
                                switch (mimeType) {
                                    case "application/pdf":
                                        MyConstants.MIME_TYPE = "isPdf";
                                        break;
                                    case "application/msword":
                                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                                        MyConstants.MIME_TYPE = "isWord";
                                        break;
                                    case "application/vnd.ms-excel":
                                    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                                        MyConstants.MIME_TYPE = "isExcel";
                                        break;
                                    case "application/vnd.ms-powerpoint":
                                    case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                                        MyConstants.MIME_TYPE = "isPPt";
                                        break;
                                    case "text/plain":
                                        MyConstants.MIME_TYPE = "isText";
                                        break;
                                }
                                // checkFileType replaces fileModelArrayList with a fresh query
                                // result for that type, which the setFileAdapter call after the
                                // loop displays.
                                checkFileType(MyConstants.MIME_TYPE);
                                btnDeleteAll.setVisibility(View.GONE);
                            } else {
                                MyConstants.showToast(this, "File's Not Deleted!");
                            }
                        }
                    }
                    // The reloads above refill fileModelArrayList; the list shows it once rebuilt.
                    setFileAdapter();

                }).setNegativeButton("No", (di, i) -> {
                    // Declining only hides the icon; TO_REMOVE is left as it is.
                    btnDeleteAll.setVisibility(View.GONE);
                }).show();
    }


    /**
     * Closes the search view whenever the activity comes back to the foreground, and also when
     * onCreate calls this directly.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        }

    }


    /**
     * Runs one load off the UI thread. The single argument is a type key for checkFileType, and
     * the String result is always null.
     */
    public class MyAsyncTasks extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyFilesListActivity.this);
            progressDialog.setMessage("Loading Files Please Wait...");
            progressDialog.setCancelable(false);
            // Shows the loading animation in place of the list card until onPostExecute swaps them
            // back.
            ll_animation.setVisibility(View.VISIBLE);
            cardViewList.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Only the first argument is read; onCreate passes exactly one key.
            String action = strings[0];
            // Each loader posts its title change to the UI thread itself. The querying and the
            // building of fileModelArrayList happen here on the background thread.
            checkFileType(action);
            Log.d("lolo", "doInBackground: " + action);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground has returned, so fileModelArrayList is
            // complete when setFileAdapter reads it.
            ll_animation.setVisibility(View.GONE);
            cardViewList.setVisibility(View.VISIBLE);

            try {
                setFileAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }

    }

    /**
     * Looks up every view field used later. R.id.search_rel is bound to both
     * relativeLayoutSearchView and search_rel, so the two fields refer to one view.
     */
    private void initId() {
        admobContainer = findViewById(R.id.adView);
        recyclerViewFilesList = findViewById(R.id.rv_filesList);
        rl_adView = findViewById(R.id.ll_adView);
        cardViewList = findViewById(R.id.cv_files);
        cardViewNoItems = findViewById(R.id.cv_no_files);
        relativeLayoutSearchView = findViewById(R.id.search_rel);
        mSearchView = findViewById(R.id.searchView);
        tvSearchView = findViewById(R.id.search_bg);
        ivBackPressed = findViewById(R.id.ivBackPressed);
        tvFolderName = findViewById(R.id.tvFolderName);
        btnDeleteAll = findViewById(R.id.iv_delete_all);
        appbar_layout = findViewById(R.id.appbar_layout);
        rl_search = findViewById(R.id.rl_search);
        rl_ovalbg = findViewById(R.id.rl_ovalbg);
        search_rel = findViewById(R.id.search_rel);
        ll_animation = findViewById(R.id.ll_animation);

    }

    /**
     * Dispatches a type key to its loader after setting the matching MyConstants flag;
     * onBackPressed clears one of those flags. Exceptions from each loader are caught here, so a
     * failing load keeps any rows added before the failure. An unknown key runs no loader and
     * leaves fileModelArrayList unchanged. Callers are doInBackground and the two delete paths on
     * the UI thread.
     */
    public void checkFileType(String fileType) {
        switch (fileType) {
            case "isExcel":
                MyConstants.isExcel = true;
                try {
                    // getExcelFiles catches some exceptions itself; any other RuntimeException it
                    // throws is caught here.
                    getExcelFiles();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            case "isPPt":
                MyConstants.isPpt = true;
                try {
                    getPowerPointsFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "isPdf":
                MyConstants.isPdf = true;
                try {
                    getPdfFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "isWord":
                MyConstants.isWord = true;
                try {
                    getWordFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "isText":
                MyConstants.istext = true;
                try {
                    // The text loader takes its single MIME type as an argument, while the other
                    // loaders read theirs from MyConstants inside.
                    getTextFiles(MyConstants.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "isAllFiles":
                MyConstants.isAllFiles = true;
                try {
                    getAllFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // A loader closes its cursor only after reading rows, so an empty result or a row that
        // throws leaves it to this; closing it again is harmless.
        if (allFileCursor != null) allFileCursor.close();
    }

    /**
     * Loads rows whose MIME type equals the given one. Like each loader, it queries, resolves
     * column indexes, then walks the rows. A row is kept only if its formatted size does not
     * contain "0 Bytes" and its resolved path exists on disk.
     */
    private void getTextFiles(final String mimeType) {
        runOnUiThread(() -> tvFolderName.setText(getResources().getString(R.string.all_text_files)));
        fileModelArrayList = new ArrayList<>();
        selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        selectionArgs = new String[]{mimeType};
        allFileCursor = mContext.getContentResolver().query(uri, null, selectionMimeType, selectionArgs, null);

        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which ends
        // this load before any row is read; checkFileType catches it.
        idCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        mimeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
        addedCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
        titleCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
        sizeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null && allFileCursor.getCount() >= -1) {
            if (allFileCursor.moveToFirst()) {
                do {
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idCol));
                    realPath = MyConstants.getRealPathFromURI(this, uriFile);

                    String fileMimeType = allFileCursor.getString(mimeCol);
                    title = allFileCursor.getString(titleCol);
                    size = allFileCursor.getString(sizeCol);
                    dateAdded = allFileCursor.getLong(addedCol);

                    // SIZE is read as a string and parsed. A null or non-numeric value throws
                    // NumberFormatException, which ends the loop but keeps the rows already added.
                    String realFileSize = MyConstants.getSize(Long.parseLong(size));
                    // new File throws NullPointerException if getRealPathFromURI returned null,
                    // with the same effect on the loop.
                    File file = new File(realPath);

                    if (!realFileSize.contains("0 Bytes") && file.exists()) {
                        // Every row is built with false as the sixth argument and with the raw
                        // size string, not the formatted one.
                        fileModelArrayList.add(new FileModel(
                                title,
                                fileMimeType,
                                size,
                                dateAdded,
                                uriFile,
                                false,
                                realPath));
                    }


                } while (allFileCursor.moveToNext());
            }

            allFileCursor.close();
        }

    }

    /**
     * Loads rows matching MyConstants.ppt or MyConstants.pptx. In this loader, dateAdded comes
     * from DATE_ADDED, whereas the other loaders read DATE_MODIFIED.
     */
    private void getPowerPointsFiles() {
        runOnUiThread(() -> tvFolderName.setText(getResources().getString(R.string.all_ppt_files)));
        fileModelArrayList = new ArrayList<>();
        selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        selectionArgs = new String[]{MyConstants.ppt, MyConstants.pptx};
        allFileCursor = mContext.getContentResolver().query(uri, null, selectionMimeType, selectionArgs, null);

        idCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        mimeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
        addedCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
        titleCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
        sizeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null && allFileCursor.getCount() >= 1) {
            if (allFileCursor.moveToFirst()) {
                do {
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idCol));
                    realPath = MyConstants.getRealPathFromURI(this, uriFile);
                    mimeType = allFileCursor.getString(mimeCol);
                    title = allFileCursor.getString(titleCol);
                    size = allFileCursor.getString(sizeCol);
                    dateAdded = allFileCursor.getLong(addedCol);

                    String realFileSize = MyConstants.getSize(Long.parseLong(size));
                    File file = new File(realPath);

                    if (!realFileSize.contains("0 Bytes") && file.exists()) {
                        fileModelArrayList.add(new FileModel(
                                title,
                                mimeType,
                                size,
                                dateAdded,
                                uriFile,
                                false,
                                realPath));
                    }


                } while (allFileCursor.moveToNext());
            }

            allFileCursor.close();
        }
    }

    /**
     * Loads rows matching MyConstants.xls or MyConstants.xlsx. The local catch covers
     * Resources.NotFoundException and IllegalArgumentException, which includes a missing column
     * and a NumberFormatException from a bad size; anything else reaches checkFileType.
     */
    private void getExcelFiles() throws RuntimeException {

        try {
            runOnUiThread(() -> tvFolderName.setText(getResources().getString(R.string.all_excel_files)));
            fileModelArrayList = new ArrayList<>();
            selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            selectionArgs = new String[]{MyConstants.xls, MyConstants.xlsx};
            allFileCursor = mContext.getContentResolver().query(uri, null, selectionMimeType, selectionArgs, null);

            idCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            mimeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            addedCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            titleCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
            sizeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

            if (allFileCursor != null && allFileCursor.getCount() >= 1) {
                if (allFileCursor.moveToFirst()) {
                    do {
                        uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idCol));
                        realPath = MyConstants.getRealPathFromURI(this, uriFile);
                        mimeType = allFileCursor.getString(mimeCol);
                        title = allFileCursor.getString(titleCol);
                        size = allFileCursor.getString(sizeCol);
                        dateAdded = allFileCursor.getLong(addedCol);

                        String realFileSize = MyConstants.getSize(Long.parseLong(size));
                        File file = new File(realPath);

                        if (!realFileSize.contains("0 Bytes") && file.exists()) {
                            fileModelArrayList.add(new FileModel(
                                    title,
                                    mimeType,
                                    size,
                                    dateAdded,
                                    uriFile,
                                    false,
                                    realPath));
                        }

                    } while (allFileCursor.moveToNext());
                }
                allFileCursor.close();
            }
        } catch (Resources.NotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads rows whose MIME type is MyConstants.pdf, using the application context's resolver
     * rather than mContext's.
     */
    private void getPdfFiles() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvFolderName.setText(getResources().getString(R.string.all_pdf_files));
            }
        });
        fileModelArrayList = new ArrayList<>();
        selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        selectionArgs = new String[]{MyConstants.pdf};
        allFileCursor = getApplicationContext().getContentResolver().query(uri, null, selectionMimeType, selectionArgs, null);

        // getColumnIndex returns -1 for a missing column instead of throwing, unlike the lookups
        // in the other loaders.
        idCol = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        mimeCol = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        addedCol = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        titleCol = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        sizeCol = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null && allFileCursor.getCount() >= 1) {

            // The do-while is this if's only statement, so rows are read only when the cursor can
            // move to its first row.
            if (!allFileCursor.isAfterLast() && allFileCursor.moveToFirst())
                do {
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idCol));
                    realPath = MyConstants.getRealPathFromURI(this, uriFile);
                    mimeType = allFileCursor.getString(mimeCol);
                    title = allFileCursor.getString(titleCol);
                    size = allFileCursor.getString(sizeCol);
                    dateAdded = allFileCursor.getLong(addedCol);

                    String realFileSize = MyConstants.getSize(Long.parseLong(size));
                    File file = new File(realPath);
                    if (!realFileSize.contains("0 Bytes") && file.exists()) {
                        fileModelArrayList.add(new FileModel(
                                title,
                                mimeType,
                                size,
                                dateAdded,
                                uriFile,
                                false,
                                realPath));
                    }


                } while (allFileCursor.moveToNext());

            allFileCursor.close();
        }
    }

    /**
     * Loads rows matching MyConstants.doc or MyConstants.docx, following the same row filter as
     * the other loaders.
     */
    private void getWordFiles() {
        runOnUiThread(() -> tvFolderName.setText(getResources().getString(R.string.all_word_files)));
        fileModelArrayList = new ArrayList<>();
        selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        selectionArgs = new String[]{MyConstants.doc, MyConstants.docx};
        allFileCursor = mContext.getContentResolver().query(uri, null, selectionMimeType, selectionArgs, null);

        idCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        mimeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
        addedCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
        titleCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
        sizeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null && allFileCursor.getCount() >= 1) {
            if (allFileCursor.moveToFirst()) {
                do {

                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idCol));
                    realPath = MyConstants.getRealPathFromURI(this, uriFile);
                    mimeType = allFileCursor.getString(mimeCol);
                    title = allFileCursor.getString(titleCol);
                    size = allFileCursor.getString(sizeCol);
                    dateAdded = allFileCursor.getLong(addedCol);

                    String realFileSize = MyConstants.getSize(Long.parseLong(size));
                    File file = new File(realPath);
                    if (!realFileSize.contains("0 Bytes") && file.exists()) {
                        fileModelArrayList.add(new FileModel(
                                title,
                                mimeType,
                                size,
                                dateAdded,
                                uriFile,
                                false,
                                realPath));
                    }

                } while (allFileCursor.moveToNext());
            }
            allFileCursor.close();
        }

    }

    /**
     * Loads all eight document types in one query. The selection repeats the MIME_TYPE=? clause
     * eight times, once per argument, so adding a type means extending both the string and the
     * array.
     */
    private void getAllFiles() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvFolderName.setText(getResources().getString(R.string.all_file));
            }
        });

        selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        fileModelArrayList = new ArrayList<>();
        selectionArgs = new String[]{MyConstants.pdf, MyConstants.doc, MyConstants.docx, MyConstants.xls, MyConstants.xlsx, MyConstants.ppt, MyConstants.pptx, MyConstants.txt};
        allFileCursor = mContext.getContentResolver().query(uri, null, selectionMimeType, selectionArgs, null);

        idCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        mimeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
        addedCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
        titleCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
        sizeCol = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null && allFileCursor.getCount() >= 1) {
            if (allFileCursor.moveToFirst()) {
                do {
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idCol));
                    realPath = MyConstants.getRealPathFromURI(this, uriFile);
                    mimeType = allFileCursor.getString(mimeCol);
                    title = allFileCursor.getString(titleCol);
                    size = allFileCursor.getString(sizeCol);
                    dateAdded = allFileCursor.getLong(addedCol);

                    String realFileSize = MyConstants.getSize(Long.parseLong(size));
                    File file = new File(realPath);

                    if (!realFileSize.contains("0 Bytes") && file.exists()) {
                        fileModelArrayList.add(new FileModel(
                                title,
                                mimeType,
                                size,
                                dateAdded,
                                uriFile,
                                false,
                                realPath));
                    }

                } while (allFileCursor.moveToNext());
            }
            allFileCursor.close();
        }

    }


    @Override
    protected void onPause() {
        // Clears IS_NAME_CHANGED whenever the activity leaves the foreground.
        if (MyConstants.IS_NAME_CHANGED) {
            MyConstants.IS_NAME_CHANGED = false;
        }
        super.onPause();
    }

    /**
     * Clears only the first set type flag, checked in the order pdf, word, excel, ppt, text; with
     * isPdf and isWord both true, only isPdf is reset. isAllFiles is not cleared here.
     * IS_NATIVE_AD_LOADED is set before super finishes the back navigation.
     */
    @Override
    public void onBackPressed() {
        if (MyConstants.isPdf) {
            MyConstants.isPdf = false;
        } else if (MyConstants.isWord) {
            MyConstants.isWord = false;
        } else if (MyConstants.isExcel) {
            MyConstants.isExcel = false;
        } else if (MyConstants.isPpt) {
            MyConstants.isPpt = false;
        } else if (MyConstants.istext) {
            MyConstants.istext = false;
        }

        MyConstants.IS_NATIVE_AD_LOADED = true;
        super.onBackPressed();
    }


    /**
     * Replaces whatever admobContainer holds with an inflated shimmer placeholder, then starts its
     * animation.
     */
    private void initShimmerBanner() {
        LayoutInflater inflater = (LayoutInflater) (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        RelativeLayout nativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_shimmer_banner_new, null);
        shimmerFrameLayoutBanner = nativeLayout.findViewById(R.id.banner_shimmer_layouts);
        admobContainer.removeAllViews();
        admobContainer.addView(nativeLayout);
        shimmerFrameLayoutBanner.startShimmer();
    }

    /**
     * DeleteButtonInterface callback; the visibility check makes a repeated call a no-op.
     */
    @Override
    public void showDeleteButton() {
        if (btnDeleteAll.getVisibility() == View.GONE) {
            btnDeleteAll.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void removeDeleteButton() {
        // DeleteButtonInterface callback; hides the delete-all icon only if it is visible, so
        // repeated calls change nothing.
        if (btnDeleteAll.getVisibility() == View.VISIBLE) {
            btnDeleteAll.setVisibility(View.GONE);
        }
    }
}
