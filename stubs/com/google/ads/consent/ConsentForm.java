// Stand-in for the ads consent library's ConsentForm, under the names the app calls: a() loads
// the form and b() shows it, each telling the listener at once. No form page is fetched.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public final class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
    }

    public void a() {
        listener.a();
    }

    public void b() {
        listener.c();
    }

    public static final class Builder {
        private ConsentFormListener listener = new ConsentFormListener() {
        };

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalised ads on the form. */
        public Builder a() {
            return this;
        }

        /** Offers non-personalised ads on the form. */
        public Builder b() {
            return this;
        }

        public ConsentForm c() {
            return new ConsentForm(this);
        }
    }
}
