package app.themes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norroro.emojio.key.keyboard.activity.ThemeApplyActivity;

import java.io.IOException;

import settings.AppSettings;

/**
 * Themes page of the keyboard tab: a grid of the theme album covers in assets/albums. A tap opens
 * ThemeApplyActivity for that album; its position is the theme number.
 */
public class ThemesTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] names;
        try {
            names = requireContext().getAssets().list("albums");
        } catch (IOException e) {
            names = new String[0];
        }
        final String[] albums = names;
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<String>(requireContext(), 0, albums) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView cover = (ImageView) view;
                // A reused cell keeps its layout params: new ones would make GridView add it again unattached.
                if (cover == null) {
                    cover = new ImageView(getContext());
                    cover.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppSettings.dpToPx(getContext(), 140)));
                    cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(cover).load("file:///android_asset/albums/" + albums[position]).into(cover);
                return cover;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(requireActivity(), ThemeApplyActivity.class);
            intent.putExtra("folderName", albums[position]);
            intent.putExtra("staticTheme", false);
            intent.putExtra("folderPosition", position);
            startActivity(intent);
        });
        return grid;
    }
}
