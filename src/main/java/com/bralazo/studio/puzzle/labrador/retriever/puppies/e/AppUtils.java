package com.bralazo.studio.puzzle.labrador.retriever.puppies.e;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the menu: whether another app is installed, and an asset as a bitmap.
 */
public final class AppUtils {

    /**
     * True when the package manager knows the package.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Decodes the asset; null when it cannot be read.
     */
    public static Bitmap getImageFromAssets(Context context, String assetPath) {
        try {
            InputStream inputStream = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("getImageFromAssets", e.getMessage());
            return null;
        }
    }
}
