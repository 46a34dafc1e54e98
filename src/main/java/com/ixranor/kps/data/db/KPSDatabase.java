/*
 * Declares the Room database with three DAO accessors, and getInstance hands out one shared
 * instance per process behind a double-checked lock.
 */
package com.ixranor.kps.data.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.database2.SavedBillDao;
import app.database2.SavedIftDao;
import app.database2.CylaLioDao;

public abstract class KPSDatabase extends RoomDatabase {

    public static volatile KPSDatabase instance;
    public static final Object lock = new Object();
    public static final String DATABASE_NAME = "kps_database";
    public static final int VERSION = 1;

    public abstract SavedIftDao iftDao();

    public abstract CylaLioDao pslDao();

    public abstract SavedBillDao billDao();

    /**
     * The volatile field lets the unlocked first check see only a fully built instance, and the
     * locked second check stops two threads that both saw null from building two. Building from
     * the application context keeps the singleton from holding an Activity.
     */
    public static KPSDatabase getInstance(final Context ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = (KPSDatabase) Room.databaseBuilder(ctx.getApplicationContext(), KPSDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }
}
