package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.Animator;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

final class ImagePuzzle$7$1
    implements android.animation.Animator.AnimatorListener
{

    private ImagePuzzle$7 outer;

    ImagePuzzle$7$1(ImagePuzzle$7 controller)
    {
        outer = controller;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // The panel turns INVISIBLE only when the slide-up ends, so updatePauseIcon shows the
        // resume icon until this swaps it.
        outer.puzzle.pausePanel.setVisibility(4);
        outer.puzzle.pauseButton.setImageResource(R.drawable.pause_button_alpha);
        outer.puzzle.canPause = true;
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
    }
}
