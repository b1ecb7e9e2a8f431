/*
 * Runs one note through insert, list, update and delete against the app's Room database, with each
 * query on a worker thread. It checks that content holding an emoji, the stored date and a changed
 * title come back unchanged.
 */
package com.norroro.emojio.key.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.Note;
import dao.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NoteDatabaseTest {

    /** Room refuses the main thread; the app runs its queries in the background too. */
    private static <T> T background(Callable<T> work) throws Exception {
        // Submits the work to a new single-thread executor and blocks on get, so the caller
        // receives the result, or an ExecutionException wrapping whatever the work threw.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void savesListsUpdatesAndDeletesANote() throws Exception {
        NoteDao dao = NoteDatabase.getInstance(RuntimeEnvironment.getApplication()).noteDao();
        Note note = new Note("Shopping", "milk 😀", 0xFFB9D6EF);
        // The id that insert returns is written back onto the note, so that update and delete
        // below target the same row.
        note.setId(background(() -> dao.insert(note)));
        assertTrue(note.getId() > 0);

        List<Note> all = background(dao::getAll);
        // Expecting exactly one row means this test relies on the database starting out empty.
        assertEquals(1, all.size());
        assertEquals("milk 😀", all.get(0).getContent());
        assertEquals(note.getDate(), all.get(0).getDate());

        note.setTitle("Groceries");
        background(() -> { dao.update(note); return null; });
        assertEquals("Groceries", background(dao::getAll).get(0).getTitle());

        background(() -> { dao.delete(note); return null; });
        assertTrue(background(dao::getAll).isEmpty());
    }
}
