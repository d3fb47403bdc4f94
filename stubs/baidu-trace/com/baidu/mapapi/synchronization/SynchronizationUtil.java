/* Stand-in for the Baidu synchronisation SDK: its debug switch (the stand-in logs nothing either way). */
package com.baidu.mapapi.synchronization;

import android.content.Context;

public class SynchronizationUtil {
    public static void setDebugEnable(boolean enable, Context context) {
    }
}
