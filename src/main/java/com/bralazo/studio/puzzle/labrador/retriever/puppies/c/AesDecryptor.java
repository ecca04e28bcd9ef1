/*
 * Decrypts byte arrays with AES under a caller-supplied key; AssetImageLoader passes the shared
 * key held here together with the bytes of an encrypted asset.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.c;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import jni.JNIMessages;

public final class AesDecryptor {

    /**
     * Set during class initialization from the JNI string, so it is fetched when the class is
     * first used; getBytes() with no argument uses the platform default charset.
     */
    public static byte[] key = JNIMessages.getInstance().getKeyFromJni().getBytes();

    public static byte[] decrypt(final byte[] key, final byte[] encryptedData)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // The bare "AES" transformation leaves the mode and padding to the provider's defaults.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encryptedData);
    }
}
