package com.bralazo.studio.puzzle.labrador.retriever.puppies.activity;

final class ImagePuzzle$6 implements Runnable
{

    private ImagePuzzle puzzle;

    ImagePuzzle$6(ImagePuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    @Override
    public final void run()
    {
        // Opens the pause panel after a win unless it is already open.
        if(!puzzle.pausePanelVisible.booleanValue())
        {
            puzzle.pausePanelController.showPausePanel();
            puzzle.updatePauseIcon();
        }
    }
}
