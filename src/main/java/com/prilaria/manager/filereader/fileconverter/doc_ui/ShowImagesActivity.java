/*
 * Shows a three-column grid of the PNG and JPEG files directly inside the DocReader folder of
 * external storage, the folder ExtractImages writes to. onCreate scans the folder once, so images
 * added later appear only when the screen is created again. An empty or missing folder shows the
 * no-images text in place of the grid.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows, in a grid, the images in the DocReader folder of external storage, where PDF to image
 * writes its pages.
 */
public class ShowImagesActivity extends AppCompatActivity {

    private ImageView ivBackPressed;
    private TextView tvNoImages;
    private RecyclerView rvImages;
    private Context mContext;
    private ArrayList<String> imageArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        mContext = this;

        initIds();
        initView();
        getImages();
        setImageAdapter();
    }

    private void initIds() {
        ivBackPressed = findViewById(R.id.iv_back);
        tvNoImages = findViewById(R.id.tv_no_images);
        rvImages = findViewById(R.id.rv_images);
    }

    private void initView() {
        ivBackPressed.setOnClickListener(view -> onBackPressed());
    }

    private void getImages() {
        imageArrayList = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "DocReader");
        // This is null when the folder doesn't exist or can't be read, and the list then stays
        // empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Names are tested in lower case, so photo.JPG counts; subfolders are skipped.
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    imageArrayList.add(file.getAbsolutePath());
                }
            }
        }
        // Plain string order of the full paths, so page_10.png comes before page_2.png.
        Collections.sort(imageArrayList);
    }

    private void setImageAdapter() {
        if (imageArrayList.isEmpty()) {
            tvNoImages.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.GONE);
        } else {
            tvNoImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.VISIBLE);
            rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvImages.setAdapter(new VideoAdapter(imageArrayList, mContext, null));
        }
    }
}
