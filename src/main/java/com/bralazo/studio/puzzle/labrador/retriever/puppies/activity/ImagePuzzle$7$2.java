package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.Animator;

final class ImagePuzzle$7$2
    implements android.animation.Animator.AnimatorListener
{

    private ImagePuzzle$7 outer;

    ImagePuzzle$7$2(ImagePuzzle$7 controller)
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
        // Pausing is re-enabled once the slide-down ends; until then back presses are ignored.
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
