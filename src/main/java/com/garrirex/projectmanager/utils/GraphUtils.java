/*
 * Builds chart data from tracked durations: a JSON list giving each item's percentage share of the
 * total time since a date, and per-task series of time per hour, day or month. getTaskDurationMap
 * picks the series from a LimitDateType. Each of the three private builders steps two moving
 * bounds across consecutive windows and calls the task's getTotalDurationBetween for each window.
 * Every map is a LinkedHashMap, so keys come out oldest first and, for the share map, in input
 * order.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.ParentTheme;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.enums.LimitDateType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class GraphUtils {
    public final static int MAX_NAME_LENGTH = 15;

    /**
     * Serialized by Gson into objects of the form {"name": ..., "y": ...}.
     */
    static class GraphData {
        String name = "";
        double y;
    }

    /**
     * Turns the share map into a list of name and y entries and returns it as a JSON array; an
     * empty input list gives "[]".
     */
    public static String getRepartitionTimeDataInJson(ArrayList<? extends ParentTheme> projectContainerList, Date limitDate) {
        ArrayList<GraphData> graphDataList = new ArrayList<GraphData>();
        Map<String, Double> averageTimeMap = getPercentageDurationMapFromDate(projectContainerList, limitDate);

        for (String label : averageTimeMap.keySet()) {
            GraphData tmpGraphData = new GraphData();
            tmpGraphData.y = averageTimeMap.get(label);
            tmpGraphData.name = label;
            graphDataList.add(tmpGraphData);
        }
        Gson gson = new Gson();
        return gson.toJson(graphDataList);
    }

    /**
     * Day gives 24 hourly buckets for today, and Week and Month give the last 7 or 31 days. Year,
     * Max and any other value give the last 12 calendar months.
     */
    public static Map<String, Double> getTaskDurationMap(Task task, LimitDateType limitDateType) {
        Map<String, Double> tmpDurationMap;
        switch (limitDateType) {
            case Day:
                tmpDurationMap = getHourlyTaskDuration(task, 24);
                break;
            case Week:
                tmpDurationMap = getDailyTaskDuration(task, 7);
                break;
            case Month:
                tmpDurationMap = getDailyTaskDuration(task, 31);
                break;
            case Year:
                tmpDurationMap = getMonthlyTaskDuration(task, 12);
                break;
            case Max:
                tmpDurationMap = getMonthlyTaskDuration(task, 12);
                break;
            default:
                tmpDurationMap = getMonthlyTaskDuration(task, 12);
                break;
        }
        return tmpDurationMap;
    }

    /**
     * Buckets are 24-hour windows that end at 23:59:59 of each day, starting length - 1 days back
     * so the last bucket is today. For length 7 the first window runs from 23:59:59 seven days ago
     * to 23:59:59 six days ago and is labelled with the later date.
     */
    private static Map<String, Double> getDailyTaskDuration(Task task, int length) {
        Map<String, Double> lastMonthTotalDurationMap = new LinkedHashMap<>();
        long tmpTotalDuration;
        GregorianCalendar tmpDate = (GregorianCalendar) GregorianCalendar.getInstance();
        tmpDate.set(Calendar.HOUR_OF_DAY, 23);
        tmpDate.set(Calendar.MINUTE, 59);
        tmpDate.set(Calendar.SECOND, 59);
        tmpDate.add(Calendar.DAY_OF_YEAR, (length - 1) * -1);

        // getTime returns a new Date on each call, so the two bounds are separate objects and can
        // be moved independently.
        Date tmpDateBefore = tmpDate.getTime();
        Date tmpDateAfter = tmpDate.getTime();
        // One day is 86,400,000 ms, which fits in an int, so the product does not overflow.
        tmpDateBefore.setTime(tmpDateAfter.getTime() - 1000 * 60 * 60 * 24);


        for (int i = 0; i < length; i++) {
            tmpTotalDuration = task.getTotalDurationBetween(tmpDateBefore, tmpDateAfter);
            lastMonthTotalDurationMap.put(ProjectManager.dateFormat.format(tmpDateAfter), (double) tmpTotalDuration / 3600.);

            tmpDateBefore.setTime(tmpDateBefore.getTime() + 1000 * 60 * 60 * 24);
            tmpDateAfter.setTime(tmpDateAfter.getTime() + 1000 * 60 * 60 * 24);
        }
        return lastMonthTotalDurationMap;
    }

    /**
     * Windows are whole calendar months, from the first of one month at midnight to the first of
     * the next, each labelled by its start. With length 12 and today in March, the first window
     * runs from April to May of last year and the last from March to April of this year, so the
     * current month is included.
     */
    private static Map<String, Double> getMonthlyTaskDuration(Task task, int length) {
        Map<String, Double> lastMonthTotalDurationMap = new LinkedHashMap<>();
        long tmpTotalDuration;
        GregorianCalendar tmpDateAfter = (GregorianCalendar) GregorianCalendar.getInstance();
        tmpDateAfter.set(Calendar.HOUR_OF_DAY, 0);
        tmpDateAfter.set(Calendar.MINUTE, 0);
        tmpDateAfter.set(Calendar.SECOND, 0);
        tmpDateAfter.set(Calendar.DAY_OF_MONTH, 1);
        // The end bound starts one month after the start bound, and both advance by one month per
        // pass.
        tmpDateAfter.add(Calendar.MONTH, (length - 2) * -1);
        GregorianCalendar tmpDateBefore = (GregorianCalendar) GregorianCalendar.getInstance();
        tmpDateBefore.set(Calendar.HOUR_OF_DAY, 0);
        tmpDateBefore.set(Calendar.MINUTE, 0);
        tmpDateBefore.set(Calendar.SECOND, 0);
        tmpDateBefore.set(Calendar.DAY_OF_MONTH, 1);
        tmpDateBefore.add(Calendar.MONTH, (length - 1) * -1);


        for (int i = 0; i < length; i++) {
            tmpTotalDuration = task.getTotalDurationBetween(tmpDateBefore.getTime(), tmpDateAfter.getTime());
            lastMonthTotalDurationMap.put(ProjectManager.monthFormat.format(tmpDateBefore.getTime()), (double) tmpTotalDuration / 3600.);

            tmpDateBefore.add(Calendar.MONTH, 1);
            tmpDateAfter.add(Calendar.MONTH, 1);
        }
        return lastMonthTotalDurationMap;
    }

    /**
     * Covers today from midnight in one-hour windows labelled by their start time. With length 24
     * the last window runs from 23:00 today to 00:00 tomorrow, because add rolls over into the
     * next day.
     */
    private static Map<String, Double> getHourlyTaskDuration(Task task, int length) {
        Map<String, Double> lastDayTotalDurationMap = new LinkedHashMap<String, Double>();
        long tmpTotalDuration;
        GregorianCalendar tmpDateAfter = (GregorianCalendar) GregorianCalendar.getInstance();
        tmpDateAfter.set(Calendar.HOUR_OF_DAY, 1);
        tmpDateAfter.set(Calendar.MINUTE, 0);
        tmpDateAfter.set(Calendar.SECOND, 0);
        GregorianCalendar tmpDateBefore = (GregorianCalendar) GregorianCalendar.getInstance();
        tmpDateBefore.set(Calendar.HOUR_OF_DAY, 0);
        tmpDateBefore.set(Calendar.MINUTE, 0);
        tmpDateBefore.set(Calendar.SECOND, 0);

        for (int i = 0; i < length; i++) {
            tmpTotalDuration = task.getTotalDurationBetween(tmpDateBefore.getTime(), tmpDateAfter.getTime());
            lastDayTotalDurationMap.put(ProjectManager.hourMinuteFormat.format(tmpDateBefore.getTime()), (double) tmpTotalDuration / 3600.);

            tmpDateBefore.add(Calendar.HOUR_OF_DAY, 1);
            tmpDateAfter.add(Calendar.HOUR_OF_DAY, 1);
        }
        return lastDayTotalDurationMap;
    }

    /**
     * Sums every item's duration since limitDate, then gives each item its share of that sum in
     * percent; e.g. durations 30 and 90 give 25 and 75. When the sum is zero each division is 0/0,
     * which yields NaN, and every item is set to 100. Items are keyed by name, so of two items
     * with the same name only the later share is kept.
     */
    private static Map<String, Double> getPercentageDurationMapFromDate(ArrayList<? extends ParentTheme> projectContainerList, Date limitDate) {
        double totalTime = 0;
        double percentage;
        String label;
        Map<String, Double> averageTimeMap = new LinkedHashMap<String, Double>();

        for (ParentTheme projectContainer : projectContainerList) {
            totalTime += projectContainer.getTotalDurationFromDate(limitDate);
        }

        // calcul en pourcent
        for (ParentTheme projectContainer : projectContainerList) {
            percentage = projectContainer.getTotalDurationFromDate(limitDate) / totalTime * 100.;
            if (Double.isNaN(percentage)) {
                percentage = 100;
            }
            label = projectContainer.getName();
            averageTimeMap.put(label, percentage);
        }
        return averageTimeMap;
    }

}
