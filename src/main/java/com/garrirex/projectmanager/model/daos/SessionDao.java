package com.garrirex.projectmanager.model.daos;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionDao {

    /**
     * Read once when the class loads, so ProjectManager.sessionDAO must already be set by then.
     */
    private static Dao<Session, Integer> mSessionDao = ProjectManager.sessionDAO;

    public static void createOrUpdate(Session session) {
        try {
            mSessionDao.createOrUpdate(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The keys are column names (task_id, not the bean field). Returns null if the query fails.
     */
    public static List<Session> getSelectedInTask(Task task) {
        Map<String, Object> fieldsParam = new HashMap<>();
        fieldsParam.put("task_id", task.getId());
        fieldsParam.put("selected", true);
        List<Session> list = null;
        try {
            list = mSessionDao.queryForFieldValues(fieldsParam);
        } catch (SQLException e) {
        }

        return list;
    }

    public static void delete(Session session) {
        try {
            mSessionDao.delete(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole list in one DAO call.
     */
    public static void deleteList(List<Session> sessions) {
        try {
            mSessionDao.delete(sessions);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unselect all the sessions in the DB.
     */
    public static void unselectAll(){
        try {
            mSessionDao.updateRaw("update session set selected = 0");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the total duration of all the sessions greater than a date for a list of tasks. We won't load all the session in memory.
     * @param tasks List of tasks in the format (id,id,id)
     * @param limitDate Limit date
     * @return Total duration
     */
    public static  long getTotalDurationFromDate(String tasks, Date limitDate){

        // Stays 0 when the query fails or when no session matches, because SUM over no rows gives
        // NULL.
        long tmpDuration = 0L;
        try {
            // tasks is pasted inside the IN parentheses, so "3,7" gives task_id in (3,7). Dates
            // are compared as epoch milliseconds, and the lower bound is exclusive.
            String query = String.format("select sum(totalDuration) from Session where task_id in (%s) and date > %d", tasks, limitDate.getTime());
            GenericRawResults<String[]> result = mSessionDao.queryRaw(query);
            String[] firstResult = result.getFirstResult();

            if (firstResult[0] !=null){
                tmpDuration = Integer.parseInt(firstResult[0]);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tmpDuration;
    }

    /**
     * Get the total duration of the sessions of a task between two dates. We won't load all the session in memory.
     *
     * @param task Task to count from
     * @return total duration
     */
    public static long getTotalDurationBetweenDates(Task task, Date olderDate, Date newestDate) {

        String[] firstResult = null;

        try {
            // BETWEEN includes both bounds, unlike the strict > in getTotalDurationFromDate.
            String query = String.format("select sum(totalDuration) from Session where task_id = %d and date BETWEEN %d and %d", task.getId(), olderDate.getTime(), newestDate.getTime());
            GenericRawResults<String[]> queryResult = mSessionDao.queryRaw(query);
            firstResult = queryResult.getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 0 when the query failed or when the sum was NULL because no session matched.
        return firstResult!=null && firstResult[0] != null ? Long.parseLong(firstResult[0]) : 0L;
    }


}
