/* Stand-in for Stetho (no registry serves it): the debugging bridge is not started. */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    /**
     * Empty here, whereas real Stetho enables Chrome DevTools inspection and dumpapp.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
