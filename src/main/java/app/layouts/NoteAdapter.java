/*
 * Binds a list of notes to RecyclerView rows that show each note's title, body, colour and date. A
 * tap asks the NotepadFragment to open its editor. A long press asks for confirmation and then
 * asks the fragment to delete the note. The adapter never changes the list itself; it only reads
 * the list object it was given.
 */
package app.layouts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Note;
import app.screens.NotepadFragment;

import com.norroro.emojio.key.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoteAdapter extends RecyclerView.Adapter{

    /**
     * The same list object the caller passed in; getItemCount reads its current size.
     */
    private List<Note> items;
    private NotepadFragment listener;

    public NoteAdapter(List<Note> items, NotepadFragment listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NoteViewHolder.
        bindNote((NoteViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindNote(NoteViewHolder holder, int position) {
        final Note note = items.get(position);
        holder.titleView.setText(note.getTitle());
        holder.bodyView.setText(note.getContent());
        holder.itemView.setBackgroundColor(note.getColor());

        // A view keeps one click listener and one long-click listener, so the pair set at the end
        // of this method replaces this pair; both pairs do the same thing.
        holder.itemView.setOnClickListener(view -> onItemClicked(note, view));

        holder.itemView.setOnLongClickListener(view -> showDeleteDialog(holder, note, view));

        // Formats in the device locale and time zone; getDate is read as epoch milliseconds, so 0
        // shows "01/01/1970 00:00" in UTC.
        SimpleDateFormat format=new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String dateText=format.format(new Date(note.getDate()));
        holder.dateView.setText(dateText);

        holder.itemView.setOnClickListener(view -> onItemTapped(note, view));

        holder.itemView.setOnLongClickListener(view -> showDeleteMenu(holder, note, view));
    }

    private void onItemClicked(Note note, View view) {
        listener.showNoteEditor(note);
    }

    /**
     * Returning true consumes the long press so the tap listener does not also fire.
     */
    private boolean showDeleteDialog(NoteViewHolder holder, final Note note, View view) {
        new AlertDialog.Builder(holder.itemView.getContext())
                .setMessage("Do you want to delete this note?")
                .setPositiveButton("Yes", (dialog, which) -> deleteNoteFromDialog(note, dialog, which))
                .setNegativeButton("No", null)
                .show();
        return true;
    }

    private void deleteNoteFromDialog(Note note, DialogInterface dialog, int which) {
        // Only tells the fragment; the row disappears when the list changes and the adapter is
        // notified.
        listener.deleteNote(note);
    }


    private void onItemTapped(Note note, View view) {
        listener.showNoteEditor(note);
    }

    /**
     * Same dialog as showDeleteDialog; the listeners set last use this one.
     */
    private boolean showDeleteMenu(NoteViewHolder holder, final Note note, View view) {
        new AlertDialog.Builder(holder.itemView.getContext())
                .setMessage("Do you want to delete this note?")
                .setPositiveButton("Yes", (dialog, which) -> deleteNoteFromMenu(note, dialog, which))
                .setNegativeButton("No", null)
                .show();
        return true;
    }

    private void deleteNoteFromMenu(Note note, DialogInterface dialog, int which) {
        listener.deleteNote(note);
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView bodyView;
        TextView dateView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);
            bodyView = itemView.findViewById(R.id.bodyView);
            dateView = itemView.findViewById(R.id.dateView);
        }
    }
}
