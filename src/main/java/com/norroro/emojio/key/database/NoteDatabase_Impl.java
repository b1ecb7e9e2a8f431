/*
 * Room's concrete form of the note database. It creates, drops and validates the single "notes"
 * table, hands out one lazily built NoteDao, and reports table changes through an invalidation
 * tracker that watches "notes". createOpenHelper wires a RoomOpenHelper delegate into the platform
 * open helper, so table creation, migration hooks, schema validation and onOpen all run when the
 * database file is first opened. clearAllTables empties notes and must be called from a background
 * thread.
 */
package com.norroro.emojio.key.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.NoteDao;
import dao.NoteDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NoteDatabase_Impl extends NoteDatabase {

    /**
     * Volatile so that the unsynchronized first read in noteDao() sees a fully built DAO published
     * by another thread.
     */
    private volatile NoteDao _noteDao;

    @Override
    public NoteDao noteDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the
        // recheck inside the lock stops two threads from each creating one.
        if (_noteDao != null) return _noteDao;
        synchronized (this) {
            if (_noteDao == null) {
                _noteDao = new NoteDao_Impl(this);
            }
            return _noteDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the tracker observes only the "notes" table name
        // passed below.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 2 is the schema version. With destructive fallback, a file at another
        // version is emptied through dropAllTables and rebuilt with createAllTables. The two hash
        // strings are compared with the one stored in room_master_table to detect a schema that
        // differs from this code.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These columns must stay in step with the expected schema in onValidateSchema() below, or the
                // check there fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `text` TEXT, `color` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must match the first hash passed to RoomOpenHelper below; change both together
                // with the schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e9af06a663abf554e11e92f7d4972b1a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only notes is dropped. room_master_table survives, and its hash row is replaced
                // by INSERT OR REPLACE when the tables are recreated.
                db.execSQL("DROP TABLE IF EXISTS `notes`");
                // Registered callbacks are told of the destructive migration; the null check
                // covers the case where no callbacks were registered.
                if (NoteDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) NoteDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (NoteDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) NoteDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before internalInitInvalidationTracker(db) and the callbacks run, so they already find
                // the field set.
                NoteDatabase_Impl.this.mDatabase = db;
                NoteDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (NoteDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) NoteDatabase_Impl.this.mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before migrations so that DBUtil can first drop any full-text-search sync
                // triggers.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase db) {
                // The expected schema mirrors the CREATE TABLE in createAllTables. Each Column
                // carries its name, affinity, not-null flag and primary key position, so id is NOT
                // NULL and first in the key, while title and text may be null.
                HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<>(5);
                _columnsNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null,
                        1));
                _columnsNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null,
                        1));
                _columnsNotes.put("text", new TableInfo.Column("text", "TEXT", false, 0, null,
                        1));
                _columnsNotes.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null,
                        1));
                _columnsNotes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null,
                        1));
                HashSet _foreignKeysNotes = new HashSet<>(0);
                HashSet _indicesNotes = new HashSet<>(0);
                TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
                // TableInfo.read reads the table's actual columns, foreign keys and indices from
                // the open file. An equals mismatch fails validation with a message that shows
                // both shapes.
                TableInfo _existingNotes = TableInfo.read(db, "notes");
                if (!_infoNotes.equals(_existingNotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "notes(com.norroro.emojio.key.keyboard.activity.Note).\n"
                            + " Expected:\n" + _infoNotes + "\n"
                            + " Found:\n" + _existingNotes);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e9af06a663abf554e11e92f7d4972b1a", "e88de4398dfd5406ce548546d426a2d8");
        // The platform helper is built with the configured file name and the RoomOpenHelper as its
        // callback, which routes create, upgrade and open events into the delegate above.
        SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        SupportSQLiteOpenHelper sqLiteOpenHelper = configuration.sqliteOpenHelperFactory.create(builder);
        return sqLiteOpenHelper;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, because the delete and VACUUM below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Rows are deleted inside a transaction. endTransaction in finally commits only if
            // setTransactionSuccessful was reached and otherwise rolls back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL is then checkpointed so freed pages reach the main file. VACUUM runs only
            // when no enclosing transaction is still open, because SQLite refuses VACUUM inside a
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecsMap) {
        // This database declares no auto-migrations, so the list here and the spec set below are
        // empty.
        return new ArrayList<>();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _noteDatabaseImplMap = new HashMap<>();
        // Maps the DAO class to the type converters its implementation reports needing, so Room
        // can check them against the converters supplied when the database is built.
        _noteDatabaseImplMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
        return _noteDatabaseImplMap;
    }
}
