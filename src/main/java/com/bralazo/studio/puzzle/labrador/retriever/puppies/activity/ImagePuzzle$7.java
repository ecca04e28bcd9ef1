package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.AdManager;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.e.ElapsedTimer;

final class ImagePuzzle$7
    implements com.bralazo.studio.puzzle.labrador.retriever.puppies.activity.ImagePuzzle.PausePanelController
{

    final ImagePuzzle puzzle;

    ImagePuzzle$7(ImagePuzzle imagepuzzle)
    {
        puzzle = imagepuzzle;
    }

    /**
     * Resumes the timer and slides pauseLayout up over 500 ms to the position ImagePuzzle$3 uses.
     * canPause stays false until ImagePuzzle$7$1 runs at the end.
     */
    @Override
    public final void hidePausePanel()
    {
        puzzle.pausePanelVisible = false;
        ElapsedTimer.start(puzzle, false).resume();
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY", new float[] {
            0.0F, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight()
        });
        objectanimator.setDuration(500L);
        objectanimator.start();
        puzzle.canPause = false;
        objectanimator.addListener(new ImagePuzzle$7$1(this));
        puzzle.pauseLayout.setBackgroundColor(0);
        // The banner is reloaded on unpause only after AdManager's interval has passed.
        if(AdManager.getInstance().isBannerTimeUp())
        {
            Log.d("Puzzle", "BannerAdRequested: Now");
            AdManager.getInstance().setBannerStart(System.currentTimeMillis());
            AdRequest adrequest = AdManager.getInstance().createAdRequest(puzzle);
            puzzle.bannerAd.loadAd(adrequest);
        }
    }

    @Override
    public final void showPausePanel()
    {
        puzzle.pausePanelVisible = true;
        ElapsedTimer.start(puzzle, false).pause();
        // The panel is made visible before it slides down, so it shows during the 500 ms
        // animation.
        puzzle.pausePanel.setVisibility(0);
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY", new float[] {
            -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight(), 0.0F
        });
        objectanimator.setDuration(500L);
        objectanimator.start();
        puzzle.canPause = false;
        objectanimator.addListener(new ImagePuzzle$7$2(this));
        // Dims the layout at alpha 200 of 255 while paused.
        puzzle.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
    }
}
