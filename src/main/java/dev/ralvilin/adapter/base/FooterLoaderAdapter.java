package dev.ralvilin.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dev.ralvilin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a paged list: the item rows, then one loading row at the end while the
 * next page is fetched. showLoading only sets the flag; the caller notifies the change. The list
 * given to setItems is kept by reference, so rows the caller adds to it show on its next notify.
 */
public abstract class FooterLoaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int VIEW_TYPE_ITEM = 0;
    protected static final int VIEW_TYPE_LOADER = 1;

    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;

    private boolean showLoader = false;
    // Stays false until the first page tells otherwise.
    private boolean hasMoreData = false;

    public FooterLoaderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract long getItemById(int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void showLoading(boolean status) {
        showLoader = status;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    public int getItemCount() {
        int count = items != null ? items.size() : 0;
        // The loading row comes after the last item.
        return showLoader ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (showLoader && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            return RecyclerView.NO_ID;
        }
        return getItemById(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADER) {
            View view = inflater.inflate(R.layout.adapter_footer_loader, parent, false);
            return new LoaderViewHolder(view);
        }
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind: its progress bar spins by itself.
        if (holder instanceof LoaderViewHolder) {
            return;
        }
        onBindItemViewHolder(holder, position);
    }

    public static class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
