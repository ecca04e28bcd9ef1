/*
 * Pairs with PausePanelHiddenListener. showPausePanel sets canPause to false and attaches this
 * listener, and its end callback sets the flag back to true; the other three callbacks are empty.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.Animator;

final class PausePanelShownListener
    implements Animator.AnimatorListener
{

    /**
     * Gives access to the puzzle through the controller's puzzle field.
     */
    private SlidingPausePanelController controller;

    PausePanelShownListener(SlidingPausePanelController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // Pausing is re-enabled once the slide-down ends; until then back presses are ignored.
        controller.puzzle.canPause = true;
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
