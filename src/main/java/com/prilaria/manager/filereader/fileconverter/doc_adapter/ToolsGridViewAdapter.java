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
 * Grid of tools built from two parallel arrays. ivImageFileIcon must be at least as long as
 * tvFileName, or getView throws ArrayIndexOutOfBoundsException.
 */
public class ToolsGridViewAdapter extends BaseAdapter {
    // Context
    private final Context mContext;

    // Array of String containing the FileName for each Item in GridView.
    private final String[] tvFileName;

    // Array of int containing the Images to be displayed for each Item of GridView.
    private final int[] ivImageFileIcon;

    // Constructor
    public ToolsGridViewAdapter(Context c, String[] tvFileName, int[] ivImageFileIcon) {
        mContext = c;
        this.ivImageFileIcon = ivImageFileIcon;
        this.tvFileName = tvFileName;
    }

    @Override
    public int getCount() {
        // Number of times getView method call depends upon tvFileName.length
        return tvFileName.length;
    }

    /**
     * No item objects or ids are exposed, so callers must work from the position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A view is inflated only when none is passed in. Text, colour and icon are set on every
        // call, since a passed-in convertView may have shown another position.
        if (convertView == null) {
            // get layout from tools_gridview_doc_custom_layout.xml
            convertView = inflater.inflate(R.layout.tools_gridview_doc_custom_layout, null);
        }
        View gridView = convertView;

        // set value into textview
        ImageView imageView = gridView.findViewById(R.id.ivFileIcon);
        TextView textView = gridView.findViewById(R.id.tvAllFiles);
        textView.setText(tvFileName[position]);
        // Positions 0 to 7 cycle blue, green, red. Position 8 and above keep the layout's
        // default colour.
        if (position == 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_blue));
        } else if (position == 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_green));
        } else if (position == 2) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_red));
        } else if (position == 3) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_blue));
        } else if (position == 4) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_green));
        } else if (position == 5) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_red));
        } else if (position == 6) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_blue));
        } else if (position == 7) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tools_green));
        }

        // set the icon for this item
        imageView.setImageResource(ivImageFileIcon[position]);
        return convertView;
    }
}
