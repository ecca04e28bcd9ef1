/*
 * Loads a numbered puzzle image from the app's assets as a Bitmap, either a plain .jpg or an
 * encrypted .dat that is decrypted in memory with AesDecryptor first. loadBitmap formats the
 * number to at least three digits, maps any Arabic-Indic digits in the result to ASCII, builds the
 * asset path, and picks the read route by the isEncrypted flag. The class is a lazily created
 * singleton with no fields besides the instance.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class AssetImageLoader {

    private static AssetImageLoader instance;

    private AssetImageLoader() {
    }

    public static AssetImageLoader getInstance() {
        if (instance == null) {
            instance = new AssetImageLoader();
        }
        return instance;
    }

    // Replaces Arabic-Indic and Extended Arabic-Indic digits with ASCII digits.
    private static String convertDigits(String input) {
        List<Character> arabic = new ArrayList<>();
        arabic.add('\u0660');
        arabic.add('\u0661');
        arabic.add('\u0662');
        arabic.add('\u0663');
        arabic.add('\u0664');
        arabic.add('\u0665');
        arabic.add('\u0666');
        arabic.add('\u0667');
        arabic.add('\u0668');
        arabic.add('\u0669');

        List<Character> eastArabic = new ArrayList<>();
        eastArabic.add('\u06f0');
        eastArabic.add('\u06f1');
        eastArabic.add('\u06f2');
        eastArabic.add('\u06f3');
        eastArabic.add('\u06f4');
        eastArabic.add('\u06f5');
        eastArabic.add('\u06f6');
        eastArabic.add('\u06f7');
        eastArabic.add('\u06f8');
        eastArabic.add('\u06f9');

        char[] en = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9'};

        StringBuilder out = new StringBuilder();
        // Characters outside both digit sets, such as ASCII digits or a separator, are copied
        // unchanged.
        for (int i = 0; i < input.length(); i++) {
            if (arabic.contains(input.charAt(i))) {
                out.append(en[arabic.indexOf(input.charAt(i))]);
            } else if (eastArabic.contains(input.charAt(i))) {
                out.append(en[eastArabic.indexOf(input.charAt(i))]);
            } else {
                out.append(input.charAt(i));
            }
        }
        return out.toString();
    }

    /**
     * On an IOException the stack trace is printed and null is returned. The buffer is sized from
     * available() and filled by a single read call.
     */
    private static byte[] readAssetBytes(Context context, String fileName) {
        byte[] buffer = null;
        try {
            InputStream input = context.getAssets().open(fileName);
            buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public final Bitmap loadBitmap(Context context, int imageNum, String assetsPath,
                                   boolean isEncrypted) {
        // Pads to at least three digits: image 7 gives "007", 42 gives "042", and 1234 stays
        // "1234".
        final DecimalFormat decimalFormat = new DecimalFormat("#000.###");
        // DecimalFormat formats with the default locale's digit symbols, so the result goes
        // through convertDigits before it is used as an asset name.
        String imageNumUnicode = decimalFormat.format(imageNum);
        String imageNumEn = convertDigits(imageNumUnicode);
        // With assetsPath "images" and imageNum 7, this gives "images/007", and the next step adds
        // ".dat" or ".jpg".
        String path = assetsPath + "/" + imageNumEn;

        path = isEncrypted ? path + ".dat" : path + ".jpg";

        Bitmap bitmap = null;
        try {
            if (isEncrypted) {
                // If the read failed, encrypted is null, so decrypt throws and the generic catch
                // below handles it.
                byte[] encrypted = readAssetBytes(context, path);
                byte[] decrypted = AesDecryptor.decrypt(AesDecryptor.key, encrypted);

                // decodeByteArray returns null when the decrypted bytes are not a decodable image.
                bitmap = BitmapFactory.decodeByteArray(decrypted, 0, decrypted.length);
            } else {
                InputStream inputStream = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }

        } catch (IOException e) {
            Log.e("getImageFromAssets", e.getMessage());
        } catch (Exception e) {
            Log.e("getImageFromAssets", e.getMessage());
        }
        return bitmap;
    }
}
