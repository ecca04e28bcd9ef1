/*
 * Holds process-wide ad state: a consent status, an ads-allowed flag, a shared interstitial ad,
 * and two timers that report whether 40 seconds have passed since a recorded start.
 * createAdRequest reads the consent status from the singleton, so that status must be set before
 * requests are built for the npa choice to take effect. Each timer is started with its set...Start
 * call and then polled with its matching is...TimeUp method.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.e;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

public final class AdManager {

    private static AdManager instance;

    public boolean adsAllowed;
    public ConsentStatus consentStatus;
    public static InterstitialAd interstitialAd;

    public String privacyPolicyUrl = "http://privacy-policy.example/privacy_policy";

    private AdManager() {

    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdRequest createAdRequest(final Context context) {
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", false);

        // Only NON_PERSONALIZED adds the "npa" extra with value "1", which asks AdMob for
        // non-personalized ads; any other status, including null, leaves the extra out.
        if (AdManager.getInstance().consentStatus == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1");
        }

        // The test device id comes from the string resource test_device, and the extras bundle is
        // attached for the AdMob adapter.
        return new AdRequest.Builder()
                .addTestDevice(context.getResources().getString(R.string.test_device))
                .tagForChildDirectedTreatment(false)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * -1 means no start has been recorded yet; subtracting -1 from the current time gives a huge
     * elapsed value, so the TimeUp check returns true.
     */
    private long interstitialStartMillis = -1L;
    private long interstitialElapsed = -1L;

    private long bannerStartMillis = -1L;
    private long bannerElapsed = -1L;

    public final void setInterstitialStart(long interstitialStartMillis) {
        this.interstitialStartMillis = interstitialStartMillis;
    }

    public final boolean isInterstitialTimeUp() {
        // Milliseconds are truncated to whole seconds: a start 41,500 ms ago gives 41, which meets
        // the 40-second threshold, while 39,900 ms gives 39, which does not.
        interstitialElapsed = (System.currentTimeMillis() - interstitialStartMillis) / 1000;
        Log.d("Puzzle", "Interstitial Time Left: " + interstitialElapsed);

        return interstitialElapsed >= 40L;
    }

    public final void setBannerStart(long bannerStartMillis) {
        this.bannerStartMillis = bannerStartMillis;
    }

    public final boolean isBannerTimeUp() {
        // Same rule as the interstitial check, applied to the banner start time.
        bannerElapsed = (System.currentTimeMillis() - bannerStartMillis) / 1000;
        Log.d("Puzzle", "Banner Time Left: " + bannerElapsed);
        return bannerElapsed >= 40L;
    }

}
