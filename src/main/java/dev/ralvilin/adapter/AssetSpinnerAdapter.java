/*
 * Supplies Asset rows to an adapter view such as a spinner, from the list handed in at
 * construction. Counts, items and ids read that list directly, and getPositionById and
 * getAssetIdByPosition map between a row index and an asset id in both directions.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.model.Asset;

import java.util.ArrayList;
import java.util.List;

public class AssetSpinnerAdapter extends BaseAdapter {
    private List<Asset> assetList = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    public List<TextView> textViewList = new ArrayList<>();

    public ViewGroup.LayoutParams layoutParams;

    public AssetSpinnerAdapter(Activity activity, List<Asset> assetList) {
        this.activity = activity;
        this.assetList = assetList;
    }

    @Override
    public int getCount() {
        return assetList.size();
    }

    @Override
    public Asset getItem(int position) {
        return assetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the asset id, not the position.
        return assetList.get(position).getAssetId();
    }

    /**
     * Scans from the start and returns the first index whose asset id matches, skipping null
     * entries. A null or empty list, or no match, gives -1. With ids [7, 3, 7], id 7 gives 0.
     */
    public int getPositionById(int id) {
        if (assetList != null && assetList.size() > 0) {
            for (int i = 0; i < assetList.size(); i++) {
                if (assetList.get(i) != null && assetList.get(i).getAssetId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getAssetIdByPosition(int position) {
        return assetList.get(position).getAssetId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Asset asset = getItem(position);

        // Each call builds a new TextView, so nothing from an earlier row carries over.
        TextView textView = new TextView(activity);
        textView.setText(asset.getAssetName());
        
        textView.setBackground(activity.getResources().getDrawable(R.drawable.background_line_bottom_theme));
        // setPadding takes pixels: 10 above and below, 20 at each side.
        int padding = 10;
        int paddingSide = 2 * padding;
        textView.setPadding(paddingSide, padding, paddingSide, padding);

        return textView;
    }
}
