/*
 * Plain holder pairing one puzzle piece's bitmap with its difficulty mode and index.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.b;

import android.graphics.Bitmap;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.activity.ModesActivity;

public final class Tile {

    public Bitmap bitmap;
    public ModesActivity.Difficulty mode;
    public int index;

}
