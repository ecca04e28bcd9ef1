// Stand-in for the support library's activity base class under the name the app imports; no
// served package has that name. It adds nothing to Activity.
package android.support.v4.app;

import android.app.Activity;

public class i extends Activity {
}
