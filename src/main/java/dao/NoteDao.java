package dao;

import app.model.Note;

import java.util.List;

/**
 * Reads and writes the notes table.
 */
public interface NoteDao {
    List<Note> getAll();

    /** Returns the new row's id. */
    long insert(Note note);

    void update(Note note);

    void delete(Note note);
}
