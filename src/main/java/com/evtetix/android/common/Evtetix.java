/*
 * Application subclass that owns one lazily created Volley request queue. On creation it records
 * itself in a static field and initialises the Joda-Time zone provider from app resources.
 */
package com.evtetix.android.common;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import net.danlew.android.joda.ResourceZoneInfoProvider;

public class Evtetix extends Application {

    private static Evtetix singleton;

    private RequestQueue requestQueue;

    public Evtetix getInstance(){
        return singleton;
    }

    /**
     * The app's one request queue, started on first use; every screen adds its requests to it.
     */
    public static RequestQueue getRequestQueue(Context context) {
        // The cast holds only when this class is the app's declared Application; otherwise it
        // throws ClassCastException.
        Evtetix application = (Evtetix) context.getApplicationContext();
        if (application.requestQueue == null) {
            application.requestQueue = Volley.newRequestQueue(application);
        }
        return application.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        ResourceZoneInfoProvider.init(this);
    }
}
