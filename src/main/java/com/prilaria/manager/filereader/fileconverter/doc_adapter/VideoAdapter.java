/*
 * Shows a list of path strings as rows with a Glide thumbnail, a slide-in animation and a checked
 * overlay, and passes each row tap to the listener with the path and position bound for that row.
 * Selection is kept by adapter position in a SparseBooleanArray. toggleSelection and
 * clearSelections change it and ask RecyclerView to rebind, and onBindViewHolder then draws the
 * activated state and overlay from it. The round image in each row comes from either a resource id
 * or a tinted circle, chosen by the public image and color fields.
 */
package com.prilaria.manager.filereader.fileconverter.doc_adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.AddVideoHolder> {

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private ArrayList<String> videoArrayList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<String> arraylist;
    /**
     * Holds only selected positions, because deselecting deletes the key instead of storing false,
     * so size() equals the number of selected rows.
     */
    private SparseBooleanArray selected_items;
    /**
     * When set, every row shows this resource, rounded, in its image view; null falls back to a
     * circle tinted with color.
     */
    public Integer image = null;
    // selected item index
    private int current_selected_idx = -1;
    /**
     * Opaque white as ARGB, applied as a color filter only when image is null.
     */
    public int color = 0xffffffff;

    public interface OnItemClickListener {
        void onItemClick(View view, String video, int position);
    }

    public static class AddVideoHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rowLayout;
        public ImageView image;
        private ImageView iv_thumbnail;
        private RelativeLayout lyt_checked;
        private RelativeLayout lyt_unchecked;

        public AddVideoHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.rowLayout);
            image = itemView.findViewById(R.id.image);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            lyt_checked = itemView.findViewById(R.id.lyt_checked);
            lyt_unchecked = itemView.findViewById(R.id.lyt_unchecked);
        }
    }

    /**
     * The caller's list is kept as is, so removeData also removes from it, while arraylist gets
     * its own copy of the items as they were at construction.
     */
    public VideoAdapter(ArrayList<String> videoArrayList, Context mContext, OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.videoArrayList = videoArrayList;
        this.mContext = mContext;
        arraylist = new ArrayList<>();
        arraylist.addAll(videoArrayList);
        selected_items = new SparseBooleanArray();
    }

    @Override
    public AddVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectvideo_row, parent, false);
        return new AddVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddVideoHolder holder, final int position) {
        // Captured as final so the click listener set below reports the path bound now, even after
        // the holder is reused.
        final String videoModel = videoArrayList.get(position);
        try {
            // thumbnail(0.6f) first shows a copy at 60% of the full size, and RoundedCorners(10)
            // rounds with a 10-pixel radius; a failure is only logged so the rest of the row still
            // binds.
            Glide.with(mContext)
                    .load(videoModel.toString())
                    .thumbnail(0.6f)
                    .dontAnimate()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(holder.iv_thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setAnimation(holder.rowLayout, position);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener == null)
                    return;
                mOnItemClickListener.onItemClick(v, videoModel, position);
            }
        });

        // Set on every bind, so a recycled holder never keeps the activated state of the row it
        // showed before.
        holder.rowLayout.setActivated(selected_items.get(position, false));

        toggleCheckedIcon(holder, position);
        try {
            displayImage(holder, videoModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void displayImage(final AddVideoHolder holder, String path) {
        if (image != null) {
            Tools.displayImageRound(mContext, holder.image, image);
            holder.image.setColorFilter(null);
        } else {
            holder.image.setImageResource(R.drawable.shape_circle);
            holder.image.setColorFilter(color);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return videoArrayList == null ? 0 : videoArrayList.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions past every one seen before animate: after binding 0 to 5, lastPosition is
        // 5, so scrolling back to 3 does not replay the slide.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Only this item is rebound, and its rebind runs toggleCheckedIcon, which sets
     * current_selected_idx back to -1.
     */
    public void toggleSelection(int pos) {
        current_selected_idx = pos;
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    /**
     * Only lyt_checked changes, and in both branches the current index is cleared once the row it
     * names has been redrawn.
     */
    private void toggleCheckedIcon(AddVideoHolder holder, int position) {
        if (selected_items.get(position, false)) {
            holder.lyt_checked.setVisibility(View.VISIBLE);
            if (current_selected_idx == position) resetCurrentIndex();
        } else {
            holder.lyt_checked.setVisibility(View.GONE);
            if (current_selected_idx == position) resetCurrentIndex();
        }
    }

    public String getItem(int position) {
        return videoArrayList.get(position);
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * Keys of a SparseBooleanArray are kept sorted, so positions come back in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * No notify call is made here, so the caller has to tell the adapter that the row is gone.
     */
    public void removeData(int position) {
        videoArrayList.remove(position);
        resetCurrentIndex();
    }

    private void resetCurrentIndex() {
        current_selected_idx = -1;
    }
}
