/*
 * Feeds a RecyclerView grid of picture paths in which a special ADD_TYPE entry shows as an empty
 * "add picture" cell, while every other entry is loaded through Glide and gets a close button. The
 * adapter works on the caller's own list: delete clicks remove entries from it, and when a full
 * list loses a picture the add cell is appended back. Click handlers read each cell's path from
 * view tags and resolve its current index with getPosByPath before calling the
 * OnImageClickListener.
 */
package com.lorsarex.usercenter.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorsarex.usercenter.R;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests;

import java.util.List;

public class FeedBackPicListAdapter extends RecyclerView.Adapter<FeedBackPicListAdapter.DiscountViewHolder> {
    public static final String TAG = FeedBackPicListAdapter.class.getSimpleName();
    // Placeholder entry that stands for the "add picture" cell
    public static final String ADD_TYPE = "addPic";
    /**
     * Cell count at which the list counts as full; it is checked only when a delete decides
     * whether to restore the add cell.
     */
    private final int maxCount;
    GlideRequests glide;
    /**
     * Shared with the caller, not copied: the constructor and setData keep the given reference,
     * and deletes and addPhotos change that list in place.
     */
    private List<String> picPaths;
    private LayoutInflater layoutInflater;
    private OnImageClickListener onImageClickListener;
    private int width;
    /**
     * Taken lazily from the first parent seen in onCreateViewHolder; the parent must be a
     * RecyclerView using a GridLayoutManager or the casts throw ClassCastException.
     */
    GridLayoutManager gridLayoutManager;

    /**
     * The display comes from the application context, not the given one, and the subtraction is
     * done in int, the division in float, then truncated: a 1080 px display with padding 30 and 3
     * columns gives (1080 - 60) / 3 = 340 px per side.
     */
    public FeedBackPicListAdapter(Context context, List<String> picPaths, int maxCount, int padding, GlideRequests glide, float columnCount) {
        WindowManager manager = (WindowManager) ApplicationUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.picPaths = picPaths;
        layoutInflater = LayoutInflater.from(context);
        this.maxCount = maxCount;
        this.glide = glide;
        // Square item size: screen width minus side padding, split across the columns
        width = (int) ((manager.getDefaultDisplay().getWidth() - 2 * padding) / columnCount);
    }


    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (gridLayoutManager == null) {
            RecyclerView recyclerView = (RecyclerView) parent;
            gridLayoutManager = (GridLayoutManager) (recyclerView.getLayoutManager());
        }
        // Inflating with the parent but attachToRoot false gives the view layout params from the
        // RecyclerView, which adjustItemSize casts to GridLayoutManager.LayoutParams and forces to
        // a width-by-width square.
        ViewGroup inflate = (ViewGroup) layoutInflater.inflate(R.layout.uc_feedback_img_item, parent, false);
        adjustItemSize(inflate);
        return new DiscountViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        // The add cell clears any drawable left from a recycled photo cell and hides the close
        // button, so it cannot be deleted.
        if (ADD_TYPE.equals(picPaths.get(position))) {
            holder.imageView.setImageDrawable(null);
            holder.close.setVisibility(View.GONE);
        } else {
            glide.load(picPaths.get(position)).centerCrop()
                    .placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder)
                    .into(holder.imageView);
            holder.close.setVisibility(View.VISIBLE);
        }
        // Paths, not positions, are stored on the views so later clicks find the item's current
        // index even after earlier removals have shifted it.
        holder.imageView.setTag(R.id.image, picPaths.get(position));
        holder.close.setTag(picPaths.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag(R.id.image);
                if (ADD_TYPE.equals(path)) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onAddBtnClick();
                    }
                } else {
                    int posByPath = getPosByPath(path);
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(posByPath);
                    }
                }
            }
        });

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag();
                int posByPath = getPosByPath(path);
                if (onImageClickListener != null) {
                    // Returning true from onDelBtnClick vetoes the default removal; without a
                    // listener the item is always removed.
                    if (onImageClickListener.onDelBtnClick(posByPath)) return;
                }
                // A full list with no add cell gets one appended before the removal so the grid
                // regains an add slot: maxCount 3 and [a, b, c] with b deleted becomes [a, b, c,
                // add], then [a, c, add]. Appending first keeps posByPath valid, and both changes
                // are reported by notifyDataSetChanged.
                if (picPaths.size() == maxCount && picPaths.contains(ADD_TYPE) == false) {
                    picPaths.add(ADD_TYPE);
                    picPaths.remove(posByPath);
                    notifyDataSetChanged();
                } else {
                    // Only one row disappears here, so notifyItemRemoved lets the RecyclerView
                    // animate that single removal.
                    picPaths.remove(posByPath);
                    notifyItemRemoved(posByPath);
                }
            }
        });
    }

    /**
     * Linear search for the first entry equal to path, returning -1 when none matches; duplicate
     * paths all resolve to the first index.
     */
    public int getPosByPath(String path) {
        for (int i = 0; i < picPaths.size(); i++) {
            if (path.equals(picPaths.get(i))) return i;
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        return picPaths == null ? 0 : picPaths.size();
    }

    /**
     * Builds a new list without the add cell, or returns null rather than an empty list when
     * hasPhoto is false.
     */
    public List<String> getPicPaths() {
        if (hasPhoto()) {
            return Stream.of(picPaths).filter(s -> ADD_TYPE.equals(s) == false).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Unlike getPicPaths, returns a lazy filtered stream over the live list and never null.
     */
    public Stream getPathListStream() {
        return Stream.of(picPaths).filter(s -> ADD_TYPE.equals(s) == false);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setData(List<String> picPaths) {
        this.picPaths = picPaths;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place; a null or empty argument is ignored and triggers no
     * refresh.
     */
    public void addPhotos(List<String> picPaths) {
        if (picPaths == null || picPaths.size() == 0) return;
        this.picPaths.addAll(picPaths);
        notifyDataSetChanged();
    }

    /**
     * True when the list is not empty and is not just a lone add cell: [add] gives false, [a, add]
     * gives true.
     */
    public boolean hasPhoto() {
        return picPaths != null && picPaths.size() != 0 && (picPaths.size() != 1 || ADD_TYPE.equals(picPaths.get(0)) == false);
    }

    public static class DiscountViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, close;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            close = itemView.findViewById(R.id.close);
        }
    }

    /**
     * Positions passed to these callbacks are resolved at click time from the tapped cell's path.
     */
    public interface OnImageClickListener {
        void onAddBtnClick();

        void onImageClick(int position);

        boolean onDelBtnClick(int position);
    }

    private void adjustItemSize(ViewGroup layout, int itemMarginW, int position) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
        int left = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount()) == 0 ? itemMarginW / 4 : itemMarginW / 2;
        int right = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount()) == gridLayoutManager.getSpanCount() - 1 ? itemMarginW / 4 : itemMarginW / 2;
        int top = position < gridLayoutManager.getSpanCount() ? 0 : itemMarginW;
        params.setMargins(left, top, right, 0);
        params.width = width;
        params.height = width;
        layout.setLayoutParams(params);
    }

    /**
     * Makes the inflated cell a square of the width computed in the constructor; its margins stay
     * as the inflated layout set them.
     */
    private void adjustItemSize(ViewGroup layout) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
        params.width = width;
        params.height = width;
        layout.setLayoutParams(params);
    }

}
