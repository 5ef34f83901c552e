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

import com.garrirex.projectmanager.services.ChronoService;
import com.garrirex.projectmanager.ui.splashscreen.SplashscreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part under Robolectric, which does not do it by itself: creates ChronoService and
 * binds it, launches the activities the app asks for, hands back their results, and delivers the
 * intents that startService recorded.
 */
public final class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ChronoService chronoService;
    private final Deque<Screen> screens = new ArrayDeque<>();
    private int startId;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public AppHost() {
        chronoService = Robolectric.buildService(ChronoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChronoService.class), chronoService.onBind(new Intent()));
    }

    /** Starts the launcher activity, as a tap on the app's icon, and returns the screen it opens. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashscreenActivity.class);
        screens.push(new Screen(Robolectric.buildActivity(SplashscreenActivity.class, intent).setup(), -1));
        return settle();
    }

    public Activity top() {
        return screens.peek().controller.get();
    }

    /** Idles the main looper, delivers started services and opens started activities. */
    public Activity settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = deliverServices();
            Activity top = top();
            if (top.isFinishing()) {
                finishTop();
                changed = true;
            }
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            Intent fromApp = next == null ? shadowOf(app).getNextStartedActivity() : null;
            if (next != null || fromApp != null) {
                open(next != null ? next.intent : fromApp, next != null ? next.requestCode : -1);
                changed = true;
            }
            if (!changed) break;
        }
        return top();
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
        Screen below = screens.peek();
        if (!below.controller.get().isFinishing()) below.controller.pause();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!below.controller.get().isFinishing()) below.controller.stop();
        screens.push(new Screen(controller, requestCode));
    }

    private void finishTop() {
        Screen finished = screens.pop();
        Activity activity = finished.controller.get();
        finished.controller.pause().stop().destroy();
        Screen below = screens.peek();
        if (below == null) {
            screens.push(finished);
            return;
        }
        if (below.controller.get().isFinishing()) {
            return;
        }
        if (finished.requestCode != -1) {
            shadowOf(below.controller.get()).callOnActivityResult(finished.requestCode,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        below.controller.restart().start().resume();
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

    /** The texts of the visible rows of the screen's shown list. */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = shownList(activity.getWindow().getDecorView());
        if (list != null) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getVisibility() == View.VISIBLE) rows.add(texts(row));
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

    private static ListView shownList(View view) {
        if (!view.isShown()) return null;
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewPager) {
            // Only the page scrolled into view counts.
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return shownList(pager.getChildAt(i));
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = shownList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
