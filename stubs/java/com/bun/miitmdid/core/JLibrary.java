package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA identifier SDK's loader (a device service, not served). */
public class JLibrary {

    static Context context = null;

    public static void InitEntry(Context ctx) {
        context = ctx;
    }
}
