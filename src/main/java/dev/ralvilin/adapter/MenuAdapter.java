/*
 * Shows Menu entries as icon-and-title rows in a list view. The caller's list is kept by
 * reference. getView inflates a row only when no recycled view is passed, and caches the icon and
 * title views in a holder tag. Unlike the context menu adapter, item ids are positions, and
 * getItem returns Object, so callers must cast to Menu.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.data.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the side menu, each with its icon and title, in list order. A null input keeps the
 * internal empty list.
 */
public class MenuAdapter extends BaseAdapter {

    private List<Menu> menuList = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public MenuAdapter(Activity activity, List<Menu> menuList) {
        this.activity = activity;
        if (BeanUtils.isNotNull(menuList)) {
            this.menuList = menuList;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an entry's id changes when entries before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_menu, parent, false);
            holder = new ViewHolder();
            holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            holder.menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Menu menu = menuList.get(position);
        // Both views are set on every bind because a recycled row still holds the previous entry's
        // icon and title.
        holder.menuIcon.setImageDrawable(menu.getIcon());
        holder.menuTitle.setText(menu.getTitle());

        return convertView;
    }

    private class ViewHolder {
        ImageView menuIcon;
        TextView menuTitle;
    }
}
