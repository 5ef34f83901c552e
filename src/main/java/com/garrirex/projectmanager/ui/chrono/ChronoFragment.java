/*
 * Displays the running chronometer: elapsed time as hh:mm:ss, the path of the project or task
 * being timed, and a play/pause button whose icon mirrors the state. Once the views exist, it
 * subscribes to chrono events and binds ChronoService. The binding supplies the current state
 * once, and the events keep the view current after that. The buttons only publish request events,
 * and the view changes only when the resulting chrono events come back. Destruction undoes both
 * the subscription and the binding.
 */
package com.garrirex.projectmanager.ui.chrono;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.events.ChronoEvent;
import com.garrirex.projectmanager.events.ChronoPauseEvent;
import com.garrirex.projectmanager.events.ChronoPlayPauseRequestEvent;
import com.garrirex.projectmanager.events.ChronoResumeEvent;
import com.garrirex.projectmanager.events.ChronoStartEvent;
import com.garrirex.projectmanager.events.ChronoStopEvent;
import com.garrirex.projectmanager.events.ChronoStopRequestEvent;
import com.garrirex.projectmanager.events.ChronoTickEvent;
import com.garrirex.projectmanager.services.ChronoService;
import com.garrirex.projectmanager.utils.ProjectTaskUtils;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_chrono)
public class ChronoFragment extends Fragment implements Subscriber {

	@ViewById TextView tvChrono;
	@ViewById TextView tvProjectTaskPath;
	@ViewById ImageButton btPlayPause;

	/**
	 * Set when the service connects. It is not cleared on disconnection.
	 */
	private ChronoService mChronoService;

	/**
	 * Reads the service's current state once, so a fragment created mid-session shows the right
	 * time, icon and path without waiting for the next event.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			ChronoService.LocalBinder myBinder = (ChronoService.LocalBinder) iBinder;
			mChronoService = myBinder.getServerInstance();

			// Shows the play icon while paused and the pause icon while running, matching how
			// pause and resume events are handled below.
			if (mChronoService.isInPause())
				btPlayPause.setImageResource(R.drawable.ic_play);
			else
				btPlayPause.setImageResource(R.drawable.ic_pause);
			updateChronoView(mChronoService.getTotalWorkingTime());
			updateProjectTaskPathView(mChronoService.getProjectId(), mChronoService.getTaskId());
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {}
	};

	@AfterViews
	void init() {
		// Subscribing before binding lets events published while the bind is pending still reach
		// the view.
		subscribeEvents();

		Intent mIntent = new Intent(getActivity(), ChronoService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The views are already
		// injected at this point, so the connection callback can safely update them.
		getActivity().bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void subscribeEvents() {
		EventService.getInstance().subscribe(ChronoStartEvent.class, null, this);
		EventService.getInstance().subscribe(ChronoPauseEvent.class, null, this);
		EventService.getInstance().subscribe(ChronoResumeEvent.class, null, this);
		EventService.getInstance().subscribe(ChronoStopEvent.class, null, this);
		EventService.getInstance().subscribe(ChronoTickEvent.class, null, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both steps of init. Unsubscribing stops inform from touching the views of a
		// destroyed fragment.
		EventService.getInstance().unsubscribe(this);
		getActivity().unbindService(serviceConnection);
	}

	@Click(R.id.btStop)
	void stopChrono() {
		// Only requests a stop. The icon and time change when a ChronoStopEvent arrives.
		EventService.getInstance().publish(new ChronoStopRequestEvent());
	}

	@Click(R.id.btPlayPause)
	void playPauseChrono() {
		EventService.getInstance().publish(new ChronoPlayPauseRequestEvent());
	}

	private void updateChronoView(long totalWorkingTime) {
		// The input is milliseconds. For example, 3,723,000 ms gives 3 s, 2 min and 1 h, which
		// displays as 01:02:03.
		long second = (totalWorkingTime / 1000) % 60;
		long minute = (totalWorkingTime / (1000 * 60)) % 60;
		// Hours wrap at 24, so 25 hours of work displays as 01:00:00.
		long hour = (totalWorkingTime / (1000 * 60 * 60)) % 24;

		String time = String.format("%02d:%02d:%02d", hour, minute, second);
		tvChrono.setText(time);
	}

	private void updateProjectTaskPathView(int projectId, int taskId) {
		// An id of -1 means none, and a task path takes priority over a project path. When both
		// ids are -1, the text is left unchanged.
		if (taskId != -1) {
			String taskPath = ProjectTaskUtils.getTaskPath(taskId);
			// A null path clears the text, so a stale path is not left showing.
			if (taskPath != null)
				tvProjectTaskPath.setText(taskPath);
			else
				tvProjectTaskPath.setText("");
		} else if (projectId != -1) {
			String projectPath = ProjectTaskUtils.getProjectPath(projectId);
			if (projectPath != null)
				tvProjectTaskPath.setText(projectPath);
			else
				tvProjectTaskPath.setText("");
		}
	}

	@Override
	public void inform(final Event event) {
		// Events may arrive on any thread, so view updates are posted to the UI thread. The casts
		// rely on every subscribed event type being a ChronoEvent.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event instanceof ChronoStartEvent) {
					btPlayPause.setImageResource(R.drawable.ic_pause);
					updateChronoView(((ChronoEvent) event).getTotalWorkingTime());
					// Only a start event refreshes the path. Stop, pause, resume and tick events
					// keep the last path shown.
					updateProjectTaskPathView(((ChronoEvent) event).getProjectId(),
							((ChronoEvent) event).getTaskId());
				}
				if (event instanceof ChronoStopEvent) {
					btPlayPause.setImageResource(R.drawable.ic_play);
					updateChronoView(((ChronoEvent) event).getTotalWorkingTime());
				}
				if (event instanceof ChronoPauseEvent) {
					btPlayPause.setImageResource(R.drawable.ic_play);
					updateChronoView(((ChronoEvent) event).getTotalWorkingTime());
				}
				if (event instanceof ChronoResumeEvent) {
					btPlayPause.setImageResource(R.drawable.ic_pause);
					updateChronoView(((ChronoEvent) event).getTotalWorkingTime());
				}
				if (event instanceof ChronoTickEvent) {
					// Ticks update only the time and leave the icon unchanged.
					updateChronoView(((ChronoEvent) event).getTotalWorkingTime());
				}
			}
		});
	}
}
