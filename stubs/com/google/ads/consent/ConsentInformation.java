// Stand-in for the ads consent library's ConsentInformation. No consent server is reachable here:
// an update request fails at once, and the request's location stays unknown, so it counts as in
// the EEA.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography debugGeography) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdate("No consent server is reachable");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
