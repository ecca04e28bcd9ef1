/*
 * Main menu: chooses a difficulty and opens the image selector with it, promotes up to four other
 * apps, and runs the ad consent flow. onCreate removes this app and installed packages from the
 * app_packages list, picks up to four at random, then binds their icons and store links to four
 * fixed image slots. It then asks ConsentInformation for the consent status. The callbacks store
 * the status and adsAllowed in the AdManager singleton, and when the location is in the EEA or
 * unknown and the status is UNKNOWN, they build and load a consent form that shows itself once
 * loaded. The public methods taking a View are click handlers for play, ad settings, sharing and
 * the publisher's store page.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class ModesActivity extends Activity {

	/**
	 * Constant names travel as strings, sent with toString and parsed with valueOf in
	 * ImageSelectorActivity, and they are part of the saved completion keys, so renaming one
	 * breaks both.
	 */
	public enum Difficulty {Easy,Medium,Hard,XHard,XXHard,XXXHard};
	
	private Difficulty difficulty = Difficulty.Easy;

	/**
	 * Holds the whole resource array at first, then is replaced by the chosen packages (at most
	 * four); its length decides which of the four slots get a listener and an icon.
	 */
	private String[] otherAppPackages;
    private LinearLayout otherAppsLayout;
    private TextView otherAppsTitle;
    
    private ImageView app1Image, app2Image, app3Image, app4Image;
	Button adsSettingsButton;
	/**
	 * Read by the form listener when loading finishes, so it always points to the most recently
	 * built form.
	 */
	ConsentForm consentForm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes);

	    otherAppPackages = getResources().getStringArray(R.array.app_packages);
		
		ArrayList<String> allAppPackages = new ArrayList<>();
		String pkgName = getApplicationContext().getPackageName();
		// Skips this app's own package and any package that is installed.
		for (int i=0; i<otherAppPackages.length; i++)
		{
			if (otherAppPackages[i].equals(pkgName))
				continue;
			
			if (AppUtils.isPackageInstalled(this, otherAppPackages[i]))
				continue;
			
			allAppPackages.add(otherAppPackages[i]);
		}
		
		// Caps the number shown: 6 candidates give 4 slots, 2 candidates give 2.
		int maxAppCount = Math.min(4,allAppPackages.size());
		otherAppPackages = new String[maxAppCount]; 

		for (int i=0; i<maxAppCount; i++)
		{
			if (allAppPackages.isEmpty())
				break;
			
			// Picks at random without replacement: removing the chosen entry means no package
			// fills two slots.
			Random rand = new Random();
			int n = rand.nextInt(allAppPackages.size());
			otherAppPackages[i] = allAppPackages.get(n);
			allAppPackages.remove(n);
		}
		
	    
		otherAppsLayout = (LinearLayout)findViewById(R.id.linearLayoutOtherApps);
		otherAppsTitle = (TextView)findViewById(R.id.textViewOtherApps);
		app1Image = (ImageView)findViewById(R.id.imageViewApp1Image);
		app2Image = (ImageView)findViewById(R.id.imageViewApp2Image);
		app3Image = (ImageView)findViewById(R.id.imageViewApp3Image);
		app4Image = (ImageView)findViewById(R.id.imageViewApp4Image);
		adsSettingsButton = (Button)findViewById(R.id.btnAdsSettings);
		
		// With no candidates the title and row are hidden; INVISIBLE still keeps their space in
		// the layout.
		if (otherAppPackages.length == 0)
		{
			otherAppsTitle.setVisibility(View.INVISIBLE);
			otherAppsLayout.setVisibility(View.INVISIBLE);
		}

		// Slots at or beyond the number of chosen packages get no click listener.
		setOtherAppClickListener(app1Image,0);
		setOtherAppClickListener(app2Image,1);
		setOtherAppClickListener(app3Image,2);
		setOtherAppClickListener(app4Image,3);
	    
		// Unused slots are set to GONE, so only filled icons take space.
		loadOtherAppImage(app1Image,0);
		loadOtherAppImage(app2Image,1);
		loadOtherAppImage(app3Image,2);
		loadOtherAppImage(app4Image,3);
		
		// 개인화된 광고 허용 여부를 요청합니다. 
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		// The string "-1" means no test device; any other value registers that device and forces
		// the EEA debug geography so the consent form can be tested.
		String testIds = getResources().getString(R.string.test_device);
		if (!"-1".equals(testIds))
		{
			// 테스트 기기 식별자로 기기 ID를 추가합니다.
			ConsentInformation.getInstance(this).addTestDevice(testIds); 
			ConsentInformation.getInstance(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA); 
		}
		String publisherId = getResources().getString(R.string.admob_banner_id);
		// Takes the text between "pub-" and the first '/' of the banner id, so an id in the form
		// ca-app-pub-123/456 gives 123, which becomes "pub-123"; an id without '/' makes substring
		// throw.
		publisherId = publisherId.substring(publisherId.indexOf("pub-") +4,publisherId.indexOf('/'));
		String[] publisherIds = {"pub-"+publisherId};
		consentInformation.requestConsentInfoUpdate(publisherIds,  new ConsentInfoUpdateListener() {
			
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) 
			{
				AdManager.getInstance().consentStatus = consentStatus;
			     // 동의가 필요한 지역이고 동의 상태가 UNKNOWN인 경우에만 동의 양식을 로드합니다. 
					AdManager.getInstance().adsAllowed =  ConsentInformation.getInstance(ModesActivity.this).isRequestLocationInEeaOrUnknown();
					// adsAllowed is true when the request location is in the EEA or unknown, and
					// only then can the form and the settings button appear.
					if (AdManager.getInstance().adsAllowed)
					{
						if (AdManager.getInstance().consentStatus == ConsentStatus.UNKNOWN )
						{ 
							// The form listener's onConsentFormLoaded reads the consentForm field, so
							// the field must be assigned before load() is called.
							consentForm = buildConsentForm(ModesActivity.this);
							consentForm.load();
						}
						adsSettingsButton.setVisibility(View.VISIBLE);
					}
					else
					{
						// Outside that region the status is forced to PERSONALIZED without asking
						// the user.
						AdManager.getInstance().consentStatus = ConsentStatus.PERSONALIZED;
					}
					Log.d("onConsentInfoUpdated", AdManager.getInstance().consentStatus.toString());
				}
				
			@Override
			public void onFailedToUpdate(String s) 
			{
				// A failed update is treated as UNKNOWN, so in the EEA or an unknown location the
				// form is always loaded.
				AdManager.getInstance().consentStatus = ConsentStatus.UNKNOWN;
				AdManager.getInstance().adsAllowed = ConsentInformation.getInstance(ModesActivity.this).isRequestLocationInEeaOrUnknown();
				if (AdManager.getInstance().adsAllowed)
				{
					// 동의가 필요한 지역이고 동의 상태가 UNKNOWN인 경우에만 동의 양식을 로드합니다. 
					if (AdManager.getInstance().consentStatus == ConsentStatus.UNKNOWN )
					{ 
						consentForm = buildConsentForm(ModesActivity.this);
						consentForm.load();
					}
					
					adsSettingsButton.setVisibility(View.VISIBLE);
				}
				else
				{
					AdManager.getInstance().consentStatus = ConsentStatus.PERSONALIZED;
				}
					Log.d("onFailedToUpdate", s);		
				}
			});
		}	

	/**
	 * Builds a form offering both personalized and non-personalized ads, using AdManager's privacy
	 * policy URL; a malformed URL is logged and the builder receives null. The listener shows the
	 * form once it has loaded; the other callbacks only log, and nothing here writes the user's
	 * choice back to AdManager.
	 */
	final ConsentForm buildConsentForm(Context context) 
	{
		URL privacyUrl = null;
		try 
		{
			privacyUrl = new URL(AdManager.getInstance().privacyPolicyUrl);
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		
		ConsentForm form = new ConsentForm.Builder(context, privacyUrl).withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormLoaded() 
			{
				Log.d("Puzzle", "onConsentFormLoaded: ");
				// Uses the field rather than the local form, so the field must already hold this
				// form when loading completes.
				consentForm.show();
			}

			@Override
			public void onConsentFormError(String reason) 
			{
				Log.d("Puzzle", "onConsentFormError: ");
			}

			@Override
			public void onConsentFormOpened() 
			{
				Log.d("Puzzle", "onConsentFormOpened: ");
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) 
			{
				Log.d("Puzzle", "onConsentFormClosed: ");
			}
		} )
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
		return form;
	}
	    
	/**
	 * The index is captured at bind time; the click opens the store app through the market scheme
	 * and falls back to the web store page when no activity handles that scheme.
	 */
	private void setOtherAppClickListener(View imageView, final int index)
	{
		if(index < otherAppPackages.length)
		{
		    final Activity activity = this;
		    imageView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) 
		        {
		            String appPackageName = otherAppPackages[index];
		            try {
		                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		            }
		            catch (ActivityNotFoundException e)
		            {
		                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		            }
		        }
		    });
		}
	}
	
	/**
	 * Icons are read from assets at OtherApps/<package>.png, so each promoted package needs a
	 * matching file.
	 */
	private void loadOtherAppImage(ImageView imageView, final int index)
	{
		if(index < otherAppPackages.length)
		{
	        String fileName = "OtherApps/"+otherAppPackages[index]+".png";

	        Bitmap otherAppIcon = AppUtils.getImageFromAssets(this,fileName);
	        imageView.setImageBitmap(otherAppIcon);
	        imageView.setVisibility(View.VISIBLE);
		}
		else
		{
	        imageView.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Opens a store search for the publisher name, falling back to the web developer page when no
	 * store app is present.
	 */
	public void openPlayStoreForOtherApps(View v)
	{
		String appDeveloperId = getResources().getString(R.string.publisher_name);
		
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:" + appDeveloperId));
            startActivity(intent);
        } 
        catch (ActivityNotFoundException e1)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + appDeveloperId)));
        }	    
	}

	public void play(View v)
	{
		// An id not listed here keeps the previously chosen difficulty, which starts as Easy.
		switch (v.getId())
		{
			case R.id.btnEasy: difficulty = Difficulty.Easy; break;
			case R.id.btnMedium: difficulty = Difficulty.Medium; break;
			case R.id.btnHard: difficulty = Difficulty.Hard; break;
			case R.id.btnXHard: difficulty = Difficulty.XHard; break;
			case R.id.btnXXHard: difficulty = Difficulty.XXHard; break;
			case R.id.btnXXXHard: difficulty = Difficulty.XXXHard; break;
		}


		Intent in  = new Intent(this,ImageSelectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mode", difficulty.toString());
		bundle.putInt("imageNum", 0);
		in.putExtras(bundle);
		startActivity(in);
	}
	
	/**
	 * Rebuilds and loads a new form each time; the listener shows it once loading finishes, so it
	 * appears after a delay.
	 */
	public void settings(View v)
	{
		consentForm = buildConsentForm(this);
		consentForm.load();
	}

	/**
	 * Shares this app's store link through a chooser; any failure is caught and ignored.
	 */
	public void shareApp(View v) 
	{
		try
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			String appPackageName = getApplicationContext().getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName + "\n\n");
			startActivity(Intent.createChooser(shareIntent, "choose one"));        
		}
		catch(Exception e)
		{
        }
    }
	
}
