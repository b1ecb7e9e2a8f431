/*
 * Shows album covers as square cells of about 80dp, each built in code as a center-cropped cover
 * loaded by Glide with a tick overlaid at the top right. onCreateViewHolder builds the views once
 * and hands them to Holder, so onBindViewHolder only reloads the image, sets the tick and attaches
 * the click. The tick shows when an album's path equals selectedName exactly. A tap reports the
 * holder's adapter position to the listener.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import settings.AppSettings;

/**
 * Album covers in a row; the album whose path equals selectedName carries a tick, and a tap
 * reports the position.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final ArrayList<AlbumItem> albums;
    /**
     * Matched with equals against each album path, so a null value shows no tick on any cell.
     */
    private final String selectedName;
    private final OnItemClickListener listener;

    public ThemeAdapter(Context context, ArrayList<AlbumItem> albums, String selectedName, OnItemClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.selectedName = selectedName;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = AppSettings.dpToPx(context, 80);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover uses the same size as the cell, so it fills the cell exactly.
        cell.addView(cover, new FrameLayout.LayoutParams(size, size));
        ImageView tick = new ImageView(context);
        tick.setImageResource(android.R.drawable.checkbox_on_background);
        // Added after the cover, so the FrameLayout draws the tick on top of it.
        cell.addView(tick, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return new Holder(cell, cover, tick);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AlbumItem album = albums.get(position);
        Glide.with(context).load(album.path).into(holder.cover);
        // Visibility is set on every bind because holders are recycled, and a reused cell could
        // otherwise keep a stale tick.
        holder.tick.setVisibility(album.path.equals(selectedName) ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not at bind time, so it follows items that
        // have moved since binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list itself, so any change to that list must be
        // followed by a notify call on this adapter.
        return albums.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView tick;

        Holder(View itemView, ImageView cover, ImageView tick) {
            super(itemView);
            this.cover = cover;
            this.tick = tick;
        }
    }
}
