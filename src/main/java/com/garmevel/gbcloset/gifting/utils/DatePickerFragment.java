package com.garmevel.gbcloset.gifting.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.garmevel.gbcloset.EventBusEvents;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Date picker of the gift details screen: opens on today, offers the days from today up to three
 * months ahead, and posts the picked day as a sticky
 * {@link EventBusEvents.DatePickerCalendarNotification}.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        Calendar latest = (Calendar) today.clone();
        latest.add(Calendar.MONTH, 3);
        dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        EventBus.getDefault().postSticky(new EventBusEvents.DatePickerCalendarNotification(calendar));
    }
}
