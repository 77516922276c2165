package com.mivovo.mivovo.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A date picker that shows only the month and the year, e.g. for a card's expiry date, and
 * reports through the listener as DatePickerDialog does.
 */
public class DateMonthPickerDialog extends DatePickerDialog {

    public DateMonthPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // Spinners, so that the day can be hidden. The day is hidden, so a day below 1 (which
        // would move the month back) counts as the first.
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, Math.max(1, dayOfMonth));
        View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
