/*
 * Loads one stored session by id and lets the user edit its name, price per hour, date, time of
 * day and total duration, then writes the changes back. init fills the form from the database row,
 * the date, time and duration dialogs change only the labels, and saveSession reads the labels
 * back, validates them and updates the session. On success a toast is shown, the activity closes
 * and a project update event is published, while validation and parse failures only show a toast.
 * The session field is shared by all methods and must be loaded by init before any click handler
 * or save runs.
 */
package com.garrirex.projectmanager.ui.session.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.utils.NumberPickerFormatter;
import com.garrirex.projectmanager.utils.Tools;
import com.rentebex.service.event.EventService;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_session)
@OptionsMenu(R.menu.new_task)
public class EditSessionFragment
        extends Fragment
        implements DatePickerDialog.OnDateSetListener
{
    @FragmentArg("sessionId")
    int sessionId;
    /**
     * Row loaded in init; the dialogs take their starting values from its stored date and
     * duration, and saveSession changes and updates it.
     */
    Session session;

    @ViewById EditText editSessionTitle;
    @ViewById TextView tvDate;
    @ViewById TextView tvTime;
    @ViewById EditText editPricePerHour;
    @ViewById TextView tvTotalDuration;
    @ViewById Spinner spinnerTask;
    @ViewById Spinner spinnerProject;
    @ViewById EditText editDescription;


    /**
     * Holds the last dialog created by either the duration or the time handler; both reuse this
     * one field.
     */
    AlertDialog durationPickerDialog;

    /**
     * One formatter shared by every picker in both dialogs, created in init.
     */
    NumberPickerFormatter pickerFormatter;

    @AfterViews void init()
    {
        try {
            session = ProjectManager.sessionDAO.queryForId(sessionId);
        } catch (SQLException e) {
            // session stays null, as for an id with no session.
        }
        // If no session could be loaded, the host activity is closed and the form is left empty;
        // the later handlers assume session is set.
        if (session == null) {
            getActivity().finish();
            return;
        }

        editSessionTitle.setText(session.getName());
        // The price is shown with Double.toString, so 12.5 becomes "12.5", which
        // Double.parseDouble in saveSession reads back.
        editPricePerHour.setText(Double.toString(session.getPricePerHour()));
        // Date and time of day are shown in two labels from the same Date; saveSession parses each
        // label with the same format that wrote it.
        tvDate.setText(ProjectManager.dateFormatWithYear.format(session.getDate()));
        tvTime.setText(ProjectManager.timeFormat.format(session.getDate()));
        tvTotalDuration.setText(session.getTimeToString());

        pickerFormatter = new NumberPickerFormatter();
    }

    /* Menu */
    @OptionsItem void menuSave()
    {
        saveSession();
    }

    @Background void saveSession()
    {
        Date date;
        Date time;
        String sessionName = editSessionTitle.getText().toString();

        try {
            // A label that does not parse with its format raises ParseException, which ends in the
            // unknown-error message.
            date = ProjectManager.dateFormatWithYear.parse(tvDate.getText().toString());
            time = ProjectManager.timeFormat.parse(tvTime.getText().toString());
            // The parsed date supplies the day and the parsed time only its hour, minute and
            // second; day D with time 14:05:09 gives D at 14:05:09.
            Date dateTime = new Date(date.getTime());
            dateTime.setHours(time.getHours());
            dateTime.setMinutes(time.getMinutes());
            dateTime.setSeconds(time.getSeconds());

            // Checks run in this order: price not empty, price parseable, name not empty; so an
            // empty name with price "abc" reports the price error, not the name error.
            if (editPricePerHour.getText().length() > 0) {
                Double pricePerHour = Double.parseDouble(editPricePerHour.getText().toString());
                if (sessionName != null && sessionName.length() != 0) {
                    session.setName(sessionName);
                    session.setPricePerHour(pricePerHour);
                    session.setDate(dateTime);
                    // The duration label is turned back into seconds with Tools.getTimeFromString,
                    // the counterpart of the Tools.getTimeToString call that fills it.
                    session.setTotalDuration(Tools.getTimeFromString(tvTotalDuration.getText().toString()));
                    // The session is changed and stored only after every check has passed.
                    session.update();
                    savingSuccess();
                } else {
                    savingError(getString(R.string.sessionNameError));
                }
            } else {
                savingError(getString(R.string.sessionPricePerHourError));
            }
        } catch (ParseException e) {
            savingError(getString(R.string.unknownError));
        } catch (NumberFormatException e) {
            savingError(getString(R.string.sessionPricePerHourError));
        }
    }

    /* ON CLICK EVENTs */
    @Click(R.id.tvTotalDuration) void editTotalDuration()
    {
        final NumberPicker hourPicker;
        final NumberPicker minutePicker;
        final NumberPicker secondPicker;

        // Recuperation du dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Mise en place du layout
        View dialogView = inflater.inflate(R.layout.duration_picker_dialog, null);
        hourPicker = (NumberPicker)dialogView.findViewById(R.id.npHours);
        minutePicker = (NumberPicker)dialogView.findViewById(R.id.npMinutes);
        secondPicker = (NumberPicker)dialogView.findViewById(R.id.npSeconds);

        hourPicker.setFormatter(pickerFormatter);
        minutePicker.setFormatter(pickerFormatter);
        secondPicker.setFormatter(pickerFormatter);

        // The pickers start from the stored duration in seconds split into parts; 3725 gives 1
        // hour, 62 - 60 = 2 minutes and 3725 - 62*60 = 5 seconds.
        long time = session.getTotalDuration();
        long hours = TimeUnit.SECONDS.toHours(time);
        long minute = TimeUnit.SECONDS.toMinutes(time) - TimeUnit.SECONDS.toHours(time) * 60;
        long second = TimeUnit.SECONDS.toSeconds(time) - TimeUnit.SECONDS.toMinutes(time) * 60;

        hourPicker.setMinValue(0);
        // Hours go up to 100, while minutes and seconds stop at 59.
        hourPicker.setMaxValue(100);
        hourPicker.setValue((int)hours);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue((int)minute);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue((int)second);

        builder.setView(dialogView);
        builder.setTitle(getString(R.string.durationPickerTitle));

        // Configuration des boutons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Recombines the parts into seconds, e.g. 1*3600 + 2*60 + 5 = 3725, and shows it
                // as text; the session itself changes only on save.
                long time = hourPicker.getValue()*3600 + minutePicker.getValue()*60 + secondPicker.getValue();
                tvTotalDuration.setText(Tools.getTimeToString(time));
            }
        });

        // A null listener means the cancel button just dismisses the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);

        durationPickerDialog = builder.create();
        durationPickerDialog.show();
    }

    @Click(R.id.tvDate) void editDate()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        // The dialog opens on the session's stored date; Calendar.MONTH is zero-based, the same
        // base DatePickerDialog uses, and the chosen date comes back through onDateSet.
        calendar.setTime(session.getDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(),
                this,
                year, month, day
            );
        datePickerDialog.show();

    }

    @Click(R.id.tvTime) void editTime()
    {
        final NumberPicker hourPicker;
        final NumberPicker minutePicker;
        final NumberPicker secondPicker;

        // Recuperation du dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Mise en place du layout
        View dialogView = inflater.inflate(R.layout.duration_picker_dialog, null);
        hourPicker = (NumberPicker)dialogView.findViewById(R.id.npHours);
        minutePicker = (NumberPicker)dialogView.findViewById(R.id.npMinutes);
        secondPicker = (NumberPicker)dialogView.findViewById(R.id.npSeconds);

        hourPicker.setFormatter(pickerFormatter);
        minutePicker.setFormatter(pickerFormatter);
        secondPicker.setFormatter(pickerFormatter);

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(session.getDate());

        // HOUR_OF_DAY gives 0 to 23, matching the hour picker's range.
        long hours = calendar.get(Calendar.HOUR_OF_DAY);
        long minute = calendar.get(Calendar.MINUTE);
        long second = calendar.get(Calendar.SECOND);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue((int)hours);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue((int)minute);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue((int) second);

        builder.setView(dialogView);
        builder.setTitle(getString(R.string.timePickerTitle));

        // Configuration des boutons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                GregorianCalendar calendar = new GregorianCalendar();
                // Starts from the stored date so only hour, minute and second change; only the
                // time label is updated, and saveSession later merges it with the date label.
                calendar.setTime(session.getDate());
                calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                calendar.set(Calendar.MINUTE, minutePicker.getValue());
                calendar.set(Calendar.SECOND, secondPicker.getValue());
                Date date = calendar.getTime();
                tvTime.setText(ProjectManager.timeFormat.format(date));
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        durationPickerDialog = builder.create();
        durationPickerDialog.show();
    }

    @UiThread void savingError(String error)
    {
        // Runs on the UI thread, so saveSession can report from its worker thread.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @UiThread void savingSuccess()
    {
        // The toast is shown before the activity is closed, and the ProjectNeedUpdate event is
        // published last so subscribers can refresh.
        Toast.makeText(getContext(), getString(R.string.sessionEdited), Toast.LENGTH_SHORT).show();
        getActivity().finish();
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(session.getDate());
        // Replaces year, month and day but keeps the stored time of day; only the date part is
        // written to the label.
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        tvDate.setText(ProjectManager.dateFormatWithYear.format(date));
    }
}
