/*
 * Runs a picture puzzle in which an image is cut into a square grid of tiles that the player swaps
 * by dragging one tile onto another. onCreate picks the grid size from the difficulty, loads the
 * image and ads, and checks whether a saved board exists. The grid itself is built on the first
 * window focus, once backgroundLayout has a size. The tiles array records the arrangement:
 * buildGrid resets it, shuffleTiles and dropSelectedTile swap its entries as they swap tile
 * positions, and checkWin tests it. saveProgress and resume store and reload it in
 * SharedPreferences under keys built from image number, mode and tile index, while the pause panel
 * runs through pausePanelController and shares pausePanelVisible and canPause with its helper
 * classes.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.c.AssetImageLoader;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AnalyticsTracker;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.ElapsedTimer;

import java.util.ArrayList;

public class ImagePuzzle extends Activity {

    /**
     * Shows and hides the sliding pause panel. SlidingPausePanelController implements it.
     */
    public interface PausePanelController {
        void hidePausePanel();

        void showPausePanel();
    }

    RelativeLayout pauseLayout;
    ImageView pauseButton;
    FrameLayout backgroundLayout;
    RelativeLayout pausePanel;
    private ImageView helpImage;
    ImageView helpZoomedImage;
    AdView bannerAd;
    private ImageButton nextImageButton;
    private TextView nextImageText;
    /**
     * Set by tileTouchListener when a tile is touched, then dragged by onTouchEvent. It is cleared
     * when the tile is dropped.
     */
    View selectedTile = null;
    /**
     * Difficulty from the launching intent; its toString is part of every preference key and
     * analytics label.
     */
    ModesActivity.Difficulty mode;
    /**
     * Number of ACTION_MOVE events in the current press on the pause button, counted and reset by
     * PauseButtonTouchListener to tell a tap from a drag.
     */
    int touchMoves = 0;
    /**
     * True from showPausePanel until hidePausePanel; PausePanelOpener reads it so a win does not
     * reopen a panel that is already open.
     */
    boolean pausePanelVisible = false;
    /**
     * Set false by SlidingPausePanelController as each panel animation starts; while false, back
     * presses are ignored and the pause button cannot open the panel.
     */
    boolean canPause = true;
    /**
     * Built during field initialization, before onCreate, so the controller only keeps this
     * activity; the views it animates are looked up later in onCreate.
     */
    PausePanelController pausePanelController = new SlidingPausePanelController(this);

    /**
     * Arrangement record of length gridSize*gridSize: buildGrid sets every entry to its index,
     * each swap of two tiles swaps their entries, and checkWin treats the board as solved when
     * every entry equals its index again. These values are what saveProgress stores and
     * restoreTileLayout replays.
     */
    private int[] tiles;

    /**
     * Stays null until buildGrid first runs; onWindowFocusChanged uses that to build the board
     * only once.
     */
    private FrameLayout puzzleLayout;
    /**
     * Holds only the last tile view created by buildGrid.
     */
    private ImageView tileView;
    /**
     * Tiles per side; onCreate replaces it by difficulty, and it stays 3 for a difficulty not
     * listed there.
     */
    private int gridSize = 3;
    /**
     * Bounds of the dragged tile at ACTION_DOWN; a failed drop returns the tile there, and a swap
     * moves the other tile there.
     */
    private Rect savedBounds;

    /**
     * The resume or new game overlay; it is non-null only while the overlay is on screen, which
     * onBackPressed checks.
     */
    private FrameLayout resumeOptions;
    /**
     * Set by checkWin on a win; it blocks dragging and saving until resetGame or nextImage clears
     * it.
     */
    private boolean solved = false;
    private Bitmap puzzleBitmap;

    /**
     * Only when true does a touched tile become selectedTile; startTimer sets it true.
     */
    private boolean canMove = true;
    /**
     * Wall-clock milliseconds when the round started; checkWin turns the difference into
     * solveSeconds for analytics.
     */
    private long startTime;
    private int solveSeconds;
    /**
     * Successful swaps since startTimer, reported with a win.
     */
    private int moveCount = 0;
    /**
     * Which asset image is shown; it is also part of every progress key, and nextImage increments
     * it.
     */
    private int imageNum;
    /**
     * When false, the first window focus shuffles the new board. It stays true when a saved game
     * exists, so the board is left in order behind the resume overlay until the player chooses.
     */
    private boolean shuffleOnFocus = true;
    private boolean helpZoomed = false;

    /**
     * Restarts the current image from a fresh shuffle. The board is rebuilt in order, shuffled,
     * and the panel is closed. Saved progress is not touched here; the next counted swap
     * overwrites it.
     */
    public void resetGame(View v) {
        startTimer();
        puzzleLayout.removeAllViews();
        buildGrid();
        shuffleTiles();
        pausePanelController.hidePausePanel();
        updatePauseIcon();
        solved = false;
        AnalyticsTracker.getInstance(this).logEvent("GameOptionsEvent", mode.toString(),
                "REST GAME", "Image: " + imageNum);
    }

    /**
     * Chosen from the resume overlay to drop the saved board. Every tile key for this image and
     * mode is removed, and the board that was built in order at first focus is shuffled in place
     * rather than rebuilt. Time keys are left and are overwritten by the next save.
     */
    public void newGame(View v) {
        shuffleOnFocus = false;
        SharedPreferences settings = getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        for (int i = 0; i < (gridSize * gridSize); i++) {
            editor.remove("Imgv2" + imageNum + "mode" + mode.toString() + "tile" + i);
        }
        // commit writes synchronously, so the keys are gone before the overlay is removed.
        editor.commit();
        shuffleTiles();
        backgroundLayout.removeView(resumeOptions);
        resumeOptions = null;
        ElapsedTimer.start(this, true);
        ElapsedTimer.start(this, false).resume();
    }

    /**
     * Restores a saved board. The saved tile values are read into tiles, the timer's hours,
     * minutes and seconds are set from their keys, and restoreTileLayout then moves each tile to
     * its saved slot. A missing tile key reads as -1 and a missing time key as 0.
     */
    public void resume(View v) {
        shuffleOnFocus = true;
        puzzleLayout.removeAllViews();
        // buildGrid resets tiles to identity and lays children out in slot order, which
        // restoreTileLayout relies on when it captures positions.
        buildGrid();

        SharedPreferences settings = getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE);

        for (int i = 0; i < (gridSize * gridSize); i++) {
            String tileKey = "Imgv2" + imageNum + "mode" + mode.toString() + "tile" + i;
            tiles[i] = settings.getInt(tileKey, -1);
            Log.d("Puzzle", "Tile: " + tiles[i]);
        }

        String hoursKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:hours";
        ElapsedTimer.start(this, false).hours = settings.getInt(hoursKey, 0);

        String minutesKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:minutes";
        ElapsedTimer.start(this, false).minutes = settings.getInt(minutesKey, 0);

        String secondsKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:seconds";
        ElapsedTimer.start(this, false).seconds = settings.getInt(secondsKey, 0);

        restoreTileLayout();

        backgroundLayout.removeView(resumeOptions);
        resumeOptions = null;
        ElapsedTimer.start(this, false);
        ElapsedTimer.start(this, false).resume();
    }

    /**
     * Moves to the following image at the same difficulty. Board, panel and timer are reset as in
     * resetGame. If the new image has a saved board, the resume overlay is shown over the freshly
     * shuffled one so the player can still choose.
     */
    public void nextImage(View v) {
        imageNum++;

        int imagesCount = getResources().getInteger(R.integer.images_count);

        // The next controls hide once imageNum reaches images_count; with a count of 20, arriving
        // at 20 hides them.
        if (imageNum >= imagesCount) {
            nextImageButton.setVisibility(View.INVISIBLE);
            nextImageText.setVisibility(View.INVISIBLE);
        }

        puzzleBitmap = AssetImageLoader.getInstance().loadBitmap(this, imageNum, "images", getResources().getBoolean(R.bool.encrypted));

        SharedPreferences settings = getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE);

        String tileKey = "Imgv2" + imageNum + "mode" + mode.toString() + "tile0";
        // A tile0 key marks a saved board, because saveProgress writes all tile keys together and
        // newGame removes them together.
        if (settings.contains(tileKey)) {
            inflateResumeOptions();
        } else {
            shuffleOnFocus = false;
            ElapsedTimer.start(this, true);
            ElapsedTimer.start(this, false).resume();
        }

        puzzleLayout.removeAllViews();
        buildGrid();
        shuffleTiles();
        pausePanelController.hidePausePanel();
        updatePauseIcon();
        solved = false;

        helpImage.setImageBitmap(puzzleBitmap);
        helpZoomedImage.setImageBitmap(puzzleBitmap);

        startTimer();

        AdRequest adRequest = AdManager.getInstance().createAdRequest(this);
        bannerAd.loadAd(adRequest);
        AdManager.getInstance().setBannerStart(System.currentTimeMillis());

        // Any interstitial that is already loaded is shown on moving to the next image. A new one
        // is requested only when AdManager's interval has passed and none is loaded.
        if (AdManager.getInstance().interstitialAd.isLoaded()) {
            AdManager.getInstance().interstitialAd.show();
        }

        if (AdManager.getInstance().isInterstitialTimeUp()) {
            Log.d("Puzzle", "InterstitialAdRequested: Now");
            AdManager.getInstance().setInterstitialStart(System.currentTimeMillis());

            AdRequest interstitialAdRequest = AdManager.getInstance().createAdRequest(this);

            if (!AdManager.getInstance().interstitialAd.isLoaded()) {
                AdManager.getInstance().interstitialAd.loadAd(interstitialAdRequest);
            }
        }

        AnalyticsTracker.getInstance(this).logEvent("GameOptionsEvent", mode.toString(),
                "Next Image", "Image: " + imageNum);

    }

    /**
     * Finishes the activity; an exit is logged only for an unsolved board, since checkWin already
     * logged the win.
     */
    public void home(View v) {
        this.finish();
        if (!solved)
            AnalyticsTracker.getInstance(this).logEvent("GamePlayEvent", mode.toString(),
                    "Exit", "Image: " + imageNum);
    }

    /**
     * Inflates the overlay as a child of backgroundLayout, so it draws over the puzzle, and keeps
     * the reference that onBackPressed, newGame and resume use.
     */
    private void inflateResumeOptions() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_resume, backgroundLayout);

        resumeOptions = (FrameLayout) findViewById(R.id.frameLayoutResumeOptions);

    }

    /**
     * Only records which tile was touched. Returning false leaves the event unconsumed, so it
     * reaches the activity's onTouchEvent, which does the dragging.
     */
    private View.OnTouchListener tileTouchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (canMove)
                selectedTile = v;

            return false;
        }
    };

    /**
     * While the resume overlay is shown, back leaves as usual. Otherwise back first closes the
     * zoomed help image, then toggles the pause panel. Nothing happens while canPause is false,
     * which it is from the start of each panel animation.
     */
    @Override
    public void onBackPressed() {

        Log.d("Puzzle", "CanPause: " + canPause);

        if (resumeOptions != null && resumeOptions.getVisibility() == View.VISIBLE)
            super.onBackPressed();
        else if (canPause) {
            if (helpZoomed) {
                helpZoomedImage.setVisibility(View.GONE);
                helpZoomed = false;
            } else if (pausePanelVisible)
                pausePanelController.hidePausePanel();
            else
                pausePanelController.showPausePanel();

            updatePauseIcon();
        }
    }

    /**
     * The panel becomes INVISIBLE only when the hide animation ends. So right after hidePausePanel
     * this still picks the resume icon until PausePanelHiddenListener swaps it.
     */
    final void updatePauseIcon() {
        if (pausePanel.getVisibility() != View.INVISIBLE)
            pauseButton.setImageResource(R.drawable.resume_button_normal);
        else
            pauseButton.setImageResource(R.drawable.pause_button_alpha);
    }

    /**
     * Set on the shared interstitial in onCreate; every callback only logs an AdEvent, tagged with
     * this board's mode.
     */
    private AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdClosed() {
            AnalyticsTracker.getInstance(ImagePuzzle.this).logEvent("AdEvent",
                    "Interstitial Ad",
                    "Closed",
                    mode.toString());
            // Code to be executed when the interstitial ad is closed.
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

            // Codes outside the four listed ones are logged with an empty reason.
            String errorReason = "";

            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "ERROR_CODE_NO_FILL";
                    break;
            }

            AnalyticsTracker.getInstance(ImagePuzzle.this).logEvent("AdEvent",
                    "Interstitial Ad",
                    "Failed",
                    errorReason);
        }

        @Override
        public void onAdLeftApplication() {
            AnalyticsTracker.getInstance(ImagePuzzle.this).logEvent("AdEvent",
                    "Interstitial Ad",
                    "Clicked",
                    mode.toString());
        }

        @Override
        public void onAdLoaded() {
            AnalyticsTracker.getInstance(ImagePuzzle.this).logEvent("AdEvent",
                    "Interstitial Ad",
                    "Loaded",
                    mode.toString());
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when the ad is displayed.

            AnalyticsTracker.getInstance(ImagePuzzle.this).logEvent("AdEvent",
                    "Interstitial Ad",
                    "Opened",
                    mode.toString());
        }
    };

    /**
     * Order matters here: mode and gridSize must be set before tiles is sized, and the bitmap must
     * be loaded before the first focus builds the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);

        backgroundLayout = (FrameLayout) findViewById(R.id.framelayout_background);
        startTimer();

        Bundle extras = getIntent().getExtras();
        // The extra is read as a string and mapped to the enum by name; valueOf throws
        // IllegalArgumentException for an unknown name.
        mode = ModesActivity.Difficulty.valueOf(extras.get("mode").toString());
        imageNum = extras.getInt("imageNum");

        puzzleBitmap = AssetImageLoader.getInstance().loadBitmap(this, imageNum, "images", getResources().getBoolean(R.bool.encrypted));

        // Grid side grows with difficulty, from 3 for Easy to 8 for XXXHard, so a Hard board has
        // 5x5 = 25 tiles.
        if (mode == ModesActivity.Difficulty.Easy) {
            gridSize = 3;
        } else if (mode == ModesActivity.Difficulty.Medium) {
            gridSize = 4;
        } else if (mode == ModesActivity.Difficulty.Hard) {
            gridSize = 5;
        } else if (mode == ModesActivity.Difficulty.XHard) {
            gridSize = 6;
        } else if (mode == ModesActivity.Difficulty.XXHard) {
            gridSize = 7;
        } else if (mode == ModesActivity.Difficulty.XXXHard) {
            gridSize = 8;
        }

        // Sized once here; buildGrid and every key loop assume gridSize*gridSize entries.
        tiles = new int[gridSize * gridSize];

        // Create the interstitial.
        if (AdManager.getInstance().interstitialAd == null) {
            // The interstitial is kept in AdManager across activities. It is created once, with
            // the context of the first ImagePuzzle, and later instances reuse it.
            AdManager.getInstance().interstitialAd = new InterstitialAd(this);
            AdManager.getInstance().interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        }
        // Each instance sets its own listener, so ad events carry this board's mode.
        AdManager.getInstance().interstitialAd.setAdListener(interstitialListener);

        // Request for Ads
        if (!AdManager.getInstance().interstitialAd.isLoaded()) {
            if (AdManager.getInstance().isInterstitialTimeUp()) {
                Log.d("Puzzle", "InterstitialAdRequested: Now");
                AdManager.getInstance().setInterstitialStart(System.currentTimeMillis());
                AdRequest interstitialAdRequest = AdManager.getInstance().createAdRequest(this);
                AdManager.getInstance().interstitialAd.loadAd(interstitialAdRequest);
            }
        }

        pauseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPause);
        pauseButton = (ImageView) findViewById(R.id.imageViewPause);
        pausePanel = (RelativeLayout) findViewById(R.id.relativeLayoutPausePanel);
        helpImage = (ImageView) findViewById(R.id.imageViewHelp);
        bannerAd = (AdView) findViewById(R.id.adViewBanner);
        nextImageButton = (ImageButton) findViewById(R.id.buttonNextImage);
        nextImageText = (TextView) findViewById(R.id.textViewNext);
        helpZoomedImage = (ImageView) findViewById(R.id.imageViewHelpZoomed);

        int imagesCount = getResources().getInteger(R.integer.images_count);

        // Same end-of-images check as nextImage, so a board opened on the last image shows no next
        // controls.
        if (imageNum >= imagesCount) {
            nextImageButton.setVisibility(View.INVISIBLE);
            nextImageText.setVisibility(View.INVISIBLE);
        }

        final AdRequest adRequest = AdManager.getInstance().createAdRequest(this);

        bannerAd.loadAd(adRequest);
        AdManager.getInstance().setBannerStart(System.currentTimeMillis());

        helpImage.setImageBitmap(puzzleBitmap);
        helpZoomedImage.setImageBitmap(puzzleBitmap);

        // Posted so pauseLayout and pauseButton are measured before PauseLayoutCollapser reads
        // their heights.
        pauseLayout.post(new PauseLayoutCollapser(this));

        pauseButton.setOnTouchListener(new PauseButtonTouchListener(this));

        SharedPreferences settings = getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE);

        String tileKey = "Imgv2" + imageNum + "mode" + mode.toString() + "tile0";
        // A saved tile0 key means a board in progress: the overlay is shown and shuffleOnFocus
        // stays true, so the first focus builds the board in order under it. Otherwise
        // shuffleOnFocus becomes false and the first focus shuffles.
        if (settings.contains(tileKey)) {
            inflateResumeOptions();
        } else {
            shuffleOnFocus = false;
            ElapsedTimer.start(this, true);
            ElapsedTimer.start(this, false).resume();
        }

        // Tapping the small help image shows the full-size copy on top; tapping that copy or
        // pressing back hides it.
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpZoomedImage.setVisibility(View.VISIBLE);
                helpZoomedImage.bringToFront();
                helpZoomed = true;
            }
        });

        helpZoomedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpZoomedImage.setVisibility(View.GONE);
                helpZoomed = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        // The source bitmap is recycled here, so nothing may draw or slice it afterwards.
        puzzleBitmap.recycle();
        puzzleBitmap = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause the AdView.
        bannerAd.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        bannerAd.resume();
    }

    /**
     * Called when the activity is about to become visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity has become no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Builds the board only on the first focus. backgroundLayout has no width or height before
        // layout, and buildGrid sizes everything from them; later focus changes do nothing here.
        if (puzzleLayout == null) {
            buildGrid();
            if (!shuffleOnFocus)
                shuffleTiles();
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Drags selectedTile under the finger for every event of the press and ends on ACTION_UP
        // with dropSelectedTile. Events pass straight to the default handler while the puzzle is
        // solved or no tile was touched.
        if (solved) {
            return super.onTouchEvent(event);
        }

        // If no tile chosen, let the activity handle the event
        if (selectedTile == null)
            return super.onTouchEvent(event);
        // On the first event the tile's bounds are saved for the drop, and the tile is raised so
        // it draws over the others while dragged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedBounds = new Rect(selectedTile.getLeft(), selectedTile.getTop(), selectedTile.getRight(), selectedTile.getBottom());
            selectedTile.bringToFront();
        }

        // Move tile with touch
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selectedTile.getWidth(), selectedTile.getHeight());

        // Centers the tile under the finger within puzzleLayout: with x = 500, tile width 200 and
        // puzzleLayout left 40, leftMargin is 500 - 100 - 40 = 360.
        params.leftMargin = (int) event.getX() - params.width / 2 - puzzleLayout.getLeft();
        params.topMargin = (int) event.getY() - params.height / 2 - puzzleLayout.getTop();
        params.gravity = Gravity.TOP;
        selectedTile.setLayoutParams(params);

        return (event.getAction() == MotionEvent.ACTION_UP) ? dropSelectedTile(event) : super.onTouchEvent(event);
    }

    // Snap the tile down
    // If no tile covering, snap to original location
    private boolean dropSelectedTile(MotionEvent event) {
        // Candidates are the other children whose bounds contain the dragged tile's center. Ids
        // tell tiles apart, so the dragged tile itself is skipped.
        ArrayList<View> collisionViews = new ArrayList<View>();
        Rect selectedTileRect = new Rect(selectedTile.getLeft(), selectedTile.getTop(), selectedTile.getLeft() + selectedTile.getWidth(), selectedTile.getTop() + selectedTile.getHeight());

        for (int i = 0; i < puzzleLayout.getChildCount(); i++) {
            View v = puzzleLayout.getChildAt(i);
            if (v.getId() != selectedTile.getId()) {
                Rect vRect = new Rect(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());
                if (Rect.intersects(vRect, selectedTileRect) && vRect.contains(selectedTileRect.centerX(), selectedTileRect.centerY())) {
                    collisionViews.add(v);
                }
            }
        }

        // Start value larger than any on-screen distance, so the first candidate replaces it.
        float minCollision = 10000000;
        Rect minRect = null;
        View minView = null;

        for (final View v : collisionViews) {
            Rect vRect = new Rect(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());

            int x1 = selectedTileRect.centerX();
            int y1 = selectedTileRect.centerY();

            int x2 = vRect.centerX();
            int y2 = vRect.centerY();

            // Straight-line distance between centers, and the nearest candidate wins; centers at
            // (100,100) and (130,140) give sqrt(900 + 1600) = 50.
            float collisionAmount = (float) Math.abs(Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2)));
            if (collisionAmount < minCollision) {
                minView = v;
                minRect = vRect;
                minCollision = collisionAmount;
            }
        }

        // With no candidate, meaning no other tile lies under the dragged tile's center, the tile
        // returns to savedBounds and the move is not counted.
        if (minView == null) {

            // Cannot be placed in that location, so restore to original position
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedTile.getLayoutParams();
            params.leftMargin = savedBounds.left;
            params.topMargin = savedBounds.top;
            params.gravity = Gravity.TOP;
            selectedTile.setLayoutParams(params);
            selectedTile = null;
            return super.onTouchEvent(event);
        } else {
            // The dragged tile takes the target's position, and the target moves to the dragged
            // tile's saved position.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedTile.getLayoutParams();
            params.leftMargin = minRect.left;
            params.topMargin = minRect.top;
            params.rightMargin = minRect.right;
            params.bottomMargin = minRect.bottom;
            params.gravity = Gravity.TOP;
            selectedTile.setLayoutParams(params);

            FrameLayout.LayoutParams paramsMinView = (FrameLayout.LayoutParams) minView.getLayoutParams();
            paramsMinView.leftMargin = savedBounds.left;
            paramsMinView.topMargin = savedBounds.top;
            paramsMinView.rightMargin = savedBounds.right;
            paramsMinView.bottomMargin = savedBounds.bottom;
            params.gravity = Gravity.TOP;
            minView.setLayoutParams(paramsMinView);

            // Tags hold each tile's index from buildGrid, so the two tiles' entries in tiles are
            // swapped by tag.
            int selectedIdx = Integer.parseInt(selectedTile.getTag().toString());
            int minIdx = Integer.parseInt(minView.getTag().toString());

            int temp = tiles[selectedIdx];
            tiles[selectedIdx] = tiles[minIdx];
            tiles[minIdx] = temp;

            // checkWin runs before saveProgress, so the winning move sets solved and is not saved.
            checkWin();

            selectedTile = null;
            savedBounds = null;
            moveCount++;

            saveProgress();

            return super.onTouchEvent(event);
        }
    }

    /**
     * Sets a timer and clears the move count, to know how long and how many moves the game took.
     */
    private void startTimer() {

        canMove = true;
        moveCount = 0;

        startTime = System.currentTimeMillis();
    }

    /**
     * A function to build the tiles of the puzzle.
     */
    private void buildGrid() {

        // Fits puzzleLayout to the image's aspect ratio inside backgroundLayout, slices the bitmap
        // into gridSize x gridSize pieces and places one ImageView per piece in row-major order.
        // backgroundLayout must already be measured.
        puzzleLayout = (FrameLayout) findViewById(R.id.framelayout_puzzle);

        int imageTrimLeftRight = Math.max(puzzleBitmap.getWidth(), (int) (0.018 * backgroundLayout.getWidth()) - Math.min(puzzleBitmap.getWidth(), (int) (0.018 * backgroundLayout.getWidth())));
        int imageTrimTopBottom = Math.max(puzzleBitmap.getHeight(), (int) (0.018 * backgroundLayout.getHeight()) - Math.min(puzzleBitmap.getHeight(), (int) (0.018 * backgroundLayout.getHeight())));

        int puzzleWidth = puzzleBitmap.getWidth();
        int puzzleHeight = puzzleBitmap.getHeight();

        float puzzleAspectRatio = (float) puzzleWidth / (float) puzzleHeight;

        // About 1.8% of each side is trimmed for a border: a 1000x800 background leaves 982x786.
        int backgroundWidth = backgroundLayout.getWidth() - (int) (0.018 * backgroundLayout.getWidth());
        int backgroundHeight = backgroundLayout.getHeight() - (int) (0.018 * backgroundLayout.getHeight());

        float backgroundAspectRatio = (float) backgroundWidth / (float) backgroundHeight;

        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // One side is recomputed from the image's aspect ratio so the board keeps the image's
        // shape. Which side depends on orientation, the aspect comparison and the two trim values.
        // For a 982x786 area and a 4:3 image, recomputing the height gives 736 and recomputing the
        // width gives 1048.
        if (backgroundAspectRatio > puzzleAspectRatio && isLandscape) {
            if (imageTrimLeftRight < imageTrimTopBottom) {
                backgroundHeight = (int) (backgroundWidth * (1.0F / puzzleAspectRatio));
            } else {
                backgroundWidth = (int) (backgroundHeight * (puzzleAspectRatio));
            }
        } else if (backgroundAspectRatio <= puzzleAspectRatio && isLandscape) {
            if (imageTrimLeftRight > imageTrimTopBottom) {
                backgroundHeight = (int) (backgroundWidth * (1.0F / puzzleAspectRatio));
            } else {
                backgroundWidth = (int) (backgroundHeight * (puzzleAspectRatio));
            }
        } else if (backgroundAspectRatio > puzzleAspectRatio && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (imageTrimLeftRight > imageTrimTopBottom) {
                backgroundHeight = (int) (backgroundWidth * (1.0F / puzzleAspectRatio));
            } else {
                backgroundWidth = (int) (backgroundHeight * (puzzleAspectRatio));
            }
        } else {
            if (imageTrimLeftRight < imageTrimTopBottom) {
                backgroundHeight = (int) (backgroundWidth * (1.0F / puzzleAspectRatio));
            } else {
                backgroundWidth = (int) (backgroundHeight * (puzzleAspectRatio));
            }
        }

        // The board is centered in backgroundLayout at the computed size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) puzzleLayout.getLayoutParams();
        params.width = backgroundWidth;
        params.height = backgroundHeight;
        params.gravity = Gravity.CENTER;

        int  tileMargin = 0;
        // With no margin each tile is an even share of the board, 982 / 3 = 327 pixels wide on
        // Easy. Bitmap slices also use integer division, so leftover pixels at the image's right
        // and bottom edges fall in no tile.
        int  tileWidth  = (backgroundWidth - (tileMargin * (gridSize - 1))) / gridSize;
        int  tileHeight = (backgroundHeight - (tileMargin * (gridSize - 1))) / gridSize;
        int  bWidth     = puzzleBitmap.getWidth()  / gridSize;
        int  bHeight    = puzzleBitmap.getHeight() / gridSize;
        // View ids start at 119 and rise by one per tile; dropSelectedTile compares ids to skip
        // the dragged tile.
        int index = 119;

        for (int y = 0; y < gridSize; y++) {
            for (int x = 0; x < gridSize; x++) {
                tileView = new ImageView(this);
                int idx = y * gridSize + x;
                // tiles starts as identity, and the tag keeps the tile's original index as a
                // string that the drop handler parses back.
                tiles[idx] = idx;
                tileView.setTag(String.valueOf(idx));
                tileView.setId(index++);
                Bitmap b = Bitmap.createBitmap(puzzleBitmap, x * bWidth, y * bHeight, bWidth, bHeight);
                tileView.setImageBitmap(b);

                FrameLayout.LayoutParams paddingParams = new FrameLayout.LayoutParams(tileWidth, tileHeight);

                // Margins place tile (x, y) at (x * tileWidth, y * tileHeight) from the top-left
                // of the board.
                if (x != 0) {
                    int tilePaddingLeft  = (int)(0.000) * (backgroundLayout.getWidth());
                    paddingParams.leftMargin = tilePaddingLeft + (tileWidth + tileMargin) * x;
                }
                if (y != 0) {
                    int tilePaddingTop   = (int)(0.000) * (backgroundLayout.getHeight());
                    paddingParams.topMargin  = tilePaddingTop  + (tileHeight + tileMargin) * y;
                }
                paddingParams.gravity = Gravity.TOP;

                tileView.setLayoutParams(paddingParams);
                tileView.setScaleType(ImageView.ScaleType.FIT_XY);

                puzzleLayout.addView(tileView);
                tileView.setOnTouchListener(tileTouchListener);
            }
        }
    }

    /**
     * Checking to see if the game is completed. Displays a congratulation message if it is.
     */
    private void checkWin() {
        // Solved when every entry of tiles equals its index; this local shadows the field until
        // the field is set below. A win stores a flag under the key without a tile suffix, logs
        // moves and time, and shows the option buttons.
        boolean solved = true;
        for (int i = 0; i < (gridSize * gridSize); i++) {
            if (tiles[i] != i) {
                solved = false;
            }
        }

        if (solved) {
            this.solved = true;
            SharedPreferences settings = getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("Imgv2" + imageNum + "mode" + mode.toString(), true);
            editor.commit();
            // Whole seconds since startTimer, so 95,400 ms gives 95.
            solveSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            AnalyticsTracker.getInstance(this).logEvent("GamePlayEvent", mode.toString(),
                    "Win", "Image: " + imageNum + ", Moves: " + moveCount + ", Time: " + solveSeconds);

            // PausePanelOpener opens the pause panel 2 seconds after the win.
            Handler handler = new Handler();
            Runnable runnable = new PausePanelOpener(this);
            handler.postDelayed(runnable, 2000);

            CharSequence text = getResources().getString(R.string.congratulations);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, text, duration);
            toast.show();

            final ImageView iv = new ImageView(this);

            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(puzzleLayout.getWidth() / 8, puzzleLayout.getHeight() / 8);
            imageParams.gravity = Gravity.BOTTOM;

            iv.setLayoutParams(imageParams);

            puzzleLayout.addView(iv);

            LinearLayout buttonOptions = (LinearLayout) findViewById(R.id.linearLayoutOptions);
            buttonOptions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shuffles the tiles randomly.
     */
    private void shuffleTiles() {
        // Swaps the layout params, and so the positions, of child i and a random child, and swaps
        // the matching tiles entries so the record follows the views. Both i and index run from 0
        // to childCount - 2: on Easy there are 9 children, count is 8, and the ninth child keeps
        // its place.
        int count = puzzleLayout.getChildCount() - 1;
        for (int i = 0; i < count; i++) {
            int index = (int) (Math.random() * count);
            if (index != i) {

                Log.d("Puzzle", String.valueOf(index));

                View v1 = puzzleLayout.getChildAt(i);
                View v2 = puzzleLayout.getChildAt(index);

                ViewGroup.LayoutParams params = v1.getLayoutParams();

                v1.setLayoutParams(v2.getLayoutParams());
                v2.setLayoutParams(params);
                int temp = tiles[i];
                tiles[i] = tiles[index];
                tiles[index] = temp;
            }
        }
    }

    /**
     * Replays a saved arrangement onto a board just built in order. All positions are captured
     * first, so no child reads params already moved, and then child i takes the position captured
     * from child tiles[i]. With tiles[0] = 5, the first tile goes to the sixth tile's slot.
     */
    private void restoreTileLayout() {
        int count = puzzleLayout.getChildCount();

        ViewGroup.LayoutParams layoutStore[] = new ViewGroup.LayoutParams[count];

        for (int i = 0; i < count; i++) {
            View v = puzzleLayout.getChildAt(i);
            layoutStore[i] = v.getLayoutParams();
        }

        for (int i = 0; i < count; i++) {
            View vCurrent = puzzleLayout.getChildAt(i);
            vCurrent.setLayoutParams(layoutStore[tiles[i]]);
        }
    }

    /**
     * Writes every tile entry and the timer's hours, minutes and seconds under this image and mode
     * after each counted swap; commit writes synchronously on the UI thread.
     */
    private void saveProgress() {
        if (!solved) // don't save if game is already solved
        {
            SharedPreferences settings = getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            for (int i = 0; i < (gridSize * gridSize); i++) {
                editor.putInt("Imgv2" + imageNum + "mode" + mode.toString() + "tile" + i, tiles[i]);
                Log.d("Puzzle", "Tile: " + tiles[i]);
            }

            editor.putInt("Imgv2" + imageNum + "mode" + mode.toString() + "time:hours", ElapsedTimer.start(this, false).hours);
            editor.putInt("Imgv2" + imageNum + "mode" + mode.toString() + "time:minutes", ElapsedTimer.start(this, false).minutes);
            editor.putInt("Imgv2" + imageNum + "mode" + mode.toString() + "time:seconds", ElapsedTimer.start(this, false).seconds);

            editor.commit();
        }
    }
}
