/*
 * Shows one inbox message in a RecyclerView as a header row at position 0 and a message row at
 * position 1. It uses the same layouts, date selection and avatar logic as InboxAdapter. The
 * unread count is passed in instead of being read from the notification center. The constructor
 * fills titleMap with the single header, which getItemViewType reads to tell the two rows apart.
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

public class TestInboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context ctx;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TILE = 2;
    /**
     * The single message both rows are built from.
     */
    private InboxMessage inboxMessage;
    /**
     * Read only when binding the position-0 header, to color the mark-all-read text.
     */
    private int unreadCount;
    /**
     * Always holds exactly one key, 0, after construction.
     */
    private LinkedHashMap<Integer, String> titleMap;

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and position 1 is the message tile.
        if (titleMap.containsKey(position)) {
            return TYPE_HEADER;
        }
        else {
            return TYPE_TILE;
        }
    }

    /**
     * Has no background view, unlike InboxAdapter's holder. RecyclerItemTouchHelper casts to this
     * class when its fromTest flag is set.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText, statusTextMsg;
        public RelativeLayout notificationItemRelativeLayout;
        public ImageView notificationImageView;

        public MyViewHolder(View view) {
            super(view);
            // The two status text ids are resolved through another module's R class.
            statusText = view.findViewById(com.nordatix.components.nextboxcollectionplugin.R.id.statusText);
            statusTextMsg = view.findViewById(com.nordatix.components.nextboxcollectionplugin.R.id.statusTextMsg);
            notificationImageView = view.findViewById(R.id.notificationImageView);
            notificationItemRelativeLayout = view.findViewById(R.id.notificationItemRelativeLayout);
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

    public TestInboxAdapter(Context ctx, InboxMessage inboxMessage, int unreadCount) {
        this.inboxMessage = inboxMessage;
        this.ctx = ctx;
        this.unreadCount = unreadCount;
        titleMap = new LinkedHashMap<>();

        Date startDateUtc = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // fireTime is preferred, with startDateUtc used when parsing fails. If neither exists,
        // startDateUtc stays null and null reaches getTimeString.
        if (inboxMessage.customKeys() != null && !TextUtils.isEmpty(inboxMessage.customKeys().get("fireTime"))) {
            try {
                startDateUtc = sdf.parse(inboxMessage.customKeys().get("fireTime"));
            }
            catch (ParseException e) {
                e.printStackTrace();
                startDateUtc = inboxMessage.startDateUtc();
            }
        }
        else if (inboxMessage != null && inboxMessage.startDateUtc() != null) {
            startDateUtc = inboxMessage.startDateUtc();
        }

        String headerText = null;
        headerText = NotificationCenterFragment.Companion.getTimeString(startDateUtc);
        // The header always goes at position 0, whatever the message's date.
        titleMap.put(0, headerText);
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

    // Converts an adapter position into a message index by skipping the headers before it
    public int mappedIndex(int pos) {
        for (int i = titleMap.size() - 1; i >= 0; i--) {
            // With titleMap holding only {0}, pos 1 passes at i=0 and gives 1-0-1=0, and pos 0
            // falls through and returns 0.
            if (pos > (Integer) titleMap.keySet().toArray()[i]) {
                return pos - i - 1;
            }
        }
        return pos;
    }

    public void removeItem() {
        // Deletes by message, not by position, because there is only one message.
        GBServices.Companion.getNotificationCenter().deleteMessage(inboxMessage);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String messageType;
        if (getItemViewType(position) != TYPE_HEADER) {
            MyViewHolder messageHolder = ((MyViewHolder) holder);
            // Cleared first because holders may be recycled.
            messageHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            String msg = "";
            if (!TextUtils.isEmpty(inboxMessage.alert())) {
                msg = inboxMessage.alert();
                messageHolder.statusText.setText(inboxMessage.alert());
            }
            else {
                msg = inboxMessage.subject();
                messageHolder.statusText.setText(inboxMessage.subject());
            }
            // Hides the foreground content when neither alert nor subject has text.
            if (TextUtils.isEmpty(msg)) {
                messageHolder.notificationItemRelativeLayout.setVisibility(View.GONE);
            }
            else {
                messageHolder.notificationItemRelativeLayout.setVisibility(View.VISIBLE);
            }
            messageHolder.statusTextMsg.setVisibility(View.GONE);
            // An empty string replaces a missing type so that getColor's switch never receives
            // null.
            if (inboxMessage.customKeys() != null && !TextUtils.isEmpty(inboxMessage.customKeys().get("messageType"))) {
                messageType = inboxMessage.customKeys().get("messageType");
            }
            else {
                messageType = "";
            }
            TextDrawable textDrawable = TextDrawable.Companion.builder().round().build(findFirstLetter(messageType, msg), getColor(messageType));
            messageHolder.notificationImageView.setImageDrawable(textDrawable);
            // Stores the avatar letter as the view's tag so it can be read back from the view
            // later.
            messageHolder.notificationImageView.setTag(findFirstLetter(messageType, msg));
            // Unread messages show a purple dot to the left of the text.
            if (!inboxMessage.read()) {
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
            // Always true for this adapter's only header, so mark-all-read is shown and colored by
            // whether unreadCount is nonzero.
            if (position == 0) {
                title.markAllMessagesRead.setVisibility(View.VISIBLE);
                if (unreadCount != 0) {
                    title.markAllMessagesRead.setTextColor(ContextCompat.getColor(ctx, R.color.share_frnds_text_color));
                }
                else {
                    title.markAllMessagesRead.setTextColor(ContextCompat.getColor(ctx, R.color.advisor_grey));
                }
            }
            else {
                title.markAllMessagesRead.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Uses the type's first letter, else the message's first letter, else "D". For example, "BCM"
     * gives "B".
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

        // Exact, case-sensitive matching. Any other string, including "", uses default_color.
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

    // One header row and one message row
    @Override
    public int getItemCount() {
        // The count is fixed at two whatever the message contains, matching the single header at
        // position 0.
        return 2;
    }

}
