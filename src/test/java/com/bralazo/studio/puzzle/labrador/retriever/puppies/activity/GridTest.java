/*
 * Robolectric tests of the image selector. Its grid adapter has one cell per image, with a check
 * mark driven by the completion flag for that image and mode. Tapping a cell starts the board for
 * a result while an interstitial loads, and that interstitial is used up when the board returns.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    private ImageSelectorActivity grid(String mode) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(ImageSelectorActivity.class, in).setup().get();
    }

    @Test
    public void gridShowsOneThumbnailPerImageMarkedByItsCompletionFlag() {
        // Flags are set for image 2 in Hard and image 3 in Easy. On the Hard grid only position 1
        // (image 2) shows the mark, so the Easy flag must not carry over. Positions count from 0
        // and image numbers from 1.
        RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0).edit()
                .putBoolean("Imgv22modeHard", true).putBoolean("Imgv23modeEasy", true).commit();
        GridView gridView = grid("Hard").findViewById(R.id.gridViewImages);
        ListAdapter adapter = gridView.getAdapter();
        assertEquals(4, adapter.getCount());
        for (int position = 0; position < 4; position++) {
            View cell = adapter.getView(position, null, gridView);
            // Each cell's back image must have decoded to a bitmap.
            assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imageViewBack)).getDrawable()).getBitmap());
            int mark = cell.findViewById(R.id.imageViewChecked).getVisibility();
            assertEquals(position == 1 ? View.VISIBLE : View.INVISIBLE, mark);
        }
    }

    @Test
    public void thumbnailTapOpensTheBoardAndComingBackShowsTheLoadedInterstitial() {
        ImageSelectorActivity grid = grid("XHard");
        GridView gridView = grid.findViewById(R.id.gridViewImages);
        // A start time of 0 puts the interstitial's forty-second wait long past, so the click must
        // leave one loaded.
        AdManager.getInstance().setInterstitialStart(0L);
        // Position 2 must start image 3 with request code 1 and the grid's mode.
        gridView.performItemClick(null, 2, 2);

        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(ImagePuzzle.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("XHard", started.intent.getStringExtra("mode"));
        assertEquals(3, started.intent.getIntExtra("imageNum", 0));
        assertTrue(AdManager.interstitialAd.isLoaded());

        // Receiving the result, even RESULT_CANCELED, must leave no interstitial loaded.
        shadowOf(grid).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(AdManager.interstitialAd.isLoaded());
    }
}
