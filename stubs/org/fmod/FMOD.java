// Stand-in for FMOD's Java glue: no audio engine; init keeps the context and close drops it.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void close() {
        context = null;
    }
}
