package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.ObjectAnimator;

final class ImagePuzzle$3 implements Runnable
{
    private ImagePuzzle puzzle;

    ImagePuzzle$3(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    @Override
    public final void run()
    {
        // A zero duration snaps pauseLayout up so only the pause button's height shows.
        // hidePausePanel slides to this same position.
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY", new float[] {
            0.0F, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight()
        });
        objectanimator.setDuration(0L);
        objectanimator.start();
    }
}
