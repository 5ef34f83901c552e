package com.garrirex.projectmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.services.ChronoService;
import com.garrirex.projectmanager.ui.splashscreen.SplashscreenActivity;
import com.rentebex.service.event.EventService;

import org.androidannotations.api.BackgroundExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part under Robolectric, which does not do it by itself: creates ChronoService and
 * binds it, launches the activities the app asks for, hands back their results, and delivers the
 * intents that startService recorded.
 */
public final class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ChronoService chronoService;
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** The intents for other apps (no component, as a share), which the host records instead of opening. */
    public final List<Intent> sent = new ArrayList<>();
    private int startId;
    private static final ExecutorService BACKGROUND_THREAD = Executors.newSingleThreadExecutor();
    /** The app's background methods, counted until they end. */
    private final AtomicInteger running = new AtomicInteger();
    private final Executor background = new Executor() {
        @Override
        public void execute(final Runnable task) {
            running.incrementAndGet();
            BACKGROUND_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        running.decrementAndGet();
                    }
                }
            });
        }
    };

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }

        void destroy() {
            if (resumed) controller.pause().stop();
            controller.destroy();
        }
    }

    public AppHost() {
        freshInstall();
        BackgroundExecutor.setExecutor(background);
        chronoService = Robolectric.buildService(ChronoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChronoService.class), chronoService.onBind(new Intent()));
    }

    /**
     * Robolectric keeps the app's statics from one test to the next, and with them its open
     * database: empty it and let the app make its base project again, as on a fresh install.
     */
    private void freshInstall() {
        try {
            for (String table : new String[] {"session", "task", "project", "sqlite_sequence"}) {
                ProjectManager.projectDAO.executeRaw("delete from " + table);
            }
            Method create = ProjectManager.class.getDeclaredMethod("createBaseProjectIfNeeded");
            create.setAccessible(true);
            create.invoke(app);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Ends the run: stops the chrono and destroys the screens, so that nothing reaches the next test. */
    public void close() {
        if (chronoService.isStarted()) chronoService.stop();
        EventService.getInstance().unsubscribe(chronoService);
        settleBackground();
        while (!screens.isEmpty()) screens.pop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity, as a tap on the app's icon, and returns the screen it opens. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashscreenActivity.class);
        screens.push(new Screen(Robolectric.buildActivity(SplashscreenActivity.class, intent).setup(), -1));
        return settle();
    }

    /** The screen on top, or null once the app's last screen has closed. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().activity();
    }

    /** Idles the main looper, delivers started services, opens started activities, closes finished ones. */
    public Activity settle() {
        for (int round = 0; round < 20; round++) {
            settleBackground();
            boolean changed = deliverServices();
            ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode);
                changed = true;
            }
            if (top() != null && top().isFinishing()) {
                finishTop();
                changed = true;
            }
            for (Iterator<Screen> below = screens.iterator(); below.hasNext(); ) {
                Screen screen = below.next();
                if (screen != screens.peek() && screen.activity().isFinishing()) {
                    screen.destroy();
                    below.remove();
                    changed = true;
                }
            }
            if (!changed) break;
        }
        return top();
    }

    /** Runs the app's background methods to their end, with the UI work they post. */
    private void settleBackground() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (running.get() > 0) {
                Thread.yield();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() > 0);
    }

    /** Lets the given time pass on the main looper (and the real clock, for the chrono). */
    public Activity pass(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        return settle();
    }

    /** Back, as the device's button. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            sent.add(intent);
            return;
        }
        Screen below = screens.peek();
        if (below != null && below.resumed) below.controller.pause();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null && below.resumed) {
            below.controller.stop();
            below.resumed = false;
        }
        screens.push(new Screen(controller, requestCode));
    }

    /** Closes the finished top screen and returns to the one below, with its result. */
    private void finishTop() {
        Screen finished = screens.pop();
        finished.destroy();
        Screen below = screens.peek();
        if (below == null || below.activity().isFinishing()) return;
        if (finished.requestCode != -1) {
            shadowOf(below.activity()).callOnActivityResult(finished.requestCode,
                    shadowOf(finished.activity()).getResultCode(), shadowOf(finished.activity()).getResultIntent());
        }
        below.controller.restart().start().resume();
        below.resumed = true;
    }

    private boolean deliverServices() {
        boolean delivered = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric records bindService's intent here too; the app's start commands carry ids.
            if (intent.getExtras() == null) continue;
            chronoService.onStartCommand(intent, 0, ++startId);
            delivered = true;
        }
        return delivered;
    }

    /** The page the screen shows: the selected tab's page (pages lie side by side), or the whole screen without tabs. */
    public static View page(Activity activity) {
        View root = activity.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        if (pager == null) return root;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        return root;
    }

    /** The texts of the visible rows of the shown page's list. */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = find(page(activity), ListView.class);
        if (list != null) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String texts = texts(row);
                // The adapters add an empty last row.
                if (!texts.isEmpty()) rows.add(texts);
            }
        }
        return rows;
    }

    /** The shown texts under a view, joined with " | ". */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (builder.length() > 0) builder.append(" | ");
            builder.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }

    /** The first shown view of that type under a view. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
