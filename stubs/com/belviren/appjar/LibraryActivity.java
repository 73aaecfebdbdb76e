// Stand-in for the Gash billing library's LibraryActivity: holds only the return URL that Trans sets.
package com.belviren.appjar;

import android.app.Activity;

public class LibraryActivity extends Activity {
    public static String _RETURNURL = "";
}
