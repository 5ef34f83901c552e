/*
 * Base for screens with a toolbar, one content fragment container and a chrono strip. onCreate
 * sets the layout, wires the toolbar's navigation to back, lets the subclass fill the content,
 * places a ChronoFragment in the strip and hides it. Between onStart and onStop the activity is
 * bound to ChronoService and subscribed to chrono start and stop events. Binding shows or hides
 * the strip from the service's state, and the events slide the strip in or out on the UI thread.
 * Back pops the fragment back stack while more than one entry remains and finishes the activity
 * otherwise.
 */
package com.garrirex.projectmanager.ui.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.events.ChronoStartEvent;
import com.garrirex.projectmanager.events.ChronoStopEvent;
import com.garrirex.projectmanager.services.ChronoService;
import com.garrirex.projectmanager.ui.chrono.ChronoFragment;
import com.garrirex.projectmanager.ui.chrono.ChronoFragment_;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

public abstract class BaseToolbarActivity extends BaseActivity implements Subscriber {
    protected Toolbar mToolbar;
    protected LinearLayout chronoLayout;
    /*
     *
     * FRAGMENT
     *
     */
    protected final int mContainerId = R.id.content;
    protected FragmentManager mFragmentManager = getSupportFragmentManager();

    /*
     *
     * CHRONO
     *
     */
    private ChronoFragment mChronoFragment;

    /**
     * Null until the first binding completes, and getChronoService returns it as is, so early
     * callers can receive null.
     */
    private ChronoService mChronoService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is a local one, so the service object is used directly.
            ChronoService.LocalBinder binder = (ChronoService.LocalBinder) service;
            mChronoService = binder.getServerInstance();
            // The strip follows the chrono's state when binding completes.
            if (mChronoService.isStarted()) {
                chronoLayout.setVisibility(View.VISIBLE);
                // Resets the translation to 0 in case an earlier stop slid the strip off without
                // hiding it.
                showViewWithAnimation(chronoLayout, 200);
            } else {
                // A chrono stopped while this screen was stopped leaves no strip.
                chronoLayout.setVisibility(View.GONE);
            }
        }

        // Left empty, so mChronoService keeps the last instance after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /*
     *
     * VIEW WITH ANIMATION
     *
     */
    public void hideViewWithAnimation(View view, int duration) {
        // Slides the view down by its own height; it stays VISIBLE and laid out, only moved.
        ViewCompat.animate(view).translationY(view.getHeight()).setDuration(duration).start();
    }

    public void showViewWithAnimation(View view, int duration) {
        // Moves the view back to its laid-out position.
        ViewCompat.animate(view).translationY(0).setDuration(duration).start();
    }

    /*
     *
     * ACTIVITY CREATION
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_toolbar_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chronoLayout = (LinearLayout) findViewById(R.id.chronoLayout);

        // setContent runs after the toolbar and strip are looked up, so subclasses can use
        // mToolbar and chronoLayout.
        setContent();
        initChronoLayout();
        // The strip starts hidden, and the binding made in onStart decides whether it shows.
        chronoLayout.setVisibility(View.GONE);
    }

    protected abstract void setContent();

    /*
     *
     * BACK MANAGEMENT
     *
     */
    @Override
    public void onBackPressed() {
        // The last entry is never popped: with one or zero entries, back finishes the activity
        // instead.
        if (mFragmentManager.getBackStackEntryCount() > 1) {
            mFragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    protected void clearBackstack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Returns false only for a null fragment. A transition array of length 2 sets the enter and
     * exit animations, length 4 also sets the pop animations, and any other length is ignored; for
     * example, {in, out} animates only the forward replace.
     */
    protected boolean replaceContentFragment(Fragment fragment, boolean addToBackStack, @Nullable int[] fragmentTransition) {
        boolean isReplaced = false;
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);

            if (fragmentTransition != null) {
                switch (fragmentTransition.length) {
                    case 2:
                        fragmentTransaction.setCustomAnimations(fragmentTransition[0], fragmentTransition[1]);
                        break;
                    case 4:
                        fragmentTransaction.setCustomAnimations(fragmentTransition[0], fragmentTransition[1], fragmentTransition[2], fragmentTransition[3]);
                        break;
                }
            }

            fragmentTransaction.replace(mContainerId, fragment);
            fragmentTransaction.commit();
            isReplaced = true;

        } else {
            Toast.makeText(getApplicationContext(), "null fragment given :(", Toast.LENGTH_SHORT).show();
        }

        return isReplaced;
    }

    /*
     *
     * ACTIVITY LIFE CYCLE (EVENTS & BINDING)
     *
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent mIntent = new Intent(this, ChronoService.class);
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then sets
        // mChronoService and the strip's visibility.
        bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        subscribeEvents();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so the binding and the event subscriptions exist only while the
        // activity is started.
        unbindService(serviceConnection);
        unsubscribeEvents();
    }

    // Unsubscribe events
    private void unsubscribeEvents() {
        EventService.getInstance().unsubscribe(this);
    }

    // Subscribe events
    private void subscribeEvents() {
        EventService.getInstance().subscribe(ChronoStartEvent.class, null, this);
        EventService.getInstance().subscribe(ChronoStopEvent.class, null, this);
    }

    /*
     *
     * CHRONO LAYOUT
     *
     */
    private void initChronoLayout() {

        // The chrono fragment is added only once per activity instance.
        if (mChronoFragment == null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            mChronoFragment = ChronoFragment_.builder().build();
            fragmentTransaction.replace(R.id.chronoLayout, mChronoFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void inform(Event event) {
        if (event instanceof ChronoStartEvent) {
            // Whatever thread publishes the event, the views change on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chronoLayout.setVisibility(View.VISIBLE);
                    showViewWithAnimation(chronoLayout, 500);
                }
            });
        } else if (event instanceof ChronoStopEvent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only slides the strip away; it stays VISIBLE until a later binding finds the
                    // chrono stopped and sets it to GONE.
                    hideViewWithAnimation(chronoLayout, 500);
                }
            });
        }
    }

    public ChronoService getChronoService() {
        return mChronoService;
    }

}
