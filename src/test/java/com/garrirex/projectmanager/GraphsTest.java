/*
 * Tests the project and task graph pages and the date windows behind them. Each test stores
 * sessions through session, which also records them in the sessions map, so bars can work out the
 * expected hours per bucket on its own. The screen tests open a project's or a task's graph tab
 * and read the data through the WebView's JavaScript interface named ProjectManager, the object
 * the page itself calls. pick switches the period the way the spinner does.
 */
package com.garrirex.projectmanager;

import static com.garrirex.projectmanager.model.enums.LimitDateType.Day;
import static com.garrirex.projectmanager.model.enums.LimitDateType.Max;
import static com.garrirex.projectmanager.model.enums.LimitDateType.Month;
import static com.garrirex.projectmanager.model.enums.LimitDateType.Week;
import static com.garrirex.projectmanager.model.enums.LimitDateType.Year;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Spinner;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.enums.LimitDateType;
import com.garrirex.projectmanager.ui.project.fragments.ProjectGraphFragment;
import com.garrirex.projectmanager.ui.task.activities.TaskActivity;
import com.garrirex.projectmanager.ui.task.fragments.TaskGraphFragment;
import com.garrirex.projectmanager.utils.DateUtils;
import com.garrirex.projectmanager.utils.GraphUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphsTest extends AppTest {

    private static final long DAY_MS = 24 * 3600 * 1000L;
    private final Map<Date, Long> sessions = new LinkedHashMap<>();

    /**
     * Puts the session on the task at a rate of 10 per hour and records its date and seconds for
     * bars; a second session at the same Date would replace the first in the map.
     */
    private void session(Task task, Date date, long seconds) throws Exception {
        task.addSession(date, seconds, 10, "", "");
        sessions.put(date, seconds);
    }

    /** Today moved by that many days, at half past that hour: clear of the windows' bounds. */
    private static Date at(int days, int hour) {
        Calendar at = Calendar.getInstance();
        at.add(DAY_OF_YEAR, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 30);
        return at.getTime();
    }

    /** The bars expected: count periods ending with the present one, each with the hours of its sessions. */
    private Map<String, Double> bars(SimpleDateFormat format, int field, int count) {
        // A session is matched to a bucket by formatting both dates at the bucket's grain, month
        // or day, so the time of day and the day within a month never matter.
        SimpleDateFormat period = new SimpleDateFormat(field == MONTH ? "yyyy-MM" : "yyyy-MM-dd");
        Map<String, Double> bars = new LinkedHashMap<>();
        Calendar at = Calendar.getInstance();
        // Start count-1 units back so the last bucket is the current one: for 7 days, 6 days ago
        // through today; for 12 months, 11 months back through this month. A day clamped by adding
        // months does not affect the month-only match.
        at.add(field, 1 - count);
        for (int i = 0; i < count; i++, at.add(field, 1)) {
            double hours = 0;
            for (Map.Entry<Date, Long> session : sessions.entrySet()) {
                if (period.format(session.getKey()).equals(period.format(at.getTime()))) hours += session.getValue() / 3600.;
            }
            bars.put(format.format(at.getTime()), hours);
        }
        return bars;
    }

    /** The page's shares, name to percentage. */
    private static Map<String, Double> shares(String json) {
        Map<String, Double> shares = new LinkedHashMap<>();
        // Gson reads JSON numbers held as Object as Double, hence the cast and the comparison
        // against map's doubles.
        List<Map<String, Object>> items = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> item : items) shares.put((String) item.get("name"), (Double) item.get("y"));
        return shares;
    }

    private static Map<String, Double> map(Object... namesAndValues) {
        Map<String, Double> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put((String) namesAndValues[i], ((Number) namesAndValues[i + 1]).doubleValue());
        return map;
    }

    private static List<String> choices(Spinner spinner) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) choices.add(spinner.getItemAtPosition(i).toString());
        return choices;
    }

    private WebView webView() {
        return AppHost.page(host.top()).findViewById(R.id.graphWebview);
    }

    /** Picks a period in the spinner, as the user does, after marking the page as left. */
    private void pick(String period) {
        // Blank page first, so the asset URL checked after pick proves the selection reloaded the
        // page rather than leaving the first load in place.
        webView().loadUrl("about:blank");
        Spinner spinner = AppHost.page(host.top()).findViewById(R.id.graphDateSelectionSpinner);
        spinner.setSelection(choices(spinner).indexOf(period));
        host.settle();
    }

    @Test
    public void projectGraphSharesTimeAmongTasksAndSubProjects() throws Exception {
        // Alpha holds Write (1 h today, 2 h two weeks ago) and Read (1 h today); sub-project Beta
        // has Draft (2 h today) and, through Delta, Print (1 h); sub-project Gamma has Old (1 h
        // two weeks ago).
        Project alpha = new Project("Alpha", ProjectDao.getById(1));
        Date twoWeeksAgo = new Date(System.currentTimeMillis() - 14 * DAY_MS);
        Task write = new Task("Write", alpha);
        session(write, new Date(), 3600);
        session(write, twoWeeksAgo, 7200);
        session(new Task("Read", alpha), new Date(), 3600);
        Project beta = new Project("Beta", alpha);
        session(new Task("Draft", beta), new Date(), 7200);
        session(new Task("Print", new Project("Delta", beta)), new Date(), 3600);
        session(new Task("Old", new Project("Gamma", alpha)), twoWeeksAgo, 3600);

        host.launch();
        tapRow(0);
        tab(3);
        assertEquals("file:///android_asset/project_graphs.htm", shadowOf(webView()).getLastLoadedUrl());
        ProjectGraphFragment graph = (ProjectGraphFragment) shadowOf(webView()).getJavascriptInterface("ProjectManager");
        Spinner spinner = AppHost.page(host.top()).findViewById(R.id.graphDateSelectionSpinner);
        assertEquals(Arrays.asList("Day", "Week", "Month", "Year", "Max"), choices(spinner));
        assertEquals("Max", spinner.getSelectedItem());
        assertEquals("Time per task", graph.getTaskPieGraphTitle());
        assertEquals("Time per sub-project", graph.getProjectPieGraphTitle());
        // Max counts all time: Alpha's own tasks are Write 3 h and Read 1 h of 4 h, so 75/25;
        // Draft, Print and Old are not in this pie.
        assertEquals(map("Write", 75, "Read", 25), shares(graph.getTasksJson()));
        // Sub-project shares include their whole subtree: Beta 2 h plus Delta's 1 h makes 3 h
        // against Gamma's 1 h, giving 75/25.
        assertEquals(map("Beta", 75, "Gamma", 25), shares(graph.getProjectsJson()));

        pick("Week");
        assertEquals("file:///android_asset/project_graphs.htm", shadowOf(webView()).getLastLoadedUrl());
        // Week drops the two-week-old sessions: Write 1 h and Read 1 h give 50/50, Beta keeps 3 h
        // and Gamma falls to 0, so 100/0.
        assertEquals(map("Write", 50, "Read", 50), shares(graph.getTasksJson()));
        assertEquals(map("Beta", 100, "Gamma", 0), shares(graph.getProjectsJson()));
    }

    @Test
    public void taskGraphShowsHoursPerMonthThenPerDay() throws Exception {
        // Sessions today (1.5 h), 3 days back (2 h), 14 days back (1 h) and 400 days back (4 h),
        // the last beyond any 12-month window.
        Task write = new Task("Write", new Project("Alpha", ProjectDao.getById(1)));
        session(write, new Date(), 5400);
        session(write, at(-3, 12), 7200);
        session(write, at(-14, 12), 3600);
        session(write, at(-400, 12), 14400);

        host.launch();
        // Alpha, then its Tasks tab, then the Write row, which opens the task screen whose tab 2
        // is its graph.
        tapRow(0);
        tab(1);
        Activity screen = tapRow(0);
        assertEquals(TaskActivity.class, screen.getClass());
        tab(2);
        assertEquals("file:///android_asset/task_graphs.htm", shadowOf(webView()).getLastLoadedUrl());
        TaskGraphFragment graph = (TaskGraphFragment) shadowOf(webView()).getJavascriptInterface("ProjectManager");
        Spinner spinner = AppHost.page(screen).findViewById(R.id.graphDateSelectionSpinner);
        assertEquals(Arrays.asList("Week", "Month", "Year", "Max"), choices(spinner));
        assertEquals("Max", spinner.getSelectedItem());
        assertEquals("Hours worked", graph.getTaskGraphTitle());
        // Max on the task graph gives the same 12 monthly bars as bars builds, so the 400-day-old
        // session is not shown.
        Map<String, Double> months = bars(ProjectManager.monthFormat, MONTH, 12);
        assertEquals(new ArrayList<>(months.keySet()), new Gson().fromJson(graph.getTaskColumn(), List.class));
        assertEquals(new ArrayList<>(months.values()), new Gson().fromJson(graph.getTaskData(), List.class));

        pick("Week");
        assertEquals("file:///android_asset/task_graphs.htm", shadowOf(webView()).getLastLoadedUrl());
        // Week gives 7 daily bars ending today: 1.5 today and 2.0 three days back, with the
        // 14-day-old session outside.
        Map<String, Double> days = bars(ProjectManager.dateFormat, DAY_OF_YEAR, 7);
        assertEquals(new ArrayList<>(days.keySet()), new Gson().fromJson(graph.getTaskColumn(), List.class));
        assertEquals(new ArrayList<>(days.values()), new Gson().fromJson(graph.getTaskData(), List.class));
    }

    @Test
    public void sharesArePercentOfTheTimeSinceTheLimitAndNoTimeGivesEach100() throws Exception {
        Project alpha = new Project("Alpha", ProjectDao.getById(1));
        ArrayList<Task> tasks = new ArrayList<>(Arrays.asList(new Task("A", alpha), new Task("B", alpha), new Task("C", alpha)));
        session(tasks.get(0), new Date(), 3600);
        session(tasks.get(1), new Date(), 10800);

        // Since the epoch all time counts: 1 h and 3 h of 4 h give A 25 and B 75, and C, with no
        // sessions, 0.
        assertEquals(map("A", 25, "B", 75, "C", 0), shares(GraphUtils.getRepartitionTimeDataInJson(tasks, new Date(0))));
        // A limit a minute ahead leaves no time at all, and then every task is given 100.
        assertEquals(map("A", 100, "B", 100, "C", 100),
                shares(GraphUtils.getRepartitionTimeDataInJson(tasks, new Date(System.currentTimeMillis() + 60000))));
    }

    @Test
    public void bucketsAreTodaysHoursDaysEndingTodayOrMonthsEndingThisOne() throws Exception {
        Task task = new Task("Write", new Project("Alpha", ProjectDao.getById(1)));
        // Only this session falls today, so the Day map holds 24 hourly keys, 00:00 to 23:00, with
        // 1.0 at 10:00 and 0.0 elsewhere.
        session(task, at(0, 10), 3600);
        session(task, at(-1, 23), 7200);
        // 6 days back at 00:30 lies inside the week's first day and 7 days back does not, so 0.5 h
        // is counted and 0.25 h is not.
        session(task, at(-6, 0), 1800);
        session(task, at(-7, 23), 900);
        // In the 31-day Month window, 30 days back is the first day and 31 days back is outside.
        session(task, at(-30, 0), 5400);
        session(task, at(-31, 23), 900);
        // Half past midnight on the first of the month 11 months back opens the Year window; the
        // session an hour earlier falls in the month before and is left out.
        Calendar firstMonth = Calendar.getInstance();
        firstMonth.add(MONTH, -11);
        firstMonth.set(Calendar.DAY_OF_MONTH, 1);
        firstMonth.set(Calendar.HOUR_OF_DAY, 0);
        firstMonth.set(Calendar.MINUTE, 30);
        session(task, firstMonth.getTime(), 3600);
        session(task, new Date(firstMonth.getTimeInMillis() - 3600 * 1000), 900);

        Map<String, Double> hours = new LinkedHashMap<>();
        for (int hour = 0; hour < 24; hour++) hours.put(String.format("%02d:00", hour), hour == 10 ? 1.0 : 0.0);
        assertEquals(new ArrayList<>(hours.entrySet()), new ArrayList<>(GraphUtils.getTaskDurationMap(task, Day).entrySet()));
        assertEquals(new ArrayList<>(bars(ProjectManager.dateFormat, DAY_OF_YEAR, 7).entrySet()),
                new ArrayList<>(GraphUtils.getTaskDurationMap(task, Week).entrySet()));
        assertEquals(new ArrayList<>(bars(ProjectManager.dateFormat, DAY_OF_YEAR, 31).entrySet()),
                new ArrayList<>(GraphUtils.getTaskDurationMap(task, Month).entrySet()));
        assertEquals(new ArrayList<>(bars(ProjectManager.monthFormat, MONTH, 12).entrySet()),
                new ArrayList<>(GraphUtils.getTaskDurationMap(task, Year).entrySet()));
    }

    @Test
    public void limitDatesGoBackByThePeriodOrTo1970() {
        // Each case gives the limit type and the Calendar field and amount that move now back to
        // the expected limit; Max adds nothing and has its year set to 1970, keeping today's
        // month, day and time.
        Object[][] cases = {{Day, DAY_OF_YEAR, -1}, {Week, DAY_OF_YEAR, -7}, {Month, MONTH, -1}, {Year, YEAR, -1}, {Max, YEAR, 0}};
        for (Object[] c : cases) {
            Calendar expected;
            Date limit;
            do { // read the clock again if the day turned during the call
                expected = Calendar.getInstance();
                limit = DateUtils.calculateDateFromLimitDateType((LimitDateType) c[0]);
            } while (expected.get(DAY_OF_YEAR) != Calendar.getInstance().get(DAY_OF_YEAR));
            expected.add((Integer) c[1], (Integer) c[2]);
            if (c[0] == Max) expected.set(YEAR, 1970);
            // The 1000 ms delta covers the time between reading expected and the method's own
            // reading of the clock.
            assertEquals(c[0].toString(), expected.getTimeInMillis(), limit.getTime(), 1000);
        }
    }
}
