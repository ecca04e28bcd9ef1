/*
 * Opens the pause panel after a win, posted by checkWin with a 2-second delay, unless the panel is
 * already visible, then refreshes the pause icon.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

final class PausePanelOpener implements Runnable
{

    private ImagePuzzle puzzle;

    PausePanelOpener(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    @Override
    public final void run()
    {
        if(!puzzle.pausePanelVisible)
        {
            puzzle.pausePanelController.showPausePanel();
            puzzle.updatePauseIcon();
        }
    }
}
