/*
 * Adapts an array of share targets to rows of the social_share layout, each showing an
 * application's label and icon. Items are typed Object but are cast to ResolveInfo, and both label
 * and icon are loaded from the application info through the activity's package manager.
 */
package com.garmevel.gbcloset.closet.ui;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevel.gbcloset.R;

public class ShareIntentListAdapter extends ArrayAdapter<Object> {
    private final Activity context;
    Object items[];

    public ShareIntentListAdapter(Activity context, Object items[]) {
        super(context, R.layout.social_share, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a new row on every call, ignoring the recycled view passed in, and attaches no
        // parent.
        view = inflater.inflate(R.layout.social_share, null, true);
        TextView txtTitle = view.findViewById(R.id.shareName);

        ImageView imageView = view.findViewById(R.id.shareImage);
        // Each item must be a ResolveInfo, or the cast throws ClassCastException. The label comes
        // from the owning application, not from the individual activity.
        txtTitle.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());

        imageView.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

        return view;
    }
}
