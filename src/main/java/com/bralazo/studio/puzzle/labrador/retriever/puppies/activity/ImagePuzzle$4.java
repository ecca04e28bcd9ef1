package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

/**
 * Returning true keeps the MOVE and UP events of the gesture coming to this listener.
 */
final class ImagePuzzle$4 implements android.view.View.OnTouchListener
{

    private ImagePuzzle puzzle;

    ImagePuzzle$4(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // 4 is View.INVISIBLE; the pressed icon depends on whether the panel is hidden.
        if(puzzle.pausePanel.getVisibility() == 4)
            puzzle.pauseButton.setImageResource(R.drawable.pause_button);
        else
            puzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);
        // 2 is ACTION_MOVE. After more than 6 moves the button follows the finger sideways, kept
        // within backgroundLayout.
        if(motionevent.getAction() == 2)
        {
            puzzle.touchMoves = puzzle.touchMoves + 1;
            Log.d("onTouch", "Move");
            if(puzzle.touchMoves > 6)
            {
                int i = (int)motionevent.getRawX() - puzzle.pauseButton.getWidth() / 2;
                int j = (int)motionevent.getRawX() + puzzle.pauseButton.getWidth() / 2;
                if(i > 0 && j < puzzle.backgroundLayout.getWidth())
                    puzzle.pauseButton.setX(i);
            }
        }
        if(motionevent.getAction() == 1)
        {
            // With fewer than 6 moves the gesture counts as a tap; exactly 6 is neither tap nor
            // drag.
            if(puzzle.touchMoves < 6)
            {
                Log.d("onTouch", "Click");
                if(puzzle.pausePanel.getVisibility() == 4 && puzzle.canPause)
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
