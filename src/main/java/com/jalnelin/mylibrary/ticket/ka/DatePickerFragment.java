package com.jalnelin.mylibrary.ticket.ka;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker for a date field. It opens on the date the field holds (yyyy-MM-dd), or today, and
 * writes the picked date back into the field as yyyy-MM-dd. getCalendar returns the Calendar that
 * the pick updates.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Calendar calendar = Calendar.getInstance();
    private TextView edit;

    public void setEdit(TextView edit) {
        this.edit = edit;
        Date date = format.parse(edit.getText().toString(), new ParsePosition(0));
        if (date != null)
            calendar.setTime(date);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        edit.setText(format.format(calendar.getTime()));
    }
}
