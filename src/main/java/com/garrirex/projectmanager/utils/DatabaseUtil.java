/*
 * Collects ids from the Project and Task tables through raw queries on the shared project DAO and
 * returns them as comma-separated strings that fit an SQL in (...) clause. It also loads Project
 * lists by parent, selection or id set. getAllChildrenId walks the project tree level by level and
 * feeds getAllChildrenProjects. Every helper returns null when its query throws, so callers must
 * handle null.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUtil {

    /**
     * Returns the given ids plus every descendant project id, found breadth-first: each pass
     * queries the children of the previous level's ids. E.g. "3" with children 5 and 6, and 9
     * under 5: pass one gives ",5,6" and res becomes "3,5,6"; pass two gives ",9" and res becomes
     * "3,5,6,9"; pass three finds nothing, so tmpres is empty and the loop stops.
     */
    public static String getAllChildrenId(String projectsId) {
        String res = projectsId;
        String tmpres = projectsId;
        GenericRawResults<String[]> result;
        try {
            do {
                result = ProjectManager.projectDAO.queryRaw("select _id from Project where parentProject_id in (" + tmpres + ")");
                List<String[]> firstResult = result.getResults();

                // Each row gets a leading comma so the whole level can be appended straight onto
                // res.
                tmpres = "";
                for (String[] row : firstResult) {
                    tmpres += ",";
                    tmpres += row[0];
                }
                res += tmpres;
                // Drops the leading comma so the next pass gets a valid id list; an empty level
                // leaves an empty string, which ends the loop.
                tmpres = tmpres.replaceFirst(",", "");
            } while (!tmpres.isEmpty());
        } catch (SQLException e) {
            res = null;
        }
        return res;
    }

    /**
     * Returns the comma-separated ids of tasks whose project is in the given list; no matching
     * task gives an empty string.
     */
    public static String getAllTaskChildrenId(String projectsId) {
        String res = "";
        GenericRawResults<String[]> result;
        try {
            result = ProjectManager.projectDAO.queryRaw("select _id from Task where project_id in (" + projectsId + ")");
            List<String[]> firstResult = result.getResults();

            for (String[] row : firstResult) {
                res += ",";
                res += row[0];
            }
            res = res.replaceFirst(",", "");
        } catch (SQLException e) {
            res = null;
        }
        return res;
    }

    /**
     * Returns the comma-separated ids of the direct children of parentId that have selected = 1,
     * or an empty string when none match.
     */
    public static String getSelectedProjectsId(String parentId) {
        String res = "";
        GenericRawResults<String[]> result;
        try {
            result = ProjectManager.projectDAO.queryRaw("select _id from Project where parentProject_id = " + parentId + " and selected = 1");
            List<String[]> firstResult = result.getResults();

            for (String[] row : firstResult) {
                res += ",";
                res += row[0];
            }
            res = res.replaceFirst(",", "");
        } catch (SQLException e) {
            res = null;
        }
        return res;
    }

    /**
     * Object form of getSelectedProjectsId, matching the parent id and the selected flag as field
     * values.
     */
    public static List<Project> getSelectedProjectsInParent(int parentId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("parentProject_id", parentId);
        fields.put("selected", true);
        List<Project> list = null;
        try {
            list = ProjectManager.projectDAO.queryForFieldValues(fields);
        } catch (SQLException e) {
        }

        return list;
    }

    /**
     * Loads every project whose id is not in projectsId.
     */
    public static List<Project> getAllOtherProjects(String projectsId) {

        List<Project> list = null;
        try {
            list = ProjectManager.projectDAO.queryBuilder().where().notIn("_id", projectsId).query();
        } catch (SQLException e) {
        }
        return list;
    }

    /**
     * Loads the given projects and all their descendants, using the id list built by
     * getAllChildrenId.
     */
    public static List<Project> getAllChildrenProjects(String projectsId) {

        List<Project> list = null;
        try {
            list = ProjectManager.projectDAO.queryBuilder().where().in("_id", getAllChildrenId(projectsId)).query();
        } catch (SQLException e) {
        }
        return list;
    }
}
