/*
 * Shows inbox messages in a RecyclerView, grouped under date header rows. The constructor walks
 * the message list once and takes each message's date from the fireTime custom key, or else from
 * its start date. It records in titleMap the adapter position of every header row it needs.
 * getItemViewType, getItemCount and mappedIndex all read titleMap, because adapter positions mix
 * header rows and message rows and must be mapped back to list indexes before binding. The
 * constructor is the only code here that fills titleMap.
 */
package com.garmevel.gbcloset.menu.notifications.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.menu.notifications.ui.NotificationCenterFragment;
import com.garmevel.gbcloset.menu.notifications.utils.TextDrawable;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to resolve color resources in getColor and when binding the top header.
     */
    private final Context ctx;

    /**
     * RecyclerItemTouchHelper compares view types against the literal 1 to skip header rows, so
     * changing this value changes which rows its swipe drawing touches.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TILE = 2;
    private List<InboxMessage> inboxMessages;
    /**
     * Keys are the adapter positions of header rows and values are the header text. The
     * constructor inserts keys in ascending order, and mappedIndex depends on that order because
     * it reads the keys by their index in the key set.
     */
    public LinkedHashMap<Integer, String> titleMap;

    @Override
    public int getItemViewType(int position) {
        // A position is a header exactly when the constructor recorded it as a key. Every other
        // position is a message row.
        if (titleMap.containsKey(position)) {
            return TYPE_HEADER;
        }
        else {
            return TYPE_TILE;
        }
    }

    public void removeItem(int position) {
        // Hands the deletion to the notification center with the position and the backing list.
        // titleMap is not rebuilt here, so header positions stay as the constructor computed them.
        GBServices.Companion.getNotificationCenter().deleteMessage(position, inboxMessages);
    }

    /**
     * Holds the views of one message row. notificationItemRelativeLayout is the view that
     * RecyclerItemTouchHelper moves during a swipe.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText, statusTextMsg, background;
        public RelativeLayout notificationItemRelativeLayout;
        public ImageView notificationImageView;

        public MyViewHolder(View view) {
            super(view);
            // The two status text ids are resolved through another module's R class, not this
            // app's.
            statusText = view.findViewById(com.nordatix.components.nextboxcollectionplugin.R.id.statusText);
            statusTextMsg = view.findViewById(com.nordatix.components.nextboxcollectionplugin.R.id.statusTextMsg);
            notificationImageView = view.findViewById(R.id.notificationImageView);
            notificationItemRelativeLayout = view.findViewById(R.id.notificationItemRelativeLayout);
            background = view.findViewById(R.id.text_delete);
        }
    }

    public class MyTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, markAllMessagesRead;

        public MyTitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.GroupHeaderTextView);
            markAllMessagesRead = view.findViewById(R.id.mark_all_messages_read_text);
        }
    }

    public InboxAdapter(Context ctx, List<InboxMessage> inboxMessages) {
        this.inboxMessages = inboxMessages;
        this.ctx = ctx;
        titleMap = new LinkedHashMap<>();
        // fireTime strings are parsed in this pattern in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String headerText = null;
        Date startDateUtc = null;
        // Holds the adapter position that the next row will take, counting both header rows and
        // message rows.
        int nextPosition = 0;

        // A header row is inserted before each message whose time string differs from the previous one
        for (InboxMessage message : inboxMessages) {
            // The fireTime key takes priority. If it fails to parse, the code falls back to
            // startDateUtc. With neither, null is passed to getTimeString.
            if (message.customKeys() != null && !TextUtils.isEmpty(message.customKeys().get("fireTime"))) {
                try {
                    startDateUtc = sdf.parse(message.customKeys().get("fireTime"));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                    startDateUtc = message.startDateUtc();
                }
            }
            else if (message != null && message.startDateUtc() != null){
                startDateUtc = message.startDateUtc();
            }
            else {
                startDateUtc = null;
            }

            // The first message always opens a header at position 0.
            if (headerText == null) {
                headerText = NotificationCenterFragment.Companion.getTimeString(startDateUtc);
                titleMap.put(0, headerText);
                nextPosition++;
            }
            else {
                // Example: for messages A and B with the same time string and C with a different
                // one, A puts a header at 0 and nextPosition becomes 2. B leaves it at 3. C puts a
                // header at 3, so C sits at position 4.
                if (!headerText.equals(NotificationCenterFragment.Companion.getTimeString(startDateUtc))) {
                    headerText = NotificationCenterFragment.Companion.getTimeString(startDateUtc);
                    titleMap.put(nextPosition, headerText);
                    nextPosition++;
                }
            }
            // This step counts the message row itself. Header rows get their own increment above.
            nextPosition++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_title_item, parent, false);
            return new MyTitleViewHolder(itemView);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inbox_list_item, parent, false);
            return new MyViewHolder(itemView);
        }
    }

    // Converts an adapter position into an index in inboxMessages by skipping the headers before it
    public int mappedIndex(int pos) {
        for (int i = titleMap.size() - 1; i >= 0; i--) {
            // Example: with headers at {0, 3}, pos 4 passes the key 3 at i=1 and gives 4-1-1=2.
            // pos 2 fails against 3, passes 0 at i=0, and gives 1.
            if (pos > (Integer) titleMap.keySet().toArray()[i]) {
                return pos - i - 1;
            }
        }
        // Reached only when pos is not greater than any header key. With a header at 0, that means
        // position 0 itself.
        return pos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String messageType;
        if (getItemViewType(position) != TYPE_HEADER) {
            int positionIndex = mappedIndex(position);
            InboxMessage message = inboxMessages.get(positionIndex);
            MyViewHolder messageHolder = ((MyViewHolder) holder);
            // Holders are recycled, so the unread dot from an earlier binding is cleared before
            // anything else is set.
            messageHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            String msg = "";
            if (!TextUtils.isEmpty(message.alert())) {
                msg = message.alert();
                messageHolder.statusText.setText(message.alert());
            }
            else {
                msg = message.subject();
                messageHolder.statusText.setText(message.subject());
            }
            // When both alert and subject are empty, the row's foreground content is hidden but
            // the row still takes a position.
            if (TextUtils.isEmpty(msg)) {
                messageHolder.notificationItemRelativeLayout.setVisibility(View.GONE);
            }
            else {
                messageHolder.notificationItemRelativeLayout.setVisibility(View.VISIBLE);
            }
            messageHolder.statusTextMsg.setVisibility(View.GONE);
            // A missing messageType becomes an empty string, not null, because the string switch
            // in getColor would throw on null.
            if (message.customKeys() != null && !TextUtils.isEmpty(message.customKeys().get("messageType"))) {
                messageType = message.customKeys().get("messageType");
            }
            else {
                messageType = "";
            }
            TextDrawable textDrawable = TextDrawable.Companion.builder().round().build(findFirstLetter(messageType, msg), getColor(messageType));
            messageHolder.notificationImageView.setImageDrawable(textDrawable);
            // Unread messages show a purple dot to the left of their text.
            if (!message.read()) {
                messageHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.purple_oval,
                                                                              0, 0, 0);
            }
            else {
                messageHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        else {
            MyTitleViewHolder title = ((MyTitleViewHolder) holder);
            title.titleText.setText(titleMap.get(position));
            // Only the top header offers mark-all-read. Its color reflects the notification
            // center's unread count at bind time, so it refreshes only when this header is bound
            // again.
            if (position == 0) {
                title.markAllMessagesRead.setVisibility(View.VISIBLE);
                if (GBServices.Companion.getNotificationCenter().getUnreadMessageCount() != 0) {
                    title.markAllMessagesRead.setTextColor(ContextCompat.getColor(ctx, R.color.share_frnds_text_color));
                }
                else {
                    title.markAllMessagesRead.setTextColor(ContextCompat.getColor(ctx, R.color.advisor_grey));
                }
            }
            else {
                // It is hidden explicitly because a recycled header holder may have been bound at
                // position 0 before.
                title.markAllMessagesRead.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Example: a messageType of "Shipping" gives "S". An empty type with message "hello" gives
     * "H". Both empty gives "D".
     */
    public String findFirstLetter(String messageType, String message) {
        if (!TextUtils.isEmpty(messageType) && messageType.length() != 0) {
            return messageType.substring(0, 1).toUpperCase();
        }
        else if (!TextUtils.isEmpty(message)) {
            return message.substring(0, 1).toUpperCase();
        }
        else {
            return "D";
        }
    }

    private int getColor(String messageType) {
        int colorResource;

        // Matching is exact and case-sensitive, so a value such as "shipping" falls through to
        // default_color.
        switch (messageType) {
            case "BCM":
                colorResource = ctx.getResources().getColor(R.color.bcm_color);
                break;
            case "Closeting":
                colorResource = ctx.getResources().getColor(R.color.closeting_color);
                break;
            case "Shipping":
                colorResource = ctx.getResources().getColor(R.color.shipping_color);
                break;
            default:
                colorResource = ctx.getResources().getColor(R.color.default_color);
        }
        return colorResource;
    }

    public LinkedHashMap<Integer, String> getTitleMap() {
        return titleMap;
    }

    @Override
    public int getItemCount() {
        // The total counts every message row plus every header row recorded in titleMap.
        return (inboxMessages.size() + titleMap.size());
    }

}
