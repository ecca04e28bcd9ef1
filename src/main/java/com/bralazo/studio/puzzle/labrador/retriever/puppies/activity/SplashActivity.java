/*
 * Shows the splash layout for 2000 ms, then opens ModesActivity and finishes itself; the TimerTask
 * runs on the Timer's own thread, and onDestroy cancels the timer so a destroyed splash no longer
 * launches the menu.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity 
{
    private Timer timer;
    private TimerTask splashTask;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		timer = new Timer();
		final Activity activity = this;
		splashTask =  new TimerTask()
	    {
	        @Override
	        public void run() 
	        {
	        	Intent in = new Intent(activity, ModesActivity.class);
	            startActivity(in);
	            activity.finish();
	        }
	    };
	    // Runs once after 2000 ms; it does not repeat.
	    timer.schedule(splashTask, 2000);
	}

	@Override
	protected void onDestroy() 
	{
    	timer.cancel();
		super.onDestroy();
	}

	
}
