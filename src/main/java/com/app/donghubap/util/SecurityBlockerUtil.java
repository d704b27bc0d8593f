package com.app.donghubap.util;

import android.content.Context;
import android.os.Debug;

public class SecurityBlockerUtil {

    /**
     * The checks SplashScreenActivity makes: a rooted device, an active VPN or an attached debugger.
     */
    public static boolean isBlocked(Context context) {
        return RootDetectionUtil.isDeviceRooted()
                || VpnDetectionUtil.isVpnActive(context)
                || Debug.isDebuggerConnected();
    }
}
