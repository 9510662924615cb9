package com.elnoro.guanjia.module.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The local database: the CVN2 and expiry date the user typed for each credit card. The
 * implementation is the checked-in AppDatabase_Impl (the Room processor does not run in this
 * build). Queries must run off the main thread.
 */
@Database(entities = {CardInfo.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "guanjia.db";

    private static volatile AppDatabase sInstance;

    public abstract CardInfoDao cardInfoDao();

    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The table only caches what the user typed, so an old schema is dropped
                    // rather than migrated.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
