/*
 * Form for recording a past work session against a task. Project, task and duration in seconds
 * arrive as fragment arguments, and the start date defaults to now minus that duration. The user
 * may change the date, time of day, duration, project, task, title and hourly price. A supplied
 * task id locks both spinners to that task; otherwise the task list follows the selected project,
 * chosen among the base project's children. Saving runs off the UI thread and adds the session to
 * the chosen task; on success it closes the screen and publishes ProjectNeedUpdate.
 */
package com.garrirex.projectmanager.ui.session.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.exceptions.InvalidTimeException;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.ui.project.activities.NewProjectActivity;
import com.garrirex.projectmanager.ui.session.activities.NewSessionActivity;
import com.garrirex.projectmanager.ui.task.activities.NewTaskActivity;
import com.garrirex.projectmanager.utils.DatabaseUtil;
import com.garrirex.projectmanager.utils.NumberPickerFormatter;
import com.garrirex.projectmanager.utils.Tools;
import com.rentebex.service.event.EventService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_session)
@OptionsMenu(R.menu.new_task)
public class CreateSessionFragment extends Fragment implements DatePickerDialog.OnDateSetListener {



    /**
     * Id of the project the screen opened for; initData loads mBaseProject from it, and that
     * project's children fill the project spinner.
     */
    @FragmentArg(NewSessionActivity.PROJECT_ID)
    int projectId;
    Project mBaseProject;

    /**
     * Task id; values above 0 lock both spinners to this task (see taskProvided).
     */
    @FragmentArg(NewSessionActivity.TASK_ID)
    int taskId;

    /**
     * Session duration in seconds, as the start-date arithmetic and Tools.getTimeToString treat
     * it; the duration dialog edits it in place.
     */
    @FragmentArg(NewSessionActivity.TIME_RESULT)
    long time;


    @ViewById
    Spinner spinnerTask;
    ArrayAdapter<Task> taskSpinnerAdapter;

    @ViewById
    Spinner spinnerProject;
    ArrayAdapter<Project> projectSpinnerAdapter;

    @ViewById
    TextView tvDate;
    /**
     * Start of the session; each date or time edit replaces this object with a new one instead of
     * changing it.
     */
    Date date;

    @ViewById
    TextView tvTime;

    @ViewById
    ImageButton btAddProject;

    @ViewById
    ImageButton btAddTask;

    /**
     * Holds whichever picker dialog was created last, for the duration or for the time of day.
     */
    AlertDialog durationPickerDialog;
    @ViewById
    TextView tvTotalDuration;

    @ViewById
    EditText editSessionTitle;

    @ViewById
    EditText editPricePerHour;
    NumberPickerFormatter pickerFormatter;

    /**
     * Request codes that route results from the add-project and add-task screens to their handlers
     * below.
     */
    final int ADD_PROJECT_REQUEST = 0;
    final int ADD_TASK_REQUEST = 1;


    ///////////////////////////////////////////////
    ////////////////////////////'///////////////////
    /////////////// INITIALIZATION ////////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    @AfterViews
    void init() {
        // initData must run first, because initViews reads date, time and mBaseProject.
        initData();
        // initData has closed the screen when the project is missing.
        if (mBaseProject == null) return;
        initViews();
    }

    @OptionsItem  //Save menu click listener
    void menuSave() {
        saveSession();
    }

    @Background
    void saveSession() {
        Task selectedTask = (Task) spinnerTask.getSelectedItem();
        String sessionName = editSessionTitle.getText().toString();

        // Checks run in order: a task must be selected, the price field must be non-empty, and the
        // price must parse as a double; addSession can still fail with InvalidTimeException.
        if (selectedTask == null)
            savingError(getString(R.string.noTaskSelected));
        else if (editPricePerHour.getText().toString().isEmpty())
            savingError(getString(R.string.sessionPricePerHourError));
        else {
            try {
                double pricePerHour = Double.parseDouble(editPricePerHour.getText().toString());
                // Uses the current values of date and time, so edits made in the dialogs are what
                // gets saved.
                selectedTask.addSession(date, time, pricePerHour, sessionName, "");
                savingSuccess();
            } catch (InvalidTimeException e) {
                savingError("Invalid time");
            } catch (NumberFormatException e) {
                savingError(getString(R.string.sessionPricePerHourError));
            }

        }


    }

