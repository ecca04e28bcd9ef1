/*
 * Shows a grid of puzzle thumbnails for one difficulty mode and opens the puzzle screen for the
 * tapped image. onCreate parses the mode from the launching intent, loads one thumbnail per image
 * number into a Tile list, and hands that list to ImageSelectorAdapter. onResume rebuilds the
 * adapter so completion marks are read again. A tap may start loading the shared interstitial held
 * by AdManager when its interval has elapsed, and the ad is shown only when the puzzle launched
 * with request code 1 returns. onDestroy recycles the thumbnail bitmaps.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.activity.ModesActivity.Difficulty;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.adapter.ImageSelectorAdapter;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.c.AssetImageLoader;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.b.Tile;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.ui.spacing.GridSpacer;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageSelectorActivity extends Activity {
	/**
	 * Set from the images_count integer resource in onCreate; thumbnails are numbered 1 through
	 * this value.
	 */
	private static int imageCount = 0;
	/**
	 * Owned by this activity and shared by reference with each adapter built here; its bitmaps are
	 * recycled and the list dropped in onDestroy.
	 */
	private ArrayList<Tile> images = new ArrayList<>();
	private GridView gridView;
	/**
	 * Default only; onCreate overwrites it from the "mode" extra before any tile or event uses it.
	 */
	private Difficulty mode = Difficulty.Easy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		
		AdManager adManager = AdManager.getInstance();
		// The interstitial lives in the AdManager singleton and is created only once. Later
		// instances reuse it and set their own adListener, so events carry their mode.
		if (adManager.interstitialAd == null)
		{
			adManager.interstitialAd = new InterstitialAd(this);
			adManager.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
		}
		adManager.interstitialAd.setAdListener(adListener);

		GridSpacer spacer = new GridSpacer(this);
		spacer.setSpacing(3, 3, 3, 3);
		spacer.apply();


		// Image numbers are 1-based, so a count of 20 loads thumbnails 1 to 20.
		imageCount = getResources().getInteger(R.integer.images_count);

		Bundle extras = getIntent().getExtras();
		// The extra must exist and equal a Difficulty constant name: missing extras give a
		// NullPointerException and an unknown name makes valueOf throw IllegalArgumentException.
		// ModesActivity supplies it from the enum's toString, which for this enum is the constant
		// name.
		mode = Difficulty.valueOf(extras.get("mode").toString()); 

		gridView = (GridView) findViewById(R.id.gridViewImages);
        
		// Starts at 1 so tile.index equals the imageNum later sent to the puzzle as position+1.
		for(int imageNum = 1; imageNum <= imageCount; imageNum++)
        {
        	Tile tile = new Tile();
        	boolean isEncrypted = getResources().getBoolean(R.bool.encrypted);
	        Bitmap bm = AssetImageLoader.getInstance().loadBitmap(this,imageNum, "thumbs",isEncrypted);
        	tile.bitmap =  bm;
        	tile.mode = mode;
        	// The adapter builds the completion key from this index and the mode, so both must be
        	// set on every tile.
        	tile.index = imageNum;
        	images.add(tile);
        }
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final ImageSelectorAdapter imgAdapter = new ImageSelectorAdapter(this,images);
        gridView.setAdapter(imgAdapter);
        // Matches the 300-pixel cells created in ImageSelectorAdapter: a 1080-pixel-wide screen
        // gives 1080/300 = 3 columns.
        int gridColumns = displayMetrics.widthPixels/300;
        gridView.setNumColumns(gridColumns);
        
        final Activity activity = this;
		gridView.setOnItemClickListener(new OnItemClickListener()
        {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
    		{
    			// Loading is throttled by AdManager: resetting the start time here means taps
    			// before the next interval ends skip the ad request.
    			if (AdManager.getInstance().isInterstitialTimeUp())
    			{
    	            Log.d("Puzzle", "InterstitialAdRequested: Now");	
    	            AdManager.getInstance().setInterstitialStart(System.currentTimeMillis());
    	            final AdRequest adRequest = AdManager.createAdRequest(activity);
    	            
					// An ad that is already loaded is kept rather than requested again.
					if (!AdManager.getInstance().interstitialAd.isLoaded()) 
    				{
    					AdManager.getInstance().interstitialAd.loadAd(adRequest);
    				}
    			}
    			
    			Intent in  = new Intent(activity,ImagePuzzle.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("mode", mode.toString());
    			// GridView positions are zero-based while images start at 1, so position 0 opens
    			// image 1.
    			bundle.putInt("imageNum", position+1);
    			in.putExtras(bundle);
    			// Request code 1 is what onActivityResult checks before showing the interstitial.
    			activity.startActivityForResult(in,1);

    			String mPuzzleName = "Image: "+(position+1);
    			AnalyticsTracker.getInstance(activity).logEvent("GamePlayEvent",  mode.toString(), "Start", mPuzzleName);
    		}
        });
	}
	
	@Override
	protected void onDestroy() {
		// Recycles only the thumbnails held in the tiles; the rounded copies drawn by the adapter
		// are separate bitmaps.
		Iterator<Tile> titerator = images.iterator();
		while (titerator.hasNext())
		{
			Tile tile = titerator.next();
			if (tile.bitmap != null)
				tile.bitmap.recycle();
		}
		
		images = null;
		gridView = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The ad is shown whenever the puzzle returns, whatever its resultCode, provided loading
		// has finished.
		if (requestCode == 1)
		{
			if (AdManager.getInstance().interstitialAd.isLoaded()) 
			{
				AdManager.getInstance().interstitialAd.show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A fresh adapter makes the grid call getView again, which re-reads the completion flags,
		// so a puzzle finished before returning shows its check mark.
		final ImageSelectorAdapter imgAdapter = new ImageSelectorAdapter(this,images);
        gridView.setAdapter(imgAdapter);

		super.onResume();
	}
	
	/**
	 * Initialized when the object is constructed, so it already exists when onCreate passes it to
	 * the shared interstitial; each event is logged with this activity's current mode.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() 
		{
			AnalyticsTracker.getInstance(ImageSelectorActivity.this).logEvent("AdEvent", "Interstitial Ad", "Loaded", mode.toString());
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			AnalyticsTracker.getInstance(ImageSelectorActivity.this).logEvent("AdEvent", "Interstitial Ad", "Failed", getAdFailedString(errorCode));								
		}
		
		
		@Override
		public void onAdOpened() {
			AnalyticsTracker.getInstance(ImageSelectorActivity.this).logEvent("AdEvent", "Interstitial Ad", "Opened", mode.toString());			
		}

		@Override
		public void onAdClosed() {
			AnalyticsTracker.getInstance(ImageSelectorActivity.this).logEvent("AdEvent", "Interstitial Ad", "Closed", mode.toString());									
		}

		@Override
		public void onAdLeftApplication() {
			AnalyticsTracker.getInstance(ImageSelectorActivity.this).logEvent("AdEvent", "Interstitial Ad", "Clicked", mode.toString());									
		}
	};
	

	/**
	 * Turns an AdRequest error code into its constant name for analytics; any other code yields an
	 * empty string.
	 */
	private String getAdFailedString(int errorCode) 
	{
		switch (errorCode)
		{
		case AdRequest.ERROR_CODE_INTERNAL_ERROR: return "ERROR_CODE_INTERNAL_ERROR";
		case AdRequest.ERROR_CODE_INVALID_REQUEST: return "ERROR_CODE_INVALID_REQUEST";
		case AdRequest.ERROR_CODE_NETWORK_ERROR: return "ERROR_CODE_NETWORK_ERROR";
		case AdRequest.ERROR_CODE_NO_FILL: return "ERROR_CODE_NO_FILL";

		default: return "";
		}		
	}
	
}
