/*
 * Instantly slides pauseLayout up so only a strip as tall as pauseButton shows; a 600-pixel layout
 * with an 80-pixel button moves by -520. It is posted from onCreate so both heights are measured
 * first.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.ObjectAnimator;

final class PauseLayoutCollapser implements Runnable
{
    private ImagePuzzle puzzle;

    PauseLayoutCollapser(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    @Override
    public final void run()
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
            0.0F, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
        animator.setDuration(0L);
        animator.start();
    }
}
