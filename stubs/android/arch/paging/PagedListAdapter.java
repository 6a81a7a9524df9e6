// Stand-in for android.arch.paging.PagedListAdapter (Paging 1.x, runtime), which no Maven
// registry serves. A RecyclerView adapter over the current PagedList: reading an item asks the
// list to load around it, pages added to the list are shown as inserted rows, and a newly
// submitted list is compared with the old one through the given DiffUtil.ItemCallback.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> mDiffCallback;
    private PagedList<T> mPagedList;

    private final PagedList.Callback mListCallback = new PagedList.Callback() {
        @Override
        void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        mDiffCallback = diffCallback;
    }

    public void submitList(PagedList<T> pagedList) {
        if (pagedList == mPagedList) {
            return;
        }
        final PagedList<T> previous = mPagedList;
        if (pagedList == null) {
            int removed = previous.size();
            previous.removeCallback(mListCallback);
            mPagedList = null;
            notifyItemRangeRemoved(0, removed);
            onCurrentListChanged(null);
            return;
        }
        if (previous == null) {
            mPagedList = pagedList;
            pagedList.addCallback(mListCallback);
            notifyItemRangeInserted(0, pagedList.size());
            onCurrentListChanged(pagedList);
            return;
        }
        previous.removeCallback(mListCallback);
        final List<T> oldItems = previous.snapshot();
        final List<T> newItems = pagedList.snapshot();
        mPagedList = pagedList;
        pagedList.addCallback(mListCallback);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return mDiffCallback.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return mDiffCallback.areContentsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
            }
        });
        result.dispatchUpdatesTo(this);
        onCurrentListChanged(pagedList);
    }

    public PagedList<T> getCurrentList() {
        return mPagedList;
    }

    protected T getItem(int position) {
        if (mPagedList == null) {
            throw new IndexOutOfBoundsException("Item count is zero, getItem() call is invalid");
        }
        mPagedList.loadAround(position);
        return mPagedList.get(position);
    }

    @Override
    public int getItemCount() {
        return mPagedList != null ? mPagedList.size() : 0;
    }

    /** Called after a new list was submitted (null when the list was cleared). */
    public void onCurrentListChanged(PagedList<T> currentList) {
    }
}
