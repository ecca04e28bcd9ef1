/*
 * Counts elapsed play time in hours, minutes and seconds on a background java.util.Timer and shows
 * it in three TextViews of the current Activity. On every call, start looks up the views again in
 * the given Activity and zeroes the counters if asked. It then schedules a task that runs once per
 * second, unless a task is already running and no reset was asked for. pause and resume toggle a
 * flag that the task checks, so a paused timer still refreshes the views but stops counting. The
 * task posts view updates to the UI thread through UiRunner.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.e;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

import java.util.Timer;
import java.util.TimerTask;

public final class ElapsedTimer {

    private static ElapsedTimer instance;

    TextView hoursView;
    TextView minutesView;
    TextView secondsView;

    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;

    boolean paused = false;

    private Timer timer;
    private TimerTask timerTask;

    private ElapsedTimer() {

    }

    public static ElapsedTimer start(final Context context, boolean reset) {
        if (instance == null) {
            instance = new ElapsedTimer();
        }

        // The context must be an Activity, or the cast throws; a view missing from its layout
        // comes back null and causes a failure on the first tick.
        Activity a = (Activity) context;

        instance.hoursView = (TextView) a.findViewById(R.id.textViewHoursValue);
        instance.minutesView = (TextView) a.findViewById(R.id.textViewMinutesValue);
        instance.secondsView = (TextView) a.findViewById(R.id.textViewSecondsValue);

        // The anonymous task captures this local, which always refers to the singleton.
        ElapsedTimer current = instance;

        if (reset) {
            current.hours = 0;
            current.minutes = 0;
            current.seconds = 0;
        }

        // A running timer keeps ticking; only a reset or the first call schedules a new task, whose
        // first tick runs at once.
        if (!reset && instance.timer != null) {
            return instance;
        }

        // The old Timer is cancelled so its thread ends.
        if (instance.timer != null) {
            instance.timer.cancel();
        }
        instance.timer = new Timer();

        if (instance.timerTask != null) {
            instance.timerTask.cancel();
        }

        instance.timerTask = new TimerTask() {
            @Override
            public void run() {
                // Tracing the counts: from 0:0:59, one tick gives 0:0:60, and the next gives
                // 0:1:1.
                if (!current.paused) {
                    if (current.seconds == 60) {
                        current.seconds = 1;
                        current.minutes = current.minutes + 1;
                    } else {
                        current.seconds = current.seconds + 1;
                    }

                    // At 60, minutes go back to 0 and add an hour.
                    if (current.minutes == 60) {
                        current.minutes = 0;
                        current.hours = current.hours + 1;
                    }
                }

                // The counters change on the Timer thread, but views may only be touched on the UI
                // thread, so the update is posted there.
                Runnable updateViews = new Runnable() {
                    @Override
                    public void run() {
                        current.hoursView.setText(String.valueOf(current.hours));
                        current.minutesView.setText(String.valueOf(current.minutes));
                        current.secondsView.setText(String.valueOf(current.seconds));
                    }
                };

                // Uses the context of the most recently bound hours view, which UiRunner casts to
                // Activity.
                UiRunner.runOnUiThread(current.hoursView.getContext(), updateViews);

            }
        };

        instance.timer.schedule(instance.timerTask, 0, 1000);
        return instance;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }
}
