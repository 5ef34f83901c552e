/*
 * Tests selection mode on the project, task and session lists, and the transfer of project trees
 * to and from JSON files. makeTree runs before each test and puts Alpha, holding Beta and Gamma,
 * under the root, so on Alpha's screen row 0 is Beta and row 1 Gamma. Ticking rows opens a
 * contextual bar titled with the count; its delete, move and export actions open dialogs the tests
 * reply to through answer. Imports write a file to external storage and pick it in the app's file
 * picker; exports are read from the cache folder and from the Intents kept in host.sent.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.transfert.dtos.ProjectDto;
import com.garrirex.projectmanager.transfert.managers.ProjectTransfertManager;
import com.garrirex.projectmanager.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SelectionTest extends AppTest {

    /**
     * One exported project tree in the file format: Book with a Standby task holding a 5400 s
     * session at 20 per hour, and an empty sub-project Cover.
     */
    private static final String BOOK = "[{\"name\":\"Book\",\"description\":\"Novel\",\"date\":1767225600000,"
            + "\"tasks\":[{\"name\":\"Write\",\"date\":1767225600000,\"state\":\"Standby\",\"sessions\":"
            + "[{\"name\":\"Morning\",\"date\":1767261600000,\"duration\":5400,\"price_per_hour\":20.0}]}],"
            + "\"projects\":[{\"name\":\"Cover\",\"date\":1767225600000,\"tasks\":[],\"projects\":[]}]}]";

    private Project alpha;
    private Project beta;
    private Project gamma;

    /** Alpha holds Beta (the task Write with an hour's session, and the sub-project Delta) and Gamma. */
    @Before
    public void makeTree() throws Exception {
        alpha = new Project("Alpha", ProjectDao.getById(1));
        beta = new Project("Beta", alpha);
        gamma = new Project("Gamma", alpha);
        new Task("Write", beta).addSession(new Date(), 3600, 10, "Morning", "");
        new Project("Delta", beta);
    }

    /** Starts the app and opens the row at that position. */
    private Activity open(int position) {
        host.launch();
        return tapRow(position);
    }

    /** The contextual bar's title, or null when it is closed. */
    private String bar() {
        return contextBar() == null ? null : contextBar().getTitle().toString();
    }

    /** The move dialog's destinations, in their order. */
    private Spinner destinations() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.destinationProjectSpinner);
    }

    /** Imports that file of the external storage through the FAB menu and the file picker. */
    private Activity importFile(String name, String content) throws Exception {
        Environment.getExternalStorageDirectory().mkdirs();
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), content.getBytes("UTF-8"));
        openFabMenu();
        Activity picker = tap(R.id.btImport);
        // Tapping the file's row in the picker runs the import and returns the screen shown after
        // it.
        return tapRow(AppHost.rows(picker).indexOf(name));
    }

    private static long sessions() throws Exception {
        return ProjectManager.sessionDAO.countOf();
    }

    @Test
    public void checkboxesOpenTheBarWithTheCountAndLeavingClearsThem() {
        open(0);
        // Ticking a row again unticks it, and with none ticked the bar closes.
        select(0);
        assertEquals("1", bar());
        select(1);
        assertEquals("2", bar());
        select(0);
        assertEquals("1", bar());
        select(1);
        assertNull(bar());

        select(1);
        // Leaving the screen with Gamma ticked closes the bar and clears Gamma's saved selected
        // flag.
        host.back();
        assertNull(bar());
        assertFalse(ProjectDao.getById(gamma.getId()).isSelected());
        tapRow(0);
        // Back on Alpha the rows show letter, name and total time, and Beta holds the one-hour
        // session.
        assertEquals(Arrays.asList("B | Beta | 01:00:00", "G | Gamma | 00:00:00"), undated(AppHost.rows(host.top())));
    }

    @Test
    public void deleteTakesTheSubProjectsWithAllTheyHoldOnceConfirmed() throws Exception {
        // Gamma gets its own 2-minute session, so the counts afterwards show what survives.
        new Task("Read", gamma).addSession(new Date(), 120, 10, "Evening", "");
        open(0);
        select(0);
        action(R.id.delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", bar());
        assertEquals(Arrays.asList("Beta", "Gamma"), items());

        action(R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(bar());
        assertEquals(Arrays.asList("Gamma"), items());
        // Beta and its sub-project Delta are gone with the task Write and its session; left are
        // the root, Alpha and Gamma, the task Read and its one session.
        assertEquals(3, ProjectManager.projectDAO.countOf());
        assertEquals(1, ProjectManager.taskDAO.countOf());
        assertEquals(1, sessions());
        tab(2);
        // Alpha's details now total only Read's 2 minutes.
        assertEquals("00:02:00", text(R.id.tvDuration));
    }

    @Test
    public void moveOffersNoProjectUnderTheSelectionAndMovesItThere() {
        open(0);
        select(0);
        action(R.id.move);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < destinations().getCount(); i++) offered.add(destinations().getItemAtPosition(i));
        // Neither Beta nor its sub-project Delta is offered; the root, Alpha and Gamma are.
        assertEquals(Arrays.asList("Project Manager", "Alpha", "Gamma"), offered);
        destinations().setSelection(2);
        answer(DialogInterface.BUTTON_POSITIVE);

        assertNull(bar());
        assertEquals(Arrays.asList("Gamma"), items());
        tapRow(0);
        assertEquals(Arrays.asList("Beta"), items());
        // Beta keeps its session when moved: its row under Gamma still shows one hour.
        assertEquals("01:00:00", AppHost.texts(row(0).findViewById(R.id.tvTotalTime)));
        tapRow(0);
        assertEquals(Arrays.asList("Delta"), items());
    }

    @Test
    public void exportWritesTheSelectionAsJsonAndSharesIt() throws Exception {
        open(0);
        select(0);
        action(R.id.export);
        File file = new File(host.app.getCacheDir(), "exports/projectManager.json");
        List<ProjectDto> exported = new Gson().fromJson(new FileReader(file), new TypeToken<List<ProjectDto>>() {}.getType());
        assertEquals(1, exported.size());
        assertEquals("Beta", exported.get(0).getName());
        assertEquals("Delta", exported.get(0).getProjects().get(0).getName());
        assertEquals("Write", exported.get(0).getTasks().get(0).getName());
        assertEquals(3600L, (long) exported.get(0).getTasks().get(0).getSessions().get(0).getDuration());
        // Writing the file sends nothing; the share Intent only goes out once the dialog is
        // confirmed.
        assertTrue(host.sent.isEmpty());

        answer(DialogInterface.BUTTON_POSITIVE);
        Intent share = host.sent.get(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://com.garrirex.projectmanager.fileprovider/exports/projectManager.json",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aFailedExportSaysSoAndClosesItsProgress() throws Exception {
        // A file holds the name of the export folder, so the export can't be written.
        File blocker = new File(host.app.getCacheDir(), "exports");
        // createNewFile is asserted so the test fails if a folder or file of that name was already
        // there.
        assertTrue(blocker.createNewFile());
        try {
            open(0);
            select(0);
            action(R.id.export);
            assertEquals(string(R.string.unknownError), toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(host.sent.isEmpty());
        } finally {
            // Removed even when an assertion fails, so later exports can make the folder.
            blocker.delete();
        }
    }

    @Test
    public void importCreatesTheFileTreeUnderTheCurrentProject() throws Exception {
        open(0);
        // Opens Gamma, so the import goes under Gamma rather than Alpha.
        tapRow(1);
        Activity screen = importFile("book.json", BOOK);
        assertEquals("Gamma", screen.getTitle());
        assertNull(toast());
        // The Book row shows 01:30:00 from its one 5400 s session.
        assertEquals(Arrays.asList("B | Book | 01:30:00"), undated(AppHost.rows(screen)));

        tapRow(0);
        assertEquals(Arrays.asList("Cover"), items());
        tab(2);
        assertEquals("Novel", text(R.id.tvDescription));
        // 1.5 h at 20 per hour gives 30.0, and the task's Standby state makes the project Ongoing.
        assertEquals("30.0", text(R.id.tvCost));
        assertEquals("Ongoing", text(R.id.tvState));
        tab(1);
        assertEquals(Arrays.asList("Write"), items());
        tapRow(0);
        // Session rows show letter, name, duration, cost and the session's date in dateTimeFormat.
        assertEquals(Arrays.asList("M | Morning | 01:30:00 | 30.0 | " + ProjectManager.dateTimeFormat.format(new Date(1767261600000L))),
                AppHost.rows(host.top()));
    }

    @Test
    public void tasksGoWithTheirSessionsSessionsGoAndTheyOfferLess() throws Exception {
        // Alpha's Tasks tab lists Read then Sort; Read has 1 and 2 minutes, Sort 10 minutes.
        Task read = new Task("Read", alpha);
        read.addSession(new Date(), 60, 10, "First", "");
        read.addSession(new Date(), 120, 10, "Second", "");
        new Task("Sort", alpha).addSession(new Date(), 600, 10, "Third", "");
        open(0);
        tab(1);
        select(1);
        // Tasks offer move and delete but no export.
        assertFalse(barMenu().findItem(R.id.export).isVisible());
        action(R.id.move);
        // Five destinations, as many as there are projects, the root and Alpha included, with
        // Gamma at position 3.
        assertEquals(5, destinations().getCount());
        assertEquals("Gamma", destinations().getItemAtPosition(3));
        destinations().setSelection(3);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Read"), items());
        assertEquals("[Sort]", ProjectDao.getById(gamma.getId()).getTasks().toString());

        tapRow(0);
        // Inside Read the session First is ticked; sessions offer only delete, and afterwards the
        // task's details show Second's 2 minutes.
        select(0);
        assertFalse(barMenu().findItem(R.id.move).isVisible() || barMenu().findItem(R.id.export).isVisible());
        action(R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Second"), items());
        tab(1);
        assertEquals("00:02:00", text(R.id.tvDuration));

        host.back();
        select(0);
        action(R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting Read leaves Alpha with no tasks and takes its last session with it: 2 sessions
        // stay, Write's and Sort's.
        assertEquals(Collections.emptyList(), items());
        assertEquals(2, sessions());
        tab(2);
        // Alpha totals Write's 60 minutes plus the 10 of Sort, now under Gamma: 01:10:00.
        assertEquals("01:10:00", text(R.id.tvDuration));
    }

    @Test
    public void importSkipsEntriesWithoutNameOrDateAndRefusesOtherFiles() throws Exception {
        host.launch();
        // In the file, a task with no name, a session with no date and a sub-project with no name
        // are skipped, as is the second project, which has no date; Kept and Task remain.
        importFile("partial.json", "[{\"name\":\"Kept\",\"date\":1,\"tasks\":[{\"date\":1,\"sessions\":[]},"
                + "{\"name\":\"Task\",\"date\":1,\"sessions\":[{\"name\":\"Undated\",\"duration\":60}]}],"
                + "\"projects\":[{\"date\":1,\"tasks\":[],\"projects\":[]}]},{\"name\":\"Undated\",\"tasks\":[],\"projects\":[]}]");
        assertNull(toast());
        assertEquals(Arrays.asList("Kept", "Alpha"), items());
        // Index 1: the root's projects come back as Alpha then Kept, unlike the sorted list.
        Project kept = ProjectDao.getById(1).getProjects().get(1);
        assertEquals("[]", kept.getProjects().toString());
        assertEquals("[Task]", kept.getTasks().toString());
        assertEquals("[]", kept.getTasks().get(0).getSessions().toString());

        long projects = ProjectManager.projectDAO.countOf();
        importFile("notes.txt", "Not JSON");
        assertEquals(string(R.string.invalid_file_message), toast());
        // A file that is not JSON shows the invalid-file message and adds no project.
        assertEquals(projects, ProjectManager.projectDAO.countOf());
        assertEquals(Arrays.asList("Kept", "Alpha"), items());
    }

    @Test
    public void exportThenImportGivesTheSameTreeBack() throws Exception {
        beta.setDescription("About Beta");
        beta.update();
        // The task Done goes under Delta, Beta's only sub-project, and gets a state, a description
        // and a session, so the round trip covers those fields.
        Task done = new Task("Done", ProjectDao.getById(beta.getId()).getProjects().get(0));
        done.setState(State.Done);
        done.setDescription("Finished");
        done.update();
        done.addSession(new Date(1000), 90, 12.5, "Late", "Overtime");
        Gson gson = new Gson();
        String exported = gson.toJson(ProjectTransfertManager.exportList(Arrays.asList(ProjectDao.getById(beta.getId()))));

        File file = FileUtils.createCacheFile(exported, "tree.json");
        ProjectTransfertManager.createList(FileUtils.importTransferObject(file.getPath()), gamma);

        // Exporting Gamma's sub-projects, now just the copy of Beta, must give the very same JSON
        // string, order included.
        assertEquals(exported, gson.toJson(ProjectTransfertManager.exportList(ProjectDao.getById(gamma.getId()).getProjects())));
    }

    @Test
    public void anEditOfTheProjectSurvivesAMoveAndAnImport() throws Exception {
        new Task("Read", alpha);
        open(0);
        clickMenu(R.id.edit);
        type(R.id.editTitle, "Omega");
        clickMenu(R.id.menuSave);
        tab(1);
        select(0);
        action(R.id.move);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Omega", ProjectDao.getById(alpha.getId()).getName());

        tab(0);
        importFile("book.json", BOOK);
        // After the move and again after an import, the saved name and the details tab both still
        // read Omega.
        assertEquals("Omega", ProjectDao.getById(alpha.getId()).getName());
        tab(2);
        assertEquals("Omega", text(R.id.tvName));
    }

    /** The rows' texts without their dates. */
    private static List<String> undated(List<String> rows) {
        List<String> undated = new ArrayList<>();
        // Strips a final ' | ' part of digits and slashes, a space, then digits and colons; rows
        // without one stay whole.
        for (String row : rows) undated.add(row.replaceAll(" \\| [0-9/]+ [0-9:]+$", ""));
        return undated;
    }
}
