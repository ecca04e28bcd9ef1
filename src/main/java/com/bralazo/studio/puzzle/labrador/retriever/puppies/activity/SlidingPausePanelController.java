/*
 * Animates the pause panel by sliding pauseLayout over 500 ms between the collapsed offset
 * PauseLayoutCollapser sets and zero. The elapsed timer pauses on show and resumes on hide. Each
 * call updates pausePanelVisible at once, sets canPause false and attaches a listener that acts
 * when the animation ends. Hiding also clears the dim background and may reload the banner.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.ElapsedTimer;

final class SlidingPausePanelController
    implements ImagePuzzle.PausePanelController
{

    final ImagePuzzle puzzle;

    SlidingPausePanelController(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    /**
     * Resumes the timer and slides pauseLayout up over 500 ms to the position PauseLayoutCollapser
     * uses. canPause stays false until PausePanelHiddenListener runs at the end.
     */
    @Override
    public final void hidePausePanel()
    {
        puzzle.pausePanelVisible = false;
        ElapsedTimer.start(puzzle, false).resume();
        ObjectAnimator animator = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
            0.0F, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
        animator.setDuration(500L);
        animator.start();
        puzzle.canPause = false;
        animator.addListener(new PausePanelHiddenListener(this));
        puzzle.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
        // The banner is reloaded only when AdManager reports its interval has passed, and the new
        // start time is recorded before the request.
        if(AdManager.getInstance().isBannerTimeUp())
        {
            Log.d("Puzzle", "BannerAdRequested: Now");
            AdManager.getInstance().setBannerStart(System.currentTimeMillis());
            AdRequest adRequest = AdManager.getInstance().createAdRequest(puzzle);
            puzzle.bannerAd.loadAd(adRequest);
        }
    }

    @Override
    public final void showPausePanel()
    {
        puzzle.pausePanelVisible = true;
        ElapsedTimer.start(puzzle, false).pause();
        // The panel is made visible before it slides in, so it shows for the whole animation.
        puzzle.pausePanel.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
            -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight(), 0.0F);
        animator.setDuration(500L);
        animator.start();
        puzzle.canPause = false;
        animator.addListener(new PausePanelShownListener(this));
        // Dims the background to alpha 200 of 255 while the panel is open.
        puzzle.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
    }
}
