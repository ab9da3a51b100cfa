package com.prilaria.manager.filereader.fileconverter.doc_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.manager.filereader.fileconverter.R;

/**
 * Home's grid of document formats. The arrays are parallel, one index per format in the order
 * Word, PDF, Excel, PowerPoint, text; each tile shows the format's icon, name, file count and
 * browse text.
 */
public class GridViewAdapter extends BaseAdapter {
    // Context
    private final Context mContext;

    // Format name of each tile, e.g. "DOCX"
    private final String[] formatText;

    // Browse text of each tile, e.g. "View Word File"
    private final String[] browseText;

    // Format path label of each tile, e.g. "/DOC"
    private final String[] fileFormat;

    // Icon of each tile
    private final int[] images;

    // Number of files of each format, in the same order as the arrays
    private final int[] counts;

    // Name colour of each tile, in the same order as the arrays
    private final int[] colors = {R.color.tools_blue, R.color.tools_red, R.color.tools_green,
            R.color.tools_orange, R.color.tools_grey};

    public GridViewAdapter(Context c, String[] formatText, String[] browseText, String[] fileFormat, int[] images,
                           int docCount, int pdfCount, int xlsCount, int pptCount, int txtCount) {
        mContext = c;
        this.formatText = formatText;
        this.browseText = browseText;
        this.fileFormat = fileFormat;
        this.images = images;
        this.counts = new int[]{docCount, pdfCount, xlsCount, pptCount, txtCount};
    }

    @Override
    public int getCount() {
        return formatText.length;
    }

    @Override
    public Object getItem(int position) {
        return fileFormat[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        if (gridView == null) {
            gridView = LayoutInflater.from(mContext).inflate(R.layout.gridview_format_item, parent, false);
        }

        ImageView imageView = gridView.findViewById(R.id.iv_format_icon);
        TextView tvFormatName = gridView.findViewById(R.id.tv_format_name);
        TextView tvFormatCount = gridView.findViewById(R.id.tv_format_count);
        TextView tvBrowse = gridView.findViewById(R.id.tv_format_browse);

        imageView.setImageResource(images[position]);
        tvFormatName.setText(formatText[position]);
        tvFormatName.setTextColor(mContext.getResources().getColor(colors[position]));
        tvFormatCount.setText(String.valueOf(counts[position]));
        tvBrowse.setText(browseText[position]);
        return gridView;
    }
}
