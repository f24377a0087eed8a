package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's PushAgent (the served com.umeng.umsdk:push 6.0.1 classes fail JVM bytecode verification,
 * so they cannot load under Robolectric): only the members this app calls. There is no push service to report to.
 */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /** Marks an app launch; the stand-in only logs it. */
    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }
}
