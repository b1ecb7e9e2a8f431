/*
 * The constructor builds three statement adapters once, and every call reuses them. Each write
 * wraps its adapter in a transaction that commits only if the statement returns. getAll maps
 * columns to Note setters: text to content and createdAt to date.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * NoteDao on Room, written in the form Room's generator gives (the build runs no annotation
 * processor).
 */
public final class NoteDao_Impl implements NoteDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;
    private final EntityDeletionOrUpdateAdapter<Note> __deletionAdapterOfNote;
    private final EntityDeletionOrUpdateAdapter<Note> __updateAdapterOfNote;

    public NoteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, which lets SQLite choose the key for an
                // integer primary key. OR ABORT makes a conflicting row fail the statement with an
                // exception.
                return "INSERT OR ABORT INTO `notes` (`id`,`title`,`text`,`color`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Note value) {
                // Bind indexes follow the column order of the INSERT above.
                stmt.bindLong(1, value.getId());
                bindText(stmt, 2, value.getTitle());
                bindText(stmt, 3, value.getContent());
                stmt.bindLong(4, value.getColor());
                stmt.bindLong(5, value.getDate());
            }
        };
        this.__deletionAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
            @Override
            protected String createQuery() {
                // Only the id is matched, so the Note's other fields play no part in the delete.
                return "DELETE FROM `notes` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Note value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
            @Override
            protected String createQuery() {
                // The id is bound twice, in SET and WHERE, with the same value, so an update never
                // moves a row to another id.
                return "UPDATE OR ABORT `notes` SET `id` = ?,`title` = ?,`text` = ?,`color` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Note value) {
                stmt.bindLong(1, value.getId());
                bindText(stmt, 2, value.getTitle());
                bindText(stmt, 3, value.getContent());
                stmt.bindLong(4, value.getColor());
                stmt.bindLong(5, value.getDate());
                stmt.bindLong(6, value.getId());
            }
        };
    }

    /**
     * Keeps a null Java string as SQL NULL rather than passing it to bindString.
     */
    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public long insert(Note note) {
        __db.assertNotSuspendingTransaction();
        // If the statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the write back.
        __db.beginTransaction();
        try {
            long id = __insertionAdapterOfNote.insertAndReturnId(note);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Note note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The changed-row count is dropped, so a Note whose id matches no row changes nothing
            // and raises no error.
            __updateAdapterOfNote.handle(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Note note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfNote.handle(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Note> getAll() {
        // The query comes from Room's pool with zero arguments and must be released, which the
        // finally below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notes", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up once, before the loop; a missing column throws here instead of
            // yielding wrong fields.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _text = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final List<Note> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Note _item = new Note();
                _item.setId(_cursor.getLong(_id));
                // Only title and text keep NULL; color and createdAt are read as numbers, so a
                // NULL there becomes 0.
                _item.setTitle(_cursor.isNull(_title) ? null : _cursor.getString(_title));
                _item.setContent(_cursor.isNull(_text) ? null : _cursor.getString(_text));
                _item.setColor(_cursor.getInt(_color));
                _item.setDate(_cursor.getLong(_createdAt));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor closes before the query goes back to the pool, even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The table uses no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
