/*
 * Finishes the slide-up that SlidingPausePanelController.hidePausePanel starts. When its animator
 * ends, the panel is hidden, the button gets its translucent pause icon and pausing is allowed
 * again. Only the end callback acts; the cancel, repeat and start callbacks do nothing.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.animation.Animator;
import android.view.View;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

final class PausePanelHiddenListener
    implements Animator.AnimatorListener
{

    /**
     * Reached through for the puzzle activity, whose views and canPause flag the end callback
     * changes.
     */
    private SlidingPausePanelController controller;

    PausePanelHiddenListener(SlidingPausePanelController controller)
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
        // The panel turns INVISIBLE only when the slide-up ends, so updatePauseIcon shows the
        // resume icon until this swaps it.
        controller.puzzle.pausePanel.setVisibility(View.INVISIBLE);
        controller.puzzle.pauseButton.setImageResource(R.drawable.pause_button_alpha);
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