    @UiThread
    void savingError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void savingSuccess() {
        Toast.makeText(getContext(), getString(R.string.sessionSaved), Toast.LENGTH_SHORT).show();
        getActivity().finish();

        // ProjectNeedUpdate is published only after a successful save.
        EventService.getInstance().publish(new ProjectNeedUpdate());

    }

    @OptionsItem  //Home (back) menu click listener
    void home() {
        getActivity().finish();
    }


    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    ///////////// DATA & VIEWS /////////////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    void initData() {

        // A negative id finishes the activity, but execution continues; the query below decides
        // whether mBaseProject stays null, which init checks.
        if (projectId < 0) {
            Toast.makeText(getContext(), getString(R.string.projectError), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // Back-dates the start by the duration: time is in seconds, so e.g. time 5400 puts the
        // start 5,400,000 ms, or 90 minutes, before now.
        date = new Date(Calendar.getInstance().getTimeInMillis() - time * 1000);
        pickerFormatter = new NumberPickerFormatter();
        try {
            mBaseProject = ProjectManager.projectDAO.queryForId(projectId);
        } catch (SQLException e) {
            Toast.makeText(getContext(), getString(R.string.projectError), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    }

    void initViews() {
        tvDate.setText(ProjectManager.dateFormatWithYear.format(date));
        tvTime.setText(ProjectManager.timeFormat.format(date));
        tvTotalDuration.setText(Tools.getTimeToString(time));

        // The project spinner must be filled first, because initTaskSpinner reads its selected
        // project.
        initProjectSpinner();
        initTaskSpinner();
    }

    @Click
    void btAddTask() {
        // Opens the add-task screen only when a project is selected, and passes that project's id.
        Project project = (Project) spinnerProject.getSelectedItem();
        if (project != null) {
            Intent intent = new Intent(getContext(), NewTaskActivity.class);
            intent.putExtra("project_id", project.getId());
            startActivityForResult(intent, ADD_TASK_REQUEST);
        }
    }

    @Click
    void btAddProject() {
        Project project = (Project) spinnerProject.getSelectedItem();
        if (project != null) {
            Intent intent = new Intent(getContext(), NewProjectActivity.class);
            // Sends the base project's id, not the spinner selection, which is only checked for
            // null.
            intent.putExtra("project_id", mBaseProject.getId());
            startActivityForResult(intent, ADD_PROJECT_REQUEST);
        }
    }

    @Click(R.id.tvTotalDuration)
    void editTotalDuration() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.duration_picker_dialog, null);
        final NumberPicker hourPicker = (NumberPicker) dialogView.findViewById(R.id.npHours);
        final NumberPicker minutePicker = (NumberPicker) dialogView.findViewById(R.id.npMinutes);
        final NumberPicker secondPicker = (NumberPicker) dialogView.findViewById(R.id.npSeconds);

        hourPicker.setFormatter(pickerFormatter);
        minutePicker.setFormatter(pickerFormatter);
        secondPicker.setFormatter(pickerFormatter);


        // Splits seconds into hours, minutes and seconds, e.g. 3725 gives 1 h, 62 − 60 = 2 min,
        // and 3725 − 3720 = 5 s.
        long hours = TimeUnit.SECONDS.toHours(time);
        long minute = TimeUnit.SECONDS.toMinutes(time) - (TimeUnit.SECONDS.toHours(time) * 60);
        long second = TimeUnit.SECONDS.toSeconds(time) - (TimeUnit.SECONDS.toMinutes(time) * 60);

        hourPicker.setMinValue(0);
        // The hour picker allows 0 to 100; the minute and second pickers allow 0 to 59.
        hourPicker.setMaxValue(100);
        hourPicker.setValue((int) hours);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue((int) minute);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue((int) second);

        builder.setView(dialogView);
        builder.setTitle(getString(R.string.durationPickerTitle));
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recombines the pickers into seconds, e.g. 1 h 2 min 5 s gives 3600 + 120
                        // + 5 = 3725; the start date is not moved to match.
                        time = (hourPicker.getValue() * 3600) + minutePicker.getValue() * 60 + secondPicker.getValue();
                        tvTotalDuration.setText(Tools.getTimeToString(time));
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), null); // Cancel button, close the pop-up

