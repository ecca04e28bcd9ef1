/*
 * Robolectric tests of the puzzle board, opened by intents carrying a mode name and an image
 * number. Helpers read the board's state back from its views: a tile's slot comes from its
 * FrameLayout margins, and tiles are found by their string tags. Drags and pause-button gestures
 * are sent as raw MotionEvents, each followed by idling the main looper. Saved games live in
 * preferences under keys built from "Imgv2", the image number, "mode" and the mode name.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.c.AssetImageLoader;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.ElapsedTimer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Opened with a null name. The assertions on saved tiles and flags show that the board writes
     * to this same file.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0);
    private ImagePuzzle board;
    private ViewGroup tiles;

    private void open(String mode, int imageNum) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ImagePuzzle.class)
                .putExtra("mode", mode).putExtra("imageNum", imageNum);
        // The board gets window focus and the main looper runs its due tasks before tiles is read,
        // so work the activity posts during start-up has already happened.
        board = Robolectric.buildActivity(ImagePuzzle.class, in).setup().windowFocusChanged(true).get();
        idle(0);
        tiles = board.findViewById(R.id.framelayout_puzzle);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The board is square, so the side is the square root of the tile count: 9 tiles give 3, and
     * 64 give 8.
     */
    private int side() {
        return (int) Math.round(Math.sqrt(tiles.getChildCount()));
    }

    /** The grid slot a tile sits in, from its place on the board. */
    private int slot(View tile) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) tile.getLayoutParams();
        // The row is topMargin over the tile height, the column is leftMargin over the tile width,
        // and slot = row * side + column. For example, on a 3-wide board a tile two heights down
        // and one width across is in slot 2*3+1 = 7.
        return p.topMargin / p.height * side() + p.leftMargin / p.width;
    }

    private View tile(int tag) {
        // Each tile's tag is its index as a string, and misplaced counts tile t as home only in
        // slot t.
        return tiles.findViewWithTag(String.valueOf(tag));
    }

    private View tileAt(int slot) {
        // Linear scan that returns null when no tile sits in that slot.
        for (int i = 0; i < tiles.getChildCount(); i++)
            if (slot(tiles.getChildAt(i)) == slot) return tiles.getChildAt(i);
        return null;
    }

    private int misplaced() {
        int n = 0;
        // Counts tiles whose current slot differs from their tag; 0 means the board is solved.
        for (int t = 0; t < side() * side(); t++) if (slot(tile(t)) != t) n++;
        return n;
    }

    private void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view the event is dispatched to. idle(0) after each
        // event lets posted work finish before the next one.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(0);
    }

    private float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private void drag(View from, float[] to) {
        float[] start = centre(from);
        View window = board.getWindow().getDecorView();
        // A drag is one DOWN, one MOVE straight to the target and one UP, all sent to the decor
        // view at window coordinates.
        touch(window, MotionEvent.ACTION_DOWN, start[0], start[1]);
        touch(window, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(window, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    private int saved(String key, int missing) {
        // For image 2 in Medium, the key "tile5" reads "Imgv22modeMediumtile5"; an absent key
        // gives the missing value.
        return prefs.getInt("Imgv2" + board.getIntent().getIntExtra("imageNum", 0) + "mode"
                + board.getIntent().getStringExtra("mode") + key, missing);
    }

    private View button(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their shown text and takes the first match.
        board.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private View pausePanel() {
        return board.findViewById(R.id.relativeLayoutPausePanel);
    }

    private void tapPause(int moves) {
        View pause = board.findViewById(R.id.imageViewPause);
        float[] at = centre(pause);
        touch(pause, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Each MOVE lands 10 px further right than the last, and UP lands on the final point. In
        // PauseButtonTouchListener, fewer than 6 moves make a tap and more than 6 drag the button.
        for (int i = 1; i <= moves; i++) touch(pause, MotionEvent.ACTION_MOVE, at[0] + 10 * i, at[1]);
        touch(pause, MotionEvent.ACTION_UP, at[0] + 10 * moves, at[1]);
    }

    private void saveGame(String mode, int imageNum, int[] order) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes a tile order as tileN values and a time of 1:05:10 under the board's key scheme.
        // commit writes synchronously, so the save exists before the board opens.
        for (int i = 0; i < order.length; i++) editor.putInt("Imgv2" + imageNum + "mode" + mode + "tile" + i, order[i]);
        editor.putInt("Imgv2" + imageNum + "mode" + mode + "time:hours", 1)
                .putInt("Imgv2" + imageNum + "mode" + mode + "time:minutes", 5)
                .putInt("Imgv2" + imageNum + "mode" + mode + "time:seconds", 10).commit();
    }

    @Test
    public void boardHasThreeToEightTilesASideByDifficultyShuffled() {
        // Ordinal 0 gives 3 tiles a side (9 tiles), and each later difficulty adds one; the reset
        // test checks XXXHard at 64.
        for (ModesActivity.Difficulty mode : ModesActivity.Difficulty.values()) {
            open(mode.toString(), 1);
            int side = mode.ordinal() + 3;
            assertEquals(side * side, tiles.getChildCount());
        }
        // Only the last board opened is checked for being shuffled.
        assertTrue(misplaced() > 0);
    }

    @Test
    public void draggingSwapsAndSavesAndTheWinningMoveStoresTheFlagAndSavesNothing() {
        // Cleared so that no earlier save for this image and mode is on file.
        prefs.edit().clear().commit();
        open("Medium", 2);
        // Swaps the highest-tagged tile with whatever sits in slot 0. The two tiles exchange
        // slots, and every tile's slot plus the time must be saved after the move.
        int last = tiles.getChildCount() - 1;
        View moved = tile(last), target = tileAt(0);
        drag(moved, centre(target));
        assertEquals(0, slot(moved));
        assertEquals(last, slot(target));
        for (int t = 0; t <= last; t++) assertEquals(slot(tile(t)), saved("tile" + t, -1));
        assertNotEquals(-1, saved("time:seconds", -1));

        ElapsedTimer timer = ElapsedTimer.start(board, false);
        int seconds = timer.seconds;
        long started = System.currentTimeMillis();
        // Each drag sends tile t to slot t, swapping it with the tile there. Tiles below t are
        // already home, so one ascending pass solves the board.
        for (int t = 0; t <= last; t++)
            if (slot(tile(t)) != t) drag(tile(t), centre(tileAt(t)));
        assertEquals(0, misplaced());
        // The timer may gain no more than the elapsed wall-clock seconds plus one.
        assertTrue(timer.seconds - seconds <= (System.currentTimeMillis() - started) / 1000 + 1);
        // A win stores true under the key with no field suffix. Exactly two saved tiles are off
        // home afterwards, so the last save is the order from before the winning swap.
        assertTrue(prefs.getBoolean("Imgv22modeMedium", false));
        assertEquals(board.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        int savedMisplaced = 0;
        for (int t = 0; t <= last; t++) if (saved("tile" + t, -1) != t) savedMisplaced++;
        assertEquals(2, savedMisplaced);
        // After 3 s of looper time, the pause panel and its options are open on their own.
        idle(3000);
        assertEquals(View.VISIBLE, pausePanel().getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.linearLayoutOptions).getVisibility());
    }

    @Test
    public void aDropOntoNoTilePutsTheTileBackAndALaterTouchOffTheTilesDragsNothing() {
        open("Easy", 1);
        View moved = tile(0);
        int from = slot(moved);
        // (160, 445) is taken as a point with no tile. Dropping there returns the tile to its
        // slot, and a later DOWN and MOVE starting there move nothing.
        drag(moved, new float[] {160, 445});
        assertEquals(from, slot(moved));
        View window = board.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, 160, 445);
        touch(window, MotionEvent.ACTION_MOVE, 40, 445);
        assertEquals(from, slot(moved));
    }

    @Test
    public void resumeRestoresTheSavedOrderAndTime() {
        // Tiles 0 and 1 are swapped, and so are 7 and 8; order[t] is the slot tile t must occupy
        // after Resume.
        int[] order = {1, 0, 2, 3, 4, 5, 6, 8, 7};
        saveGame("Easy", 2, order);
        open("Easy", 2);
        assertEquals(View.VISIBLE, board.findViewById(R.id.frameLayoutResumeOptions).getVisibility());
        button("Resume").performClick();
        assertNull(board.findViewById(R.id.frameLayoutResumeOptions));
        for (int t = 0; t < order.length; t++) assertEquals(order[t], slot(tile(t)));
        ElapsedTimer timer = ElapsedTimer.start(board, false);
        assertEquals(1, timer.hours);
        assertEquals(5, timer.minutes);
        // The saved 1:05:10 comes back; the seconds may have advanced a little but stay below 20.
        assertTrue(timer.seconds >= 10 && timer.seconds < 20);
    }

    @Test
    public void newGameDropsTheSavedTilesAndBackWithTheResumePanelLeaves() {
        // An all-zero 5×5 order for Hard; its keys existing is enough for the resume panel to
        // show.
        saveGame("Hard", 3, new int[25]);
        open("Hard", 3);
        // Back while the resume panel shows finishes the activity.
        board.onBackPressed();
        assertTrue(board.isFinishing());

        open("Hard", 3);
        button("New game").performClick();
        assertNull(board.findViewById(R.id.frameLayoutResumeOptions));
        // New game removes the saved tile keys and leaves a shuffled board.
        assertFalse(prefs.contains("Imgv23modeHardtile0"));
        assertTrue(misplaced() > 0);
    }

    @Test
    public void pauseTapAndBackOpenAndCloseThePanelAndStopAndRestartTheTimer() throws Exception {
        open("Easy", 1);
        assertEquals(View.INVISIBLE, pausePanel().getVisibility());
        // Two moves count as a tap, which opens the panel. idle(600) outlasts the 500 ms slide,
        // after which the seconds must stay fixed over 1.3 s.
        tapPause(2);
        assertEquals(View.VISIBLE, pausePanel().getVisibility());
        idle(600);
        ElapsedTimer timer = ElapsedTimer.start(board, false);
        int seconds = timer.seconds;
        Thread.sleep(1300);
        assertEquals(seconds, timer.seconds);

        // Back closes the open panel and the timer runs again. A second back, with the panel
        // hidden, opens the panel at once.
        board.onBackPressed();
        idle(600);
        assertEquals(View.INVISIBLE, pausePanel().getVisibility());
        Thread.sleep(1300);
        assertNotEquals(seconds, timer.seconds);

        board.onBackPressed();
        assertEquals(View.VISIBLE, pausePanel().getVisibility());
    }

    @Test
    public void draggingThePauseButtonMovesItWithoutOpeningThePanel() {
        open("Easy", 1);
        View pause = board.findViewById(R.id.imageViewPause);
        float x = pause.getX();
        // Seven moves pass the drag threshold: the button's x must change by more than half a
        // pixel while the panel stays hidden.
        tapPause(7);
        assertEquals(View.INVISIBLE, pausePanel().getVisibility());
        assertNotEquals(x, pause.getX(), 0.5f);
    }

    @Test
    public void helpImageOpensZoomedAndCloses() {
        open("Easy", 1);
        View zoomed = board.findViewById(R.id.imageViewHelpZoomed);
        // Clicking the help image shows the zoomed view, and clicking that view sets it to GONE.
        board.findViewById(R.id.imageViewHelp).performClick();
        assertEquals(View.VISIBLE, zoomed.getVisibility());
        zoomed.performClick();
        assertEquals(View.GONE, zoomed.getVisibility());

        board.findViewById(R.id.imageViewHelp).performClick();
        // Back while zoomed only closes the zoom; the pause panel stays hidden.
        board.onBackPressed();
        assertEquals(View.GONE, zoomed.getVisibility());
        assertEquals(View.INVISIBLE, pausePanel().getVisibility());
    }

    @Test
    public void resetReshufflesNextImageLoadsTheNextAndHidesAtTheLastHomeFinishes() {
        open("XXXHard", 3);
        // Zero moves is a bare DOWN and UP, which counts as a tap.
        tapPause(0);
        // Reset keeps all 64 tiles, reshuffles them and closes the panel.
        button("Reset").performClick();
        idle(600);
        assertEquals(64, tiles.getChildCount());
        assertEquals(View.INVISIBLE, pausePanel().getVisibility());
        assertTrue(misplaced() > 0);

        tapPause(0);
        // Loads image 4, checked by comparing one help-image pixel with image 4 loaded directly.
        // The next-image button is hidden afterwards.
        board.findViewById(R.id.buttonNextImage).performClick();
        idle(600);
        Bitmap shown = ((BitmapDrawable) ((ImageView) board.findViewById(R.id.imageViewHelp)).getDrawable()).getBitmap();
        Bitmap fourth = AssetImageLoader.getInstance().loadBitmap(board, 4, "images", false);
        assertEquals(fourth.getPixel(2, 2), shown.getPixel(2, 2));
        assertEquals(View.INVISIBLE, board.findViewById(R.id.buttonNextImage).getVisibility());

        tapPause(0);
        // Home finishes the board.
        button("Home").performClick();
        assertTrue(board.isFinishing());
    }
}
