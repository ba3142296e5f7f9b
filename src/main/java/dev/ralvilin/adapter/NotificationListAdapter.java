/*
 * Shows notifications in a RecyclerView as rows with a type icon, title, body and an unread
 * highlight. Taps on a row are passed as its position to the OnItemClickListener given at
 * construction, which decides what happens. The backing list can be read and replaced through the
 * getter and setter.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnItemClickListener;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.data.NotificationData;
import dev.ralvilin.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationListViewHolder> {

    private List<NotificationData> notificationDataList = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onClickListener;
    private UserManager userManager;

    private LayoutInflater inflater;

    /**
     * The list passed in is kept as is, so the caller and the adapter share one list object.
     */
    public NotificationListAdapter(Activity activity, List<NotificationData> notificationDataList, OnItemClickListener onClickListener) {
        this.activity = activity;
        this.notificationDataList = notificationDataList;
        this.onClickListener = onClickListener;
        userManager = UserManager.getInstance();
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view
                = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notification, parent, false);
        return new NotificationListAdapter.NotificationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationListViewHolder holder, int position) {
        NotificationData notificationData = getItem(position);

        // The listener holds the position this row had when bound and reports that index on tap.
        holder.card.setOnClickListener(new OnCardSelectedListener(position));

        // An isOpened value of 0 marks an unread notification, which gets the highlighted
        // background; a read one (also in a reused view) gets none.
        if (notificationData.getIsOpened() == 0) {
            holder.container.setBackground(activity.getResources().getDrawable(R.drawable.background_theme_light_line_bottom_theme));
        } else {
            holder.container.setBackground(null);
        }

        holder.notificationTitle.setText(notificationData.getTitle());
        holder.notificationBody.setText(notificationData.getDetail());

        // Types 1, 2 and 3 each pick their own icon; any other value falls back to the info icon.
        // Every branch sets a drawable, so a reused row never keeps an old icon.
        switch (notificationData.getType()) {
            case 1:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray));
                break;
            case 2:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_document_dark_gray));
                break;
            case 3:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_stick_graph_dark_gray));
                break;
            default:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_outline_dark_gray));
                break;
        }
    }

    /**
     * Returns the adapter's own list object, so changes made to it alter what the adapter shows.
     */
    public List<NotificationData> getNotificationDataList() {
        return notificationDataList;
    }

    /**
     * Only swaps the reference; RecyclerView redraws with the new list once a notify method is
     * called on this adapter.
     */
    public void setNotificationDataList(List<NotificationData> notificationDataList) {
        this.notificationDataList = notificationDataList;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public NotificationData getItem(int position) {
        return notificationDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return notificationDataList.size();
    }

    /**
     * Click listener tied to one row index. It calls the adapter's OnItemClickListener, which must
     * be non-null by the time a row is tapped.
     */
    class OnCardSelectedListener extends OnOneClickListener {

        int pos;

        public OnCardSelectedListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            NotificationListAdapter.this.onClickListener.onClick(pos);
        }
    }

    class NotificationListViewHolder extends RecyclerView.ViewHolder {

        View card;
        ImageView notificationIcon;
        TextView notificationTitle;
        TextView notificationBody;
        LinearLayout container;

        public NotificationListViewHolder(View views) {
            super(views);

            // card is the row root and the view that receives the click listener; container is the
            // inner layout that takes the unread background.
            card = views;

            notificationIcon = (ImageView) views.findViewById(R.id.notificationIcon);
            notificationTitle = (TextView) views.findViewById(R.id.notificationTitle);
            notificationBody = (TextView) views.findViewById(R.id.notificationBody);
            container = (LinearLayout)views.findViewById(R.id.container);
        }
    }
}
