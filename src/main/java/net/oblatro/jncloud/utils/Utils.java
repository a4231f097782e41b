/*
 * Looks up the device id in the system's secure settings through the context's content resolver.
 */
package net.oblatro.jncloud.utils;

import android.content.Context;
import android.provider.Settings;

public class Utils {

    /**
     * 设备的id(Settings.Secure.ANDROID_ID)
     */
    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
