/*
 * Robolectric tests of the launch flow and the modes menu: the splash's delayed hand-off, one
 * button per difficulty, the slots that promote other apps, the publisher search and share links,
 * and the ad-consent flow. Store links are expected as market: URIs, and the web address is
 * expected only when onlyHandled makes it the one view intent that resolves. Several tests set
 * AdManager's singleton fields directly before opening the menu.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ModesActivity menu() {
        return Robolectric.setupActivity(ModesActivity.class);
    }

    private Intent tap(ModesActivity menu, View view) {
        view.performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Only the given address has an app that can open it; any other view fails to start. */
    private void onlyHandled(String url) {
        // With checkActivities(true), Robolectric fails any start whose intent resolves to no
        // activity. Only a view of url resolves here, so a market URI fails and the menu must take
        // its web fallback.
        shadowOf(app).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        // Any package and class names do; only the resolvable intent matters.
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void splashOpensMenuAfterTwoSecondsAndFinishes() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after setup nothing has started. Only after 2.5 s of real time and an idle does
        // the splash start the menu and finish.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ModesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachDifficultyButtonOpensTheGridWithThatMode() {
        ModesActivity menu = menu();
        // Buttons are listed in Difficulty's declaration order, so the i-th button must pass
        // values()[i] as the mode extra.
        int[] buttons = {R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard, R.id.btnXXXHard};
        for (int i = 0; i < buttons.length; i++) {
            Intent grid = tap(menu, menu.findViewById(buttons[i]));
            assertEquals(ImageSelectorActivity.class.getName(), grid.getComponent().getClassName());
            assertEquals(ModesActivity.Difficulty.values()[i].toString(), grid.getStringExtra("mode"));
        }
    }

    @Test
    public void otherAppsLeaveOutThisAndInstalledAppsShowAtMostFourAndOpenTheirStorePage() {
        int[] slots = {R.id.imageViewApp1Image, R.id.imageViewApp2Image, R.id.imageViewApp3Image, R.id.imageViewApp4Image};
        ModesActivity menu = menu();
        // With nothing else installed, all four slots are shown.
        for (int slot : slots) assertEquals(View.VISIBLE, menu.findViewById(slot).getVisibility());

        // After three packages are installed, the three visible slots must open store pages for
        // three other packages and the fourth slot must be GONE, so installed packages are left
        // out.
        for (String name : new String[] {"owls", "foxes", "rabbits"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.puzzle." + name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        menu = menu();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Each of the first three slots opens a market: URI whose id query parameter names an
            // app; comparing sets ignores their order.
            Uri page = tap(menu, menu.findViewById(slots[i])).getData();
            assertEquals("market", page.getScheme());
            shown.add(page.getQueryParameter("id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.puzzle.kittens", "com.example.puzzle.horses",
                "com.example.puzzle.parrots")), shown);
        assertEquals(View.GONE, menu.findViewById(slots[3]).getVisibility());

        // The first slot's id comes from its market link. When only the web details page for that
        // id resolves, the same tap must start that page instead.
        String first = tap(menu, menu.findViewById(slots[0])).getData().getQueryParameter("id");
        String web = "https://play.google.com/store/apps/details?id=" + first;
        onlyHandled(web);
        assertEquals(web, tap(menu, menu.findViewById(slots[0])).getDataString());
    }

    @Test
    public void plusImageOpensThePublishersStoreSearch() {
        ModesActivity menu = menu();
        View plus = menu.findViewById(R.id.imageViewPlusImage);
        // The plus image opens a market search for the publisher, or the developer web page when
        // only that resolves.
        assertEquals("market://search?q=pub:Example Puzzles", tap(menu, plus).getDataString());

        String web = "http://play.google.com/store/apps/developer?id=Example Puzzles";
        onlyHandled(web);
        assertEquals(web, tap(menu, plus).getDataString());
    }

    @Test
    public void shareSendsAChooserWithTheStoreLink() {
        ModesActivity menu = menu();
        ArrayList<View> share = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_TEXT);
        // Share goes through a chooser wrapping an ACTION_SEND whose text begins with the store
        // details link for this app's own package name.
        Intent chooser = tap(menu, share.get(0));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void consentAnswerSetsTheAdStatusAndShowsTheSettingsButtonThatOpensTheForm() {
        // Preset to PERSONALIZED with ads off, so the test can see the menu overwrite both.
        // Opening the menu leaves the status UNKNOWN, ads allowed and the ads settings button
        // visible.
        AdManager.getInstance().consentStatus = ConsentStatus.PERSONALIZED;
        AdManager.getInstance().adsAllowed = false;
        ModesActivity menu = menu();
        assertEquals(ConsentStatus.UNKNOWN, AdManager.getInstance().consentStatus);
        assertTrue(AdManager.getInstance().adsAllowed);
        View settings = menu.findViewById(R.id.btnAdsSettings);
        assertEquals(View.VISIBLE, settings.getVisibility());

        // Logs are cleared first, so the check sees only what the settings click logs under
        // "Puzzle" when it opens the consent form.
        ShadowLog.clear();
        settings.performClick();
        assertTrue(ShadowLog.getLogsForTag("Puzzle").stream().anyMatch(l -> l.msg.startsWith("onConsentFormOpened")));
    }
}
