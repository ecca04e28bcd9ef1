// Stand-in for the native library that holds the key of the encrypted assets, which this source
// does not hold. No key is made: it hands out an empty one, so an encrypted asset fails to
// decrypt and its loader returns null.
package jni;

public final class JNIMessages {
    private static JNIMessages instance;

    private JNIMessages() {
    }

    public static synchronized JNIMessages getInstance() {
        if (instance == null) {
            instance = new JNIMessages();
        }
        return instance;
    }

    public String getKeyFromJni() {
        return "";
    }
}
