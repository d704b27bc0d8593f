/*
 * Room database for the chat room message cache. getInstance hands out one shared instance, and
 * callers reach the table through chatRoomDao.
 */
package com.app.donghubap.user.home.model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The chat room cache. Room builds the committed AppDatabase_Impl.
 */
@Database(entities = {ChatRoomMessage.class}, version = 9, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract ChatRoomDao chatRoomDao();

    /**
     * The database "chatroom_db" of this application, opened once.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // The application context is used so the cached database does not hold on to an Activity.
        Context app = context.getApplicationContext();
        // Built on the first call and rebuilt if a different application context arrives. When the
        // version changes without a migration, fallbackToDestructiveMigration drops and recreates
        // the tables, losing cached messages.
        if (instance == null || instanceContext != app) {
            instance = Room.databaseBuilder(app, AppDatabase.class, "chatroom_db")
                    .fallbackToDestructiveMigration()
                    .build();
            instanceContext = app;
        }
        return instance;
    }
}
