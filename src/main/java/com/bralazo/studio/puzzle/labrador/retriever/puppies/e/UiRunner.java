/*
 * Posts a Runnable to the UI thread of the Activity behind the given Context.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.e;

import android.app.Activity;
import android.content.Context;

public final class UiRunner {

    public static void runOnUiThread(Context context, Runnable request) {
        ((Activity) context).runOnUiThread(request);
    }

}
