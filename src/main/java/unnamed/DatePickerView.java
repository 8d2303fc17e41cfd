package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Year-month-day picker in a dialog, limited to a date range. The selected date goes to the
 * listener when the user confirms.
 */
public class DatePickerView {

    public interface OnDateSelectListener {
        void onDateSelect(Date date, android.view.View v);
    }

    private final PickerBuilder builder;
    private final Calendar date = Calendar.getInstance();
    private DatePickerDialog dialog;

    private DatePickerView(PickerBuilder builder) {
        this.builder = builder;
        if (builder.date != null) {
            date.setTimeInMillis(builder.date.getTimeInMillis());
        }
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void show() {
        dialog = new DatePickerDialog(builder.context, null, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        if (builder.startDate != null) {
            picker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            picker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (builder.submitColor != 0) {
            submit.setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != 0) {
            cancel.setTextColor(builder.cancelColor);
        }
        submit.setOnClickListener(v -> {
            DatePicker p = dialog.getDatePicker();
            date.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
            dialog.dismiss();
            builder.listener.onDateSelect(date.getTime(), v);
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
    }

    public static class PickerBuilder {
        private final Context context;
        private final OnDateSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int submitColor;
        private int cancelColor;

        public PickerBuilder(Context context, OnDateSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Columns year, month, day, hour, minute, second; the dialog shows the date columns.
         */
        public PickerBuilder setType(boolean[] type) {
            return this;
        }

        public PickerBuilder setLabels(String year, String month, String day, String hours,
                                       String minutes, String seconds) {
            return this;
        }

        public PickerBuilder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public PickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public PickerBuilder setGravity(int gravity) {
            return this;
        }

        public PickerBuilder setTitleColor(int color) {
            return this;
        }

        public PickerBuilder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public PickerBuilder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public PickerBuilder setDividerColor(int color) {
            return this;
        }

        public DatePickerView build() {
            return new DatePickerView(this);
        }
    }
}
