package com.evtetix.android.common;

import android.app.Application;

import net.danlew.android.joda.ResourceZoneInfoProvider;

public class Evtetix extends Application {

    private static Evtetix singleton;

    /**
     * Instance method returning the static field; null until onCreate has run.
     */
    public Evtetix getInstance(){
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        // Joda time zone data has to be initialised before any DateTime use elsewhere.
        ResourceZoneInfoProvider.init(this);
    }
}
