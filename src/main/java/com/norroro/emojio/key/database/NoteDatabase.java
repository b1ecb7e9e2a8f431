package com.norroro.emojio.key.database;

import android.content.Context;

import c0.q_2;
import c0.r_2;

import dao.NoteDao;

public abstract class NoteDatabase extends r_2 {

    private static NoteDatabase instance;

    /**
     * Synchronized so concurrent first callers share one instance; the application context keeps
     * an activity from being held.
     */
    public static synchronized NoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = q_2.a(context.getApplicationContext(), NoteDatabase.class, "note_database")
                    .e()
                    .d();
        }
        return instance;
    }
    public abstract NoteDao noteDao();
}
