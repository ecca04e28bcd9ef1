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
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder a() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder b() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm c() {
            return new ConsentForm(this);
        }
    }
}
