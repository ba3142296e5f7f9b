/*
 * Feeds titled choices, each with an int code, to a list view as one-text rows. The constructor
 * keeps the caller's list and gets a layout inflater from the activity. getView inflates a row
 * only when no recycled view is passed, and keeps the row's text view in a holder tag. getItemId
 * returns each choice's code, so a click listener's id argument is the code to switch on.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.common.util.BeanUtils;

import java.util.ArrayList;

/**
 * Choice list of a context menu shown in a dialog. Each choice carries a code that the caller
 * switches on. A null input keeps the internal empty list.
 */
public class ContextMenuAdapter extends BaseAdapter {

    private ArrayList<MenuChoice> menuChoiceList = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public ContextMenuAdapter(Activity activity, ArrayList<MenuChoice> menuChoiceList) {
        this.activity = activity;
        if (BeanUtils.isNotNull(menuChoiceList)) {
            // The caller's list is stored by reference, not copied: choices it adds later show
            // once the adapter is notified.
            this.menuChoiceList = menuChoiceList;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return menuChoiceList.size();
    }

    @Override
    public MenuChoice getItem(int position) {
        return menuChoiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the choice code, not the position.
        return menuChoiceList.get(position).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_context_menu, parent, false);
            holder = new ViewHolder();
            // Looked up once per inflated row; recycled rows reach it through the tag and skip
            // findViewById on every bind.
            holder.itemText = (TextView) convertView.findViewById(R.id.itemText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, since a recycled row still shows the title of the choice it held
        // before.
        holder.itemText.setText(menuChoiceList.get(position).getTitle());

        return convertView;
    }

    private class ViewHolder {
        TextView itemText;
    }

    public static class MenuChoice {

        private String title;
        private int code;

        public MenuChoice(String title, int code) {
            this.title = title;
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public int getCode() {
            return code;
        }
    }
}
