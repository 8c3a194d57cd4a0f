/*
 * Shows an in-app notification as a Snackbar whose content is a custom view built from
 * notification data. showNotification makes the bar, restyles it with a rounded white background
 * and side and bottom margins, and inserts the view built by NotificationFactory. It then wires
 * the action button and the show and dismiss callbacks to an optional listener. Without a
 * listener, the action button hides and dismisses the bar. disableStartAnimation hides the bar's
 * view before show and makes it visible once Snackbar reports it shown.
 */
package com.garmevel.gbcloset.common.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;

public class InAppNotification {

    /**
     * The first three durations are Snackbar constants; the custom one is a raw millisecond value,
     * which Snackbar also accepts as a duration.
     */
    public static final int DURATION_SHORT = Snackbar.LENGTH_SHORT;
    public static final int DURATION_LONG = Snackbar.LENGTH_LONG;
    public static final int DURATION_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
    public static final int DURATION_CUSTOM_LONG = 7000;
    public static final String DISMISS_SWIPE_LEFT = "swipeLeft";
    public static final String DISMISS_SWIPE_RIGHT = "swipeRight";
    public static final String DISMISS_AUTO = "auto";
    public static final String DISMISS_OTHER = "other";

    public interface InAppNotificationListener {
        void onActionButtonClicked();

        void onDismiss(String dismissType);

        void onShow();
    }

    public static void showNotification(final View parentView, final GBInAppNotificationData data,
            final boolean disableStartAnimation, final int duration, final InAppNotificationListener listener) {
        final Snackbar snackBar = Snackbar.make(parentView, "", duration);

        final Context context = parentView.getContext();

        Snackbar.SnackbarLayout initialSnackBarView = (Snackbar.SnackbarLayout) snackBar.getView();

        // This bar is the one that is styled, wired and shown below.
        final Snackbar bar = Snackbar.make(parentView, "", duration);
        // 15 dp converted to pixels for the current screen density, used as the left, right and
        // bottom margin.
        int margin = (int) PixelConverterUtils.convertDpToPixel(15,context);
        View customView = NotificationFactory.createNotification(context, data);

        bar.getView().setBackgroundColor(Color.WHITE);
        // setBackground replaces the colour set on the line above with the rounded drawable.
        bar.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.round_edges));
        ViewGroup.MarginLayoutParams snackBarParams;
        final Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) bar.getView();

        // The cast needs the Snackbar's parent to supply margin-capable layout params, or it
        // throws ClassCastException.
        snackBarParams = (ViewGroup.MarginLayoutParams) snackBarView.getLayoutParams();
        snackBarParams.setMargins(margin, 0, margin, margin);
        snackBarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        snackBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackBarView.setLayoutParams(snackBarParams);

        // Index 0 places the custom view before the Snackbar's own text and action children, which
        // stay empty.
        snackBarView.addView(customView, 0);
        bar.setDuration(duration);

        // The inflated layout must contain tv_action, or this lookup returns null and
        // setOnClickListener throws.
        View buttonActionView = customView.findViewById(R.id.tv_action);
        buttonActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, dismissing the bar is left to the listener and does not happen
                // here.
                if (listener != null) {
                    listener.onActionButtonClicked();
                } else {
                    snackBarView.setVisibility(View.GONE);
                    bar.dismiss();
                }
            }
        });

        bar.setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                if (listener != null) {
                    listener.onDismiss(getDismissType(event));
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                if (listener != null) {
                    listener.onShow();
                }
                // Pairs with the GONE set before show(), so the bar stays invisible until Snackbar
                // reports it shown.
                if (disableStartAnimation) {
                    snackbar.getView().setVisibility(View.VISIBLE);
                }
            }

            private String getDismissType(int event) {
                switch (event) {
                // Swipes in any direction map to swipeRight; timeout and manual dismissal both map
                // to auto, and every other event maps to other.
                case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                    return DISMISS_SWIPE_RIGHT;

                case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                case Snackbar.Callback.DISMISS_EVENT_MANUAL:
                    return DISMISS_AUTO;

                default:
                    return DISMISS_OTHER;
                }
            }
        });

        if (disableStartAnimation) {
            bar.getView().setVisibility(View.GONE);
        }

        bar.show();

    }

    public static class NotificationFactory {

        public static View createNotification(@NonNull Context context, @NonNull GBInAppNotificationData data) {

            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View customView = inflater.inflate(R.layout.inappnotificationlayout, null);
            ImageView icon = customView.findViewById(R.id.iv_icon);

            // A null URL selects the resource-id icon; an empty but non-null URL still goes to the
            // image loader.
            if (null == data.getImageUrl()) {
                icon.setImageResource(data.getIconResId());
            }else{
                GBImageLoader.get(context).setImage(icon, data.getImageUrl(), context);
            }

            TextView heading = customView.findViewById(R.id.tv_heading);
            TextView subtext = customView.findViewById(R.id.tv_subtext);
            TextView actionButton = customView.findViewById(R.id.tv_action);
            TextView popUpMessage = customView.findViewById(R.id.tv_notification_msg);

            final String statusText = data.getStatusText();
            final String progressText = data.getProgressText();
            final String popUpMsg = data.getProgressTextMsg();

            // Texts are parsed as HTML, so markup in them is shown as styled text.
            heading.setText(Html.fromHtml(statusText));
            actionButton.setText(Html.fromHtml(data.getCTAText()));

            // Null or empty pop-up text hides that line instead of showing an empty view.
            if (null == popUpMsg || popUpMsg.length() <= 0) {
                popUpMessage.setVisibility(View.GONE);
            } else {
                popUpMessage.setText(Html.fromHtml(popUpMsg));
            }
            // With no progress text, the subtext is hidden and the heading takes a size from a
            // dimension resource; getDimension returns pixels, hence COMPLEX_UNIT_PX.
            if (null == progressText || progressText.length() <= 0) {
                heading
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                                R.dimen.loyalty_notification_version_c_heading_font_size));
                subtext.setVisibility(View.GONE);
            } else {
                subtext.setText(Html.fromHtml(progressText));
            }
            return customView;
        }
    }
}
