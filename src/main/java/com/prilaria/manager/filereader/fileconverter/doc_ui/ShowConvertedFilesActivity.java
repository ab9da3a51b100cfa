/*
 * Lists the PDFs in the storage folder that one PDF tool wrote, and opens a tapped one in the
 * viewer. onCreate reads the FILE_TYPE extra once, and that value picks both the title and the
 * name filter. getConvertedFiles must run before setFileAdapter, which reads the list it builds.
 * The list is built only in onCreate, so files written while the screen is open appear only when
 * it is created again. Each row's click hands its File to openPdfFile, which packs it into the
 * viewer's extras.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the PDFs that one tool wrote to the storage folder, newest first; FILE_TYPE (a FROM_*
 * value) names the tool. A tap opens the file in MyFileViewerActivity.
 */
public class ShowConvertedFilesActivity extends AppCompatActivity {

    private ImageView ivBackPressed;
    private TextView tvTitle, tvNoFiles;
    private RecyclerView rvConvertedFiles;
    private Context mContext;
    /**
     * The FILE_TYPE extra. It is null when absent, which gives the default title and, in
     * isToolOutput, accepts every PDF.
     */
    private String fromWhichActivity;
    /**
     * Filled by getConvertedFiles and handed by reference to the adapter, which reads it for every
     * row.
     */
    private ArrayList<File> fileArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_converted_files);
        mContext = this;
        fromWhichActivity = getIntent().getStringExtra("FILE_TYPE");

        initIds();
        initView();
        getConvertedFiles();
        setFileAdapter();
    }

    private void initIds() {
        ivBackPressed = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_converted_title);
        tvNoFiles = findViewById(R.id.tv_no_converted_files);
        rvConvertedFiles = findViewById(R.id.rv_converted_files);
    }

    private void initView() {
        tvTitle.setText(getTitleRes(fromWhichActivity));
        ivBackPressed.setOnClickListener(view -> onBackPressed());
    }

    /**
     * A null or unrecognised value falls through to the generic converted-files title, because
     * each test calls equals on the constant rather than on the argument.
     */
    private static int getTitleRes(String fileType) {
        if (MyConstants.FROM_MERGE.equals(fileType)) {
            return R.string.ui_title_merged_files;
        } else if (MyConstants.FROM_COMPRESS.equals(fileType)) {
            return R.string.ui_title_compressed_files;
        } else if (MyConstants.FROM_INVERT.equals(fileType)) {
            return R.string.ui_title_inverted_files;
        } else if (MyConstants.FROM_SPLIT.equals(fileType)) {
            return R.string.ui_title_split_files;
        } else if (MyConstants.FROM_WATERMARK.equals(fileType)) {
            return R.string.ui_title_signed_files;
        } else if (MyConstants.FROM_MAIN.equals(fileType) || "from_tools".equals(fileType)) {
            return R.string.ui_title_image_pdf_files;
        }
        return R.string.ui_title_converted_files;
    }

    /**
     * Whether a PDF of the storage folder is the named tool's output, told by the names that the
     * tools give: merge has no pattern of its own, so every PDF counts for it and for an unknown
     * tool.
     */
    static boolean isToolOutput(String fileType, String name) {
        // The extension test ignores case, but the tests below are case-sensitive. So
        // report_inverted.PDF passes here yet fails the inverted test, while merge or an unknown
        // type accepts it.
        if (!name.toLowerCase().endsWith(".pdf")) {
            return false;
        }
        if (MyConstants.FROM_COMPRESS.equals(fileType)) {
            // At least one digit must follow _compressed: report_compressed2.pdf matches,
            // report_compressed.pdf does not.
            return name.matches(".*_compressed\\d+\\.pdf");
        } else if (MyConstants.FROM_INVERT.equals(fileType)) {
            return name.endsWith("_inverted.pdf");
        } else if (MyConstants.FROM_SPLIT.equals(fileType)) {
            // <name>_<range>.pdf, e.g. report_1.pdf or report_2-3.pdf; an image-to-PDF name also
            // ends in digits.
            return name.matches(".*_\\d+(-\\d+)?\\.pdf") && !name.matches(ImagePdfActivity.FILE_PREFIX + "\\d+\\.pdf");
        } else if (MyConstants.FROM_WATERMARK.equals(fileType)) {
            return name.endsWith(WatermarkPdfActivity.FILE_SUFFIX);
        } else if (MyConstants.FROM_MAIN.equals(fileType) || "from_tools".equals(fileType)) {
            return name.startsWith(ImagePdfActivity.FILE_PREFIX);
        }
        return true;
    }

    private void getConvertedFiles() {
        fileArrayList = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be read. The list then stays
        // empty and the no-files message shows.
        File[] files = new File(StringUtils.getInstance().getDefaultStorageLocation()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Folders are skipped even when their name ends in .pdf.
                if (file.isFile() && isToolOutput(fromWhichActivity, file.getName())) {
                    fileArrayList.add(file);
                }
            }
        }
        // The compare takes b before a, so the larger lastModified comes first: files stamped 2000
        // and 1000 ms sort as 2000, then 1000.
        Collections.sort(fileArrayList, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    private void setFileAdapter() {
        if (fileArrayList.isEmpty()) {
            tvNoFiles.setVisibility(View.VISIBLE);
            rvConvertedFiles.setVisibility(View.GONE);
        } else {
            tvNoFiles.setVisibility(View.GONE);
            rvConvertedFiles.setVisibility(View.VISIBLE);
            rvConvertedFiles.setLayoutManager(new LinearLayoutManager(mContext));
            rvConvertedFiles.setAdapter(new ConvertedFilesAdapter(fileArrayList));
        }
    }

    /**
     * Same extras as the file lists give the viewer; a file that MediaStore does not know yet
     * goes as a file URI.
     */
    private void openPdfFile(File file) {
        Uri contentUri = MyConstants.getUri(getContentResolver(), file.getAbsolutePath());
        String fileUri = contentUri != null ? contentUri.toString() : Uri.fromFile(file).toString();
        // Every listed name ends in .pdf in some letter case, so cutting four characters drops
        // just the extension: report_signed.pdf gives report_signed.
        String name = file.getName().substring(0, file.getName().length() - 4);
        // The viewer records the history row with this date.
        MyConstants.FILE_DATE = MyConstants.getDate(file.lastModified() / 1000);

        Intent intent = new Intent(mContext, MyFileViewerActivity.class);
        intent.putExtra("FILE_URI", fileUri);
        intent.putExtra("MIMI_TYPE", MyConstants.pdf);
        intent.putExtra("FILE_NAME", name);
        // The size goes as the byte count in text form, e.g. "20480", not as a formatted size.
        intent.putExtra("FILE_SIZE", String.valueOf(file.length()));
        intent.putExtra("FILE_DATE", MyConstants.FILE_DATE);
        startActivity(intent);
    }

    private class ConvertedFilesAdapter extends RecyclerView.Adapter<ConvertedFilesAdapter.ViewHolder> {

        private final ArrayList<File> files;

        ConvertedFilesAdapter(ArrayList<File> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converted_file, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            File file = files.get(position);
            holder.tvFileName.setText(file.getName());
            // lastModified is in milliseconds; dividing by 1000 hands getDate seconds, the same
            // unit openPdfFile passes for the viewer's date.
            holder.tvFileDetails.setText(getString(R.string.ui_file_details,
                    MyConstants.getSize(file.length()), MyConstants.getDate(file.lastModified() / 1000)));
            // The listener is set again on every bind, so a recycled row opens the file it now
            // shows, not the one it held before.
            holder.llRow.setOnClickListener(view -> openPdfFile(file));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRow;
            TextView tvFileName, tvFileDetails;

            ViewHolder(View itemView) {
                super(itemView);
                llRow = itemView.findViewById(R.id.ll_converted_row);
                tvFileName = itemView.findViewById(R.id.tv_converted_name);
                tvFileDetails = itemView.findViewById(R.id.tv_converted_details);
            }
        }
    }
}
