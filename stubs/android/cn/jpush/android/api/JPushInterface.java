/*
 * Plain stand-in for the JPush Android client, which no registry serves: only the members that the app
 * calls. It connects to no push service; notifications reach the app as the notification-opened broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    /** The push's extra JSON, as a string extra of the notification-opened broadcast. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        Log.i("JPushInterface", "push stand-in initialised for " + context.getPackageName());
    }
}
