package com.norroro.emojio.key.database;

import androidx.room.InvalidationTracker;

import c0.g_2;
import c0.r_2;
import c0.t_2;

import dao.NoteDao;
import dao.NoteDao_Impl;

import g0.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NoteDatabase_Impl extends NoteDatabase {

    /**
     * Volatile is needed for the double-checked lock in noteDao(), so a thread that skips the lock
     * still sees a fully built DAO.
     */
    private volatile NoteDao _noteDao;

    /**
     * The fast path skips the lock once the DAO exists; the second check inside the lock stops two
     * racing threads from each building one.
     */
    @Override
    public NoteDao noteDao() {
        if (_noteDao != null) return _noteDao;
        synchronized (this) {
            if (_noteDao == null) {
                _noteDao = new NoteDao_Impl(this);
            }
            return _noteDao;
        }
    }

    @Override
    protected InvalidationTracker g() {
        // Only the notes table is tracked; there are no shadow tables or views, so both maps stay
        // empty.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes");
    }

    @Override
    protected h_2 h(g_2 configuration) {
        final t_2 openHelper = new t_2(configuration,
                new t_2.b_2(2) {
            @Override
            public void a(g0.g_2 db) {
                // These columns must stay in step with the expected schema in g() below, or the
                // check there fails.
                db.E("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `text` TEXT, `color` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                db.E("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must match the first hash passed to t_2 below; change both together
                // with the schema.
                db.E("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e9af06a663abf554e11e92f7d4972b1a')");
            }

            @Override
            public void b(g0.g_2 db) {
                // The notes table is dropped first, then every registered callback is notified
                // with the same handle.
                db.E("DROP TABLE IF EXISTS `notes`");
                if (NoteDatabase_Impl.this.h != null) {
                    for (r_2.b_2 callback : (List<r_2.b_2>) NoteDatabase_Impl.this.h) {
                        callback.b(db);
                    }
                }
            }

            @Override
            public void c(g0.g_2 db) {
                if (NoteDatabase_Impl.this.h != null) {
                    for (r_2.b_2 callback : (List<r_2.b_2>) NoteDatabase_Impl.this.h) {
                        callback.a(db);
                    }
                }
            }

            @Override
            public void d(g0.g_2 db) {
                // The handle is stored before w(db) and the callbacks run, so they already find
                // the field set.
                NoteDatabase_Impl.this.a = db;
                NoteDatabase_Impl.this.w(db);
                if (NoteDatabase_Impl.this.h != null) {
                    for (r_2.b_2 callback : (List<r_2.b_2>) NoteDatabase_Impl.this.h) {
                        callback.c(db);
                    }
                }
            }

            @Override
            public void e(g0.g_2 db) {
            }

            @Override
            public void f(g0.g_2 db) {
                e0.b_2.a(db);
            }

            @Override
            public t_2.c_2 g(
                    g0.g_2 db) {
                // The boolean flags mirror NOT NULL in the CREATE statement: true for id, color
                // and createdAt, false for the nullable title and text.
                HashMap<String, e0.d_2.a_2> _columnsNotes = new HashMap<>(5);
                _columnsNotes.put("id", new e0.d_2.a_2("id", "INTEGER", true, 1, null,
                        1));
                _columnsNotes.put("title", new e0.d_2.a_2("title", "TEXT", false, 0, null,
                        1));
                _columnsNotes.put("text", new e0.d_2.a_2("text", "TEXT", false, 0, null,
                        1));
                _columnsNotes.put("color", new e0.d_2.a_2("color", "INTEGER", true, 0, null,
                        1));
                _columnsNotes.put("createdAt", new e0.d_2.a_2("createdAt", "INTEGER", true, 0, null,
                        1));
                HashSet _foreignKeysNotes = new HashSet<>(0);
                HashSet _indicesNotes = new HashSet<>(0);
                e0.d_2 _infoNotes = new e0.d_2("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
                e0.d_2 _existingNotes = e0.d_2.a(db, "notes");
                // Any difference from the table on disk gives a failed result whose message prints
                // both the expected and the found shape.
                if (!_infoNotes.equals(_existingNotes)) {
                    return new t_2.c_2(false, "notes(com.norroro.emojio.key.keyboard.activity.Note).\n"
                            + " Expected:\n" + _infoNotes + "\n"
                            + " Found:\n" + _existingNotes);
                }
                return new t_2.c_2(true, null);
            }
        }, "e9af06a663abf554e11e92f7d4972b1a", "e88de4398dfd5406ce548546d426a2d8");
        h_2.b_2 builder = h_2.b_2.a(configuration.a)
                .d(configuration.b)
                .c(openHelper)
                .b();
        h_2 sqLiteOpenHelper = configuration.c.a(builder);
        return sqLiteOpenHelper;
    }

    @Override
    public List j(Map autoMigrationSpecsMap) {
        // There are no auto-migrations, so the list is always empty.
        return new ArrayList<>();
    }

    @Override
    public Set p() {
        return new HashSet<>();
    }

    @Override
    protected Map q() {
        HashMap<Class<?>, List<Class<?>>> _noteDatabaseImplMap = new HashMap<>();
        // Each DAO maps to the converters it needs; an empty list means none.
        _noteDatabaseImplMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
        return _noteDatabaseImplMap;
    }
}
