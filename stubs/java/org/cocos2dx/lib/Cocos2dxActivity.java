package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's activity: it loads the game's native library and gives the
 * running activity to the game's Java side. It draws nothing.
 */
public class Cocos2dxActivity extends Activity {

    static {
        // The name is fixed here; the real activity reads it from manifest meta-data.
        System.loadLibrary("cocos2dcpp");
    }

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
