/*
 * Lists saved notes from NoteDatabase in a RecyclerView and lets the user add, edit and delete
 * them through a dialog. Every database call runs through AsyncTask.execute, off the main thread.
 * Each one then posts back with runOnUiThread to change the notes list, the same instance the
 * NoteAdapter displays, and calls notify. notes, notesAdapter and noteDatabase are set in
 * onCreateView, so loading, saving and deleting all need the view to have been created. A call
 * that ends after the fragment has left its activity still changes the database but posts nothing.
 */
package app.screens;

import app.model.Note;

import ads.AdHelper;

import app.layouts.NoteAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.database.NoteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

public class NotepadFragment extends Fragment {

    private AdHelper adManager;
    private List<Note> notes;
    private NoteAdapter notesAdapter;
    private NoteDatabase noteDatabase;

    private void removeNoteFromList(Note note) {
        // remove relies on Note.equals to find the entry; if nothing matches, the list stays
        // unchanged but the toast still appears.
        notes.remove(note);
        notesAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), "Note deleted", Toast.LENGTH_SHORT).show();
    }

    private void deleteNoteFromDatabase(Note note) {
        noteDatabase.noteDao().delete(note);
        // Runs on a background thread through deleteNote; the list and adapter changes are posted
        // to the UI thread because the adapter reads the list there.
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> removeNoteFromList(note));
    }

    private void replaceNotes(List<Note> notesList) {
        // Clearing and then calling addAll keeps the list instance the adapter holds, so one
        // notifyDataSetChanged refreshes the whole display.
        notes.clear();
        notes.addAll(notesList);
        notesAdapter.notifyDataSetChanged();
    }

    private void loadNotesFromDatabase() {
        List<Note> notesList = noteDatabase.noteDao().getAll();
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> replaceNotes(notesList));
    }

    private void onAddNoteClicked(View view) {
        showNoteEditor(null);
    }

    /**
     * Each select*Color method writes into the one-element holder shared with the editor dialog;
     * the view argument is not read.
     */
    private static void selectFirstColor(int[] selectedColor, View dialogView) {
        selectedColor[0] = 0xFF84AD86;
    }

    private static void selectSecondColor(int[] selectedColor, View dialogView) {
        selectedColor[0] = 0xFFF49DBB;
    }

    private static void selectThirdColor(int[] selectedColor, View dialogView) {
        selectedColor[0] = 0xFF626060;
    }

    private static void selectFourthColor(int[] selectedColor, View dialogView) {
        selectedColor[0] = 0xFFB9D6EF;
    }

    private static void selectFifthColor(int[] selectedColor, View dialogView) {
        selectedColor[0] = 0xFFE3B9ED;
    }

    private static void selectSixthColor(int[] selectedColor, View dialogView) {
        selectedColor[0] = 0xFFF4EC95;
    }

    /**
     * Reads the dialog fields when the positive button is pressed. Both texts are trimmed and must
     * be non-empty, so a title of three spaces becomes empty, shows a toast and saves nothing. A
     * null note means the dialog was opened to add one, so a new Note is inserted; otherwise the
     * given note is updated with the current selected color.
     */
    private void saveNote(EditText dialogTitle, EditText dialogContent,
                          Note note, int[] selectedColor, DialogInterface dialog, int which) {
        // Called before validation, so an ad is requested even when the input is rejected.
        adManager.showAd();
        String titleText = dialogTitle.getText().toString().trim();
        String contentText = dialogContent.getText().toString().trim();

        if (contentText.isEmpty() || titleText.isEmpty()) {
            Toast.makeText(getContext(), "Title and text cannot be empty!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (note == null) {
            // Adding a new note
            Note newNote = new Note(titleText, contentText, selectedColor[0]);
            saveNewNote(newNote);
        } else {
            // Updating an existing note
            updateExistingNote(note, titleText, contentText, selectedColor[0]);
        }
    }

    private void addNoteToList(Note note) {
        notes.add(note);
        notesAdapter.notifyDataSetChanged();
    }

    private void insertNoteToDatabase(Note note) {
        note.setId(noteDatabase.noteDao().insert(note));
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> addNoteToList(note));
    }

    private void replaceNoteInList(Note note) {
        // indexOf uses Note.equals; when the note is not in the list, index is -1 and nothing is
        // refreshed.
        int index = notes.indexOf(note);
        if (index != -1) {
            notes.set(index, note);
            notesAdapter.notifyItemChanged(index);
        }
    }

    private void updateNoteInDatabase(Note note) {
        noteDatabase.noteDao().update(note);
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> replaceNoteInList(note));
    }

    private void startLoadingNotes() {
        // Loading starts right after the adapter is attached, so the list first shows empty and
        // fills when getAll returns.
        AsyncTask.execute(this::loadNotesFromDatabase);
    }

    private void saveNewNote(Note note) {
        AsyncTask.execute(() -> insertNoteToDatabase(note));
    }

    private void updateExistingNote(Note note, String titleText, String contentText, int noteColor) {
        // The Note object is changed in place on the UI thread before the background update writes
        // it.
        note.setTitle(titleText);
        note.setContent(contentText);
        note.setColor(noteColor);
        AsyncTask.execute(() -> updateNoteInDatabase(note));
    }

    /**
     * Public, unlike the other actions, so code outside this fragment can start a delete.
     */
    public void deleteNote(Note note) {
        AsyncTask.execute(() -> deleteNoteFromDatabase(note));
    }

    public void showNoteEditor(Note note) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_edit_note, null);

        EditText dialogTitle = dialogView.findViewById(R.id.edit_title);
        EditText dialogContent = dialogView.findViewById(R.id.edit_content);
        View selectColor1 = dialogView.findViewById(R.id.select_color_1);
        View selectColor2 = dialogView.findViewById(R.id.select_color_2);
        View selectColor3 = dialogView.findViewById(R.id.select_color_3);
        View selectColor4 = dialogView.findViewById(R.id.select_color_4);
        View selectColor5 = dialogView.findViewById(R.id.select_color_5);
        View selectColor6 = dialogView.findViewById(R.id.select_color_6);

        // Default color
        int[] selectedColor = {0xFFB9D6EF};

        // If editing a note, prefill data
        if (note != null) {
            dialogTitle.setText(note.getTitle());
            dialogContent.setText(note.getContent());
            // Replaces the default color, which is the same value selectFourthColor writes, so an
            // edited note keeps its color unless another swatch is tapped.
            selectedColor[0] = note.getColor();
        }

        // Add color options
        selectColor1.setOnClickListener(v -> selectFirstColor(selectedColor, v));
        // Lambdas can capture only effectively final locals, so the one-element array is the
        // mutable holder these listeners write and saveNote reads at click time; the last swatch
        // tapped wins.
        selectColor2.setOnClickListener(v -> selectSecondColor(selectedColor, v));
        selectColor3.setOnClickListener(v -> selectThirdColor(selectedColor, v));
        selectColor4.setOnClickListener(v -> selectFourthColor(selectedColor, v));
        selectColor5.setOnClickListener(v -> selectFifthColor(selectedColor, v));
        selectColor6.setOnClickListener(v -> selectSixthColor(selectedColor, v));

        // The positive button captures the original note argument, so Save adds a note and Update
        // edits that same object; Cancel with a null listener only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setPositiveButton(note == null ? "Save" : "Update", (dialog, which) -> saveNote(dialogTitle, dialogContent, note, selectedColor, dialog, which))
                .setNegativeButton("Cancel", null);
        builder.show();

        // The native ad goes into the template inside the dialog's own layout, after the dialog is
        // already showing.
        NativeTemplateStyle style = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE)) // Set background to white
                .build();
        TemplateView template = dialogView.findViewById(R.id.my_template);
        TextView percentageText = dialogView.findViewById(R.id.percentage_text);

        // Load the native ad into the template
        AdHelper.loadNativeAd(requireContext(), style, template, percentageText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_notepad_fragment, container, false);

        // Initialize database
        noteDatabase = NoteDatabase.getInstance(getContext());

        // Initialize RecyclerView and Adapter
        notes = new ArrayList<>();
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view_notes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same notes instance and this fragment; every later change mutates
        // that list rather than replacing it.
        notesAdapter = new NoteAdapter(notes, this);
        recyclerView.setAdapter(notesAdapter);
        adManager = new AdHelper(getActivity());
        // Load notes from the database
        startLoadingNotes();

        // Add-note button listener
        layout.findViewById(R.id.fab_add_note).setOnClickListener(this::onAddNoteClicked);

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
