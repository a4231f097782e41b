// A plain stand-in for the Vuforia engine (not the real thing). Its licence check refuses every
// key: no key is accepted here, ever.
package com.qualcomm.vuforia;

import android.app.Activity;

public final class Vuforia {

    public static final int GL_20 = 1;
    public static final int INIT_LICENSE_ERROR_MISSING_KEY = -4;
    public static final int INIT_LICENSE_ERROR_INVALID_KEY = -5;

    private static String sLicenceKey;

    private Vuforia() {
    }

    public static void setInitParameters(Activity activity, int flags, String licenceKey) {
        sLicenceKey = licenceKey;
    }

    /** The init progress up to 100, or a negative error code: here always a licence refusal. */
    public static int init() {
        String key = sLicenceKey;
        return key == null || key.isEmpty() ? INIT_LICENSE_ERROR_MISSING_KEY : INIT_LICENSE_ERROR_INVALID_KEY;
    }

    /** Init never succeeds here, so there is nothing to release. */
    public static void deinit() {
    }

    public static boolean requiresAlpha() {
        return false;
    }
}
