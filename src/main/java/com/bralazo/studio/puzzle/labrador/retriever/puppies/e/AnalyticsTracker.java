/*
 * Sends custom events to Firebase Analytics, with category, action and label attached as string
 * parameters. The single instance keeps the Context passed on the first getInstance call, and
 * later calls ignore their argument.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.e;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsTracker {

    private FirebaseAnalytics firebaseAnalytics;

    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    private Context context;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    public final void logEvent(String event, String category, String action, String label) {
        // The FirebaseAnalytics instance is looked up again on every event instead of being kept
        // from construction.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        Bundle bundle = new Bundle();
        bundle.putString("Category", category);
        bundle.putString("Action", action);
        bundle.putString("Label", label);
        firebaseAnalytics.logEvent(event, bundle);
    }
}
