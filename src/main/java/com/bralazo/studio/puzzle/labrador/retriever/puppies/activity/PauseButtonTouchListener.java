/*
 * Tells a tap on the pause button from a drag by counting move events in puzzle.touchMoves. A tap
 * toggles the pause panel, a long drag slides the button sideways, and ACTION_UP resets the count
 * and the icon. Every event is consumed, so the button receives the whole gesture.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

final class PauseButtonTouchListener implements View.OnTouchListener
{

    private ImagePuzzle puzzle;

    PauseButtonTouchListener(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent event)
    {
        // The pressed icon depends on whether the panel is hidden.
        if(puzzle.pausePanel.getVisibility() == View.INVISIBLE)
            puzzle.pauseButton.setImageResource(R.drawable.pause_button);
        else
            puzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);
        // After more than 6 moves the button follows the finger sideways, kept within
        // backgroundLayout.
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            puzzle.touchMoves++;
            Log.d("onTouch", "Move");
            if(puzzle.touchMoves > 6)
            {
                // Centers the button on the finger's screen x: a raw x of 300 with an 80-pixel
                // button gives left 260 and right 340, applied only if both lie within
                // backgroundLayout's width.
                int left = (int)event.getRawX() - puzzle.pauseButton.getWidth() / 2;
                int right = (int)event.getRawX() + puzzle.pauseButton.getWidth() / 2;
                if(left > 0 && right < puzzle.backgroundLayout.getWidth())
                    puzzle.pauseButton.setX(left);
            }
        }
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // A press with fewer than 6 moves is a tap; at exactly 6, neither the toggle nor the
            // drag happens.
            if(puzzle.touchMoves < 6)
            {
                Log.d("onTouch", "Click");
                if(puzzle.pausePanel.getVisibility() == View.INVISIBLE && puzzle.canPause)
                    puzzle.pausePanelController.showPausePanel();
                else
                    puzzle.pausePanelController.hidePausePanel();
            }
            puzzle.touchMoves = 0;
            puzzle.updatePauseIcon();
        }
        return true;
    }
}
