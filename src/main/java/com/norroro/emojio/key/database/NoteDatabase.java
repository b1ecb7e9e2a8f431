/*
 * Lazily builds one Room database, "note_database", on the application context and exposes its
 * note DAO. getInstance is synchronized, so concurrent first calls share one instance, and a
 * schema version change drops stored notes.
 */
package com.norroro.emojio.key.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.NoteDao;

public abstract class NoteDatabase extends RoomDatabase {

    private static NoteDatabase instance;

    public static synchronized NoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), NoteDatabase.class, "note_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
    public abstract NoteDao noteDao();
}
