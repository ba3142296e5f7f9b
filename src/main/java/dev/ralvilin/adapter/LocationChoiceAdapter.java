/*
 * Supplies a job's zones to a list-style adapter view, each row showing its list order, name and
 * receive/send type. getView inflates a row layout only when no view is passed in for reuse. It
 * keeps the row's TextViews in a ViewHolder stored as the view's tag for later calls.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChoiceAdapter extends BaseAdapter {

    /**
     * Holds the holder of the row bound last; getView sets it on each call before use.
     */
    private ViewHolder holder;
    private List<PacJobZone> pacJobZoneList = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public LocationChoiceAdapter(Activity activity, List<PacJobZone> pacJobZoneList) {
        this.activity = activity;
        // A list that fails BeanUtils.isNotEmpty leaves the empty default list in place, so the
        // adapter shows no rows.
        if (BeanUtils.isNotEmpty(pacJobZoneList)) {
            this.pacJobZoneList = pacJobZoneList;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return pacJobZoneList.size();
    }

    @Override
    public PacJobZone getItem(int position) {
        return pacJobZoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are zone ids.
        return pacJobZoneList.get(position).getZoneId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row built earlier by this method, so its tag is the
        // ViewHolder set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_location_choice_dialog, parent, false);
            holder = new ViewHolder();
            holder.itemText = (TextView)convertView.findViewById(R.id.itemText);
            holder.itemTextType = (TextView)convertView.findViewById(R.id.itemTextType);
            holder.itemTextOrder = (TextView)convertView.findViewById(R.id.itemTextOrder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PacJobZone pacJobZone = pacJobZoneList.get(position);

        // Shows the zone's list order with a dot; order 3 becomes "3.".
        holder.itemTextOrder.setText(Integer.toString(pacJobZone.getZoneListOrder()) + ".");
        // The zone detail stands in when the name is empty.
        holder.itemText.setText(!TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail());

        // All three branches set text, background and text colour, so a recycled row carries
        // nothing over. Other types show "-" on white.
        switch (pacJobZone.getZoneType()) {
            case PacJobZone.ZONE_TYPE_RECEIVE:
                holder.itemTextType.setText(activity.getString(R.string.title_receive));

                holder.itemTextType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_receive));
                holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.white));
                break;
            case PacJobZone.ZONE_TYPE_SHIPPING:
                holder.itemTextType.setText(activity.getString(R.string.title_send));

                holder.itemTextType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_shipping));
                holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.black));
                break;
            default:
                holder.itemTextType.setText("-");

                holder.itemTextType.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.black));
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView itemText;
        TextView itemTextType;
        TextView itemTextOrder;
    }
}
