/*
 * Robolectric tests of rules spread across the app's helpers: the non-personalised ad flag follows
 * the consent status, banner and interstitial waits are forty seconds, images load by number under
 * several locales, the timer carries seconds into minutes and minutes into hours, and both the
 * grid and the board reject an unknown difficulty. The tests set fields of AdManager's singleton
 * directly, and one of them changes the default locale, restoring it in a finally block.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.activity.ImagePuzzle;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.activity.ImageSelectorActivity;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.c.AssetImageLoader;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.ElapsedTimer;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adRequestsAskForNonPersonalisedAdsOnlyWhenThatIsTheConsent() {
        // Every ConsentStatus value is tried. Only NON_PERSONALIZED must put "npa" = "1" in the
        // AdMob extras bundle; the others leave the key absent, so getString gives null.
        for (ConsentStatus status : ConsentStatus.values()) {
            AdManager.getInstance().consentStatus = status;
            String npa = AdManager.createAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
            assertEquals(status == ConsentStatus.NON_PERSONALIZED ? "1" : null, npa);
        }
    }

    @Test
    public void bannerAndInterstitialWaitFortySecondsAfterTheirStart() {
        AdManager ads = AdManager.getInstance();
        long now = System.currentTimeMillis();
        // Boundary checks: 39 s after its start the interstitial is not yet due, while 41 s after
        // its start the banner is. Then exactly 40 s counts as due, and a banner started now is
        // not, so the 40 000 ms threshold is inclusive.
        ads.setInterstitialStart(now - 39_000);
        ads.setBannerStart(now - 41_000);
        assertFalse(ads.isInterstitialTimeUp());
        assertTrue(ads.isBannerTimeUp());
        ads.setInterstitialStart(now - 40_000);
        ads.setBannerStart(now);
        assertTrue(ads.isInterstitialTimeUp());
        assertFalse(ads.isBannerTimeUp());
    }

    @Test
    public void imagesLoadByThreeDigitNamesInAnyLocaleAndAMissingOrUndecryptableOneGivesNull() {
        Locale before = Locale.getDefault();
        try {
            // Each locale is made the default before image 1 is loaded, and the decoded width must
            // be 360 every time; the finally block restores the default so later tests are
            // unaffected.
            for (String locale : new String[] {"en", "ar-EG", "fa"}) {
                Locale.setDefault(Locale.forLanguageTag(locale));
                Bitmap image = AssetImageLoader.getInstance().loadBitmap(app, 1, "images", false);
                assertEquals(360, image.getWidth());
            }
        } finally {
            Locale.setDefault(before);
        }
        // Image 99 has no asset, and image 1 loaded with the last flag set to true must also give
        // null rather than throw.
        assertNull(AssetImageLoader.getInstance().loadBitmap(app, 99, "images", false));
        assertNull(AssetImageLoader.getInstance().loadBitmap(app, 1, "images", true));
    }

    @Test
    public void timerRollsSixtySecondsIntoAMinuteAndSixtyMinutesIntoAnHour() throws Exception {
        Intent in = new Intent(app, ImagePuzzle.class).putExtra("mode", "Easy").putExtra("imageNum", 1);
        ImagePuzzle board = Robolectric.buildActivity(ImagePuzzle.class, in).setup().get();
        // The first call passes true and that timer is paused. The timer returned by the later
        // call with false is the one whose fields are forced to 0:59:60.
        ElapsedTimer timer = ElapsedTimer.start(board, true);
        timer.pause();
        timer = ElapsedTimer.start(board, false);
        Thread.sleep(200);
        timer.hours = 0;
        timer.minutes = 59;
        timer.seconds = 60;
        // Starting from 0:59:60, the test expects 1:00:01 after 1300 ms of running. So 60 seconds
        // must carry into a minute and 60 minutes into an hour.
        timer.resume();
        Thread.sleep(1300);
        assertEquals(1, timer.hours);
        assertEquals(0, timer.minutes);
        assertEquals(1, timer.seconds);
    }

    @Test
    public void anUnknownModeOpensNeitherTheGridNorTheBoard() {
        Intent grid = new Intent(app, ImageSelectorActivity.class).putExtra("mode", "Impossible");
        // "Impossible" is no difficulty name, and creating either activity with it must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ImageSelectorActivity.class, grid).create());
        Intent board = new Intent(app, ImagePuzzle.class).putExtra("mode", "Impossible").putExtra("imageNum", 1);
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ImagePuzzle.class, board).create());
    }
}
