package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the MSA identifier SDK (a device service, not served). The device's OAID is the
 * Settings.Secure value "oaid"; a device without one, or an SDK that InitEntry did not load,
 * answers unsupported with a non-zero code.
 */
public class MdidSdkHelper {

    /**
     * isLogOn is ignored in this stub; the real SDK switches its own logging with it.
     */
    public static int InitSdk(Context ctx, boolean isLogOn, IIdentifierListener listener) {
        String oaid = JLibrary.context == null ? null
                : Settings.Secure.getString(ctx.getContentResolver(), "oaid");
        if (oaid == null) {
            listener.OnSupport(false, null);
            return 1;
        }
        listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
