package com.ixranor.kps.data.db;

import android.content.Context;

import database.RoomDatabase;

import app.database2.SavedBillDao;
import app.database2.SavedIftDao;
import app.database2.CylaLioDao;

public abstract class KPSDatabase extends RoomDatabase {

    public static volatile KPSDatabase instance;
    public static final Object lock = new Object();

    public abstract SavedIftDao iftDao();

    public abstract CylaLioDao pslDao();

    public abstract SavedBillDao eftDao();

    /**
     * Creates one shared instance per process with double-checked locking on the volatile field,
     * using the application context rather than the caller's.
     */
    public static KPSDatabase getInstance(final Context ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = (KPSDatabase) new RoomDatabase.Builder<>(ctx.getApplicationContext()).build();
                }
            }
        }
        return instance;
    }
}