        durationPickerDialog = builder.create();
        durationPickerDialog.show();
    }

    /**
     * After a project is added, both spinners are rebuilt, so the new child project can appear and
     * the task list follows the project selection.
     */
    @OnActivityResult(ADD_PROJECT_REQUEST)
    void onAddProjectResult() {
        initProjectSpinner();
        initTaskSpinner();
        projectSpinnerAdapter.notifyDataSetChanged();
        taskSpinnerAdapter.notifyDataSetChanged();
    }

    @Click(R.id.tvDate)
    void editDate() {
        // The dialog always starts on today's date, not on the current value of date.
        final Calendar currentDate = Calendar.getInstance();
        final int year = currentDate.get(Calendar.YEAR);
        final int month = currentDate.get(Calendar.MONTH);
        final int day = currentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        datePickerDialog.show();

    }

    @Click(R.id.tvTime)
    void editTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.duration_picker_dialog, null);
        final NumberPicker hourPicker = (NumberPicker) dialogView.findViewById(R.id.npHours);
        final NumberPicker minutePicker = (NumberPicker) dialogView.findViewById(R.id.npMinutes);
        final NumberPicker secondPicker = (NumberPicker) dialogView.findViewById(R.id.npSeconds);

        hourPicker.setFormatter(pickerFormatter);
        minutePicker.setFormatter(pickerFormatter);
        secondPicker.setFormatter(pickerFormatter);

        // Pre-fills the pickers with the time of day of date, on a 0 to 23 hour scale.
        GregorianCalendar gCal = new GregorianCalendar();
        gCal.setTime(date);
        long hours = gCal.get(Calendar.HOUR_OF_DAY);
        long minute = gCal.get(Calendar.MINUTE);
        long second = gCal.get(Calendar.SECOND);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue((int) hours);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue((int) minute);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue((int) second);

        builder.setView(dialogView);
        builder.setTitle(getString(R.string.timePickerTitle));
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only hour, minute and second change; the day chosen through onDateSet is
                        // kept.
                        GregorianCalendar gCal = new GregorianCalendar();
                        gCal.setTime(date);
                        gCal.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                        gCal.set(Calendar.MINUTE, minutePicker.getValue());
                        gCal.set(Calendar.SECOND, secondPicker.getValue());
                        date = gCal.getTime();
                        tvTime.setText(ProjectManager.timeFormat.format(date));
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), null); // Cancel button, close the pop-up

        durationPickerDialog = builder.create();
        durationPickerDialog.show();
    }

    @OnActivityResult(ADD_TASK_REQUEST)
    void onAddTaskResult() {
        // Both spinners are rebuilt so the task list reflects the selected project's current
        // tasks.
        initProjectSpinner();
        initTaskSpinner();
        taskSpinnerAdapter.notifyDataSetChanged();
    }

    public void initTaskSpinner() {
        Project selectedProject = (Project) spinnerProject.getSelectedItem();
        List<Task> tasks = new ArrayList<>();

        // With a task id, only that task is listed; otherwise the selected project's tasks are
        // listed, which needs the project spinner to have a selection.
        if (taskProvided())
            tasks.add(TaskDao.getById(this.taskId));
        else
            tasks.addAll(selectedProject.getTasks());

        taskSpinnerAdapter = new ArrayAdapter<Task>(getContext(), android.R.layout.simple_spinner_item, tasks);

        taskSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTask.setAdapter(taskSpinnerAdapter);

        // Disabling both controls keeps a provided task from being swapped for another.
        spinnerTask.setEnabled(!taskProvided());
        btAddTask.setEnabled(!taskProvided());
    }

    public void initProjectSpinner() {

        final List<Project> projectDestinationList = DatabaseUtil.getAllChildrenProjects(Integer.toString(mBaseProject.getId()));
        projectSpinnerAdapter = new ArrayAdapter<Project>(getContext(), android.R.layout.simple_spinner_item, projectDestinationList);
        projectSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProject.setAdapter(projectSpinnerAdapter);

        spinnerProject.setEnabled(!taskProvided());
        btAddProject.setEnabled(!taskProvided());
        // Each project selection rebuilds the task spinner, so the task list belongs to the
        // selected project unless a task id was provided.
        spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initTaskSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private boolean taskProvided() {
        // Ids of 0 or below, including the -1 default from the launching activity, mean no task
        // was given.
        return this.taskId > 0;
    }

    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    /////////////////// TOOLS //////////////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Keeps the time of day from date and replaces only the year, month and day; month is
        // zero-based, as DatePickerDialog reports it.
        GregorianCalendar gCal = new GregorianCalendar();
        gCal.setTime(date);
        gCal.set(year, month, day);
        date = gCal.getTime();

        tvDate.setText(ProjectManager.dateFormatWithYear.format(date));
    }
}
