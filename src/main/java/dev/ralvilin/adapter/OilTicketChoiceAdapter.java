/*
 * Supplies a job's oil tickets to a list-style adapter view, each row numbered by position and
 * showing the ticket name and detail. getView reuses a passed-in row through the ViewHolder kept
 * in its tag and inflates a new one only when none is given.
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
import dev.ralvilin.api.model.PacJobOilTicket;
import dev.ralvilin.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class OilTicketChoiceAdapter extends BaseAdapter {

    private List<PacJobOilTicket> pacJobOilTicketList = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public OilTicketChoiceAdapter(Activity activity, List<PacJobOilTicket> pacJobOilTicketList) {
        this.activity = activity;
        // A list that fails BeanUtils.isNotEmpty leaves the empty default in place, so the adapter
        // simply has no rows.
        if (BeanUtils.isNotEmpty(pacJobOilTicketList)) {
            this.pacJobOilTicketList = pacJobOilTicketList;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return pacJobOilTicketList.size();
    }

    @Override
    public PacJobOilTicket getItem(int position) {
        // Gives null when the list fails the emptiness check, instead of reading from it.
        return BeanUtils.isNotEmpty(pacJobOilTicketList) ? pacJobOilTicketList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The ticket id is the row id. -1 is returned when the list, or the entry at that
        // position, fails the emptiness check.
        return BeanUtils.isNotEmpty(pacJobOilTicketList) && BeanUtils.isNotEmpty(pacJobOilTicketList.get(position)) ? pacJobOilTicketList.get(position).getTicketId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_oil_ticket_choice_dialog, parent, false);

            holder = new ViewHolder();
            holder.itemText = (TextView)convertView.findViewById(R.id.itemText);
            holder.itemTextOrder = (TextView)convertView.findViewById(R.id.itemTextOrder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PacJobOilTicket pacJobOilTicket = pacJobOilTicketList.get(position);

        // Numbering is by row position from 1, not by a field of the ticket: position 0 shows
        // "1.".
        holder.itemTextOrder.setText((position + 1)  + ".");

        StringBuilder itemText = new StringBuilder();
        // The name falls back to the ticket's zone name, then to "-" when both are empty. With no
        // name, zone name "A" and no detail, the row reads "[A] : -".
        String ticketName = "";
        if (!TextUtils.isEmpty(pacJobOilTicket.getTicketName())) {
            ticketName = pacJobOilTicket.getTicketName();
        } else {
            ticketName = pacJobOilTicket.getTicketZoneName();
        }
        if (TextUtils.isEmpty(ticketName)) {
            ticketName = "-";
        }
        itemText.append("[");
        itemText.append(ticketName);
        itemText.append("] : ");
        
        String ticketDetail = "";
        if (!TextUtils.isEmpty(pacJobOilTicket.getTicketDetail())) {
            ticketDetail = pacJobOilTicket.getTicketDetail();
        }
        if (TextUtils.isEmpty(ticketDetail)) {
            ticketDetail = "-";
        }
        itemText.append(ticketDetail);
        
        holder.itemText.setText(itemText.toString());

        return convertView;
    }

    /**
     * Shared by getView calls; each call assigns it before use.
     */
    private ViewHolder holder;

    private class ViewHolder {
        TextView itemText;
        TextView itemTextOrder;
    }
}
