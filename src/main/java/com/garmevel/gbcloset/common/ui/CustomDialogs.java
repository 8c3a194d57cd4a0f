/*
 * Shows a modal, title-less alert built from custom_alert_view_layout with the caller's title,
 * message and button text; the dialog closes only through its button.
 */
package com.garmevel.gbcloset.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garmevel.gbcloset.R;

public class CustomDialogs {


    public static void showDialog(String title,String message,String buttonText,Activity activity){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_view_layout);
        // Outside touches and the back key are both disabled, so the button listener is the only
        // path to dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // These ids must exist in custom_alert_view_layout; otherwise findViewById returns null
        // and the setText calls below throw.
        TextView errorTitle = dialog.findViewById(R.id.error_message);
        TextView errorMessage = dialog.findViewById(R.id.tv_error_msg);
        Button errorButton = dialog.findViewById(R.id.try_again);

        errorTitle.setText(title);
        errorMessage.setText(message);
        errorButton.setText(buttonText);
        dialog.show();

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });




    }
}
