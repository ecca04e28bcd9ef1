// Stand-in for the ads consent library's ConsentFormListener, under the names the app calls:
// a() form loaded, b() form error, c() form opened, d() form closed. Each is empty.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
