/*
 * Shows a fixed set of key background drawables as a five-column grid inside a dialog, opened from
 * FlowersFragment's popup menu. onCreateView builds the list of KeyBackgroundItem entries in
 * display order, each unselected at first. It then reads the saved "item" id and marks the entry
 * whose id matches, before handing the list to KeyBackgroundAdapter. onResume sizes the dialog
 * window to a share of the screen once the window exists.
 */
package app.background;

import app.models.KeyBackgroundItem;
import app.layouts.KeyBackgroundAdapter;
import com.norroro.emojio.key.keyboard.R;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ThemePickerFragment extends DialogFragment {

    /**
     * Public static flag that starts false; nothing in this class writes or reads it.
     */
    public static boolean dialogShown = false;
    /**
     * Items in grid order; the adapter receives this same list, so index i here is cell i in the
     * grid.
     */
    ArrayList keyBackgrounds;
    KeyBackgroundAdapter keyBackgroundAdapter;
    RecyclerView recyclerView;
    /**
     * Saved id read from preferences and compared against each item's getId to decide which one is
     * marked selected.
     */
    int selectedId;
    SharedPreferences prefs;

    /**
     * Sizing is done here rather than in onCreateView because the dialog window exists by the time
     * the fragment resumes, and it is applied again on every resume. Example: a 1080 by 2340
     * display gives 1080 * 0.9 = 972 wide and 2340 * 0.6 = 1404 high. The int cast truncates, so a
     * width of 1081 gives 972.9, stored as 972.
     */
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int dialogWidth = (int) (screenWidth * 0.9d);
        int dialogHeight = (int) (screenHeight * 0.6d);
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog; the window is then left at
        // its own size.
        if (dialog != null) {
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.activity_color_grid, null);
        this.keyBackgrounds = new ArrayList();
        this.keyBackgrounds.clear();
        // Each add places one drawable, always unselected, at the next grid position. Adding,
        // removing or moving a line here changes which position each drawable occupies, while the
        // saved "item" id still matches by getId.
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bg, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd2, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd4, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd5, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd6, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd7, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd8, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd9, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd10, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bgbd11, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr1, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr2, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr3, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr4, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr5, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr6, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr7, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr8, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr9, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr10, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr11, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr12, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr13, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr14, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr15, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr16, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr17, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr18, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr19, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr20, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr21, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr22, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr23, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr24, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr25, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr26, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr27, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr28, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr29, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr30, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr31, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr32, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr33, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr34, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr35, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr36, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr37, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr38, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr39, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr40, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr41, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr42, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr43, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr44, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr45, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr46, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr47, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr48, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr49, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr50, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr51, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr52, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr53, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr54, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr55, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr57, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr58, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr60, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr61, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr64, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr65, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr66, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr67, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr68, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr69, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr70, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr71, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr72, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr73, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr74, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr75, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr76, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr77, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr78, false));
        this.keyBackgrounds.add(new KeyBackgroundItem(R.drawable.baa_bglr79, false));
        // Reads "MYPREF" rather than the prefs file used by FlowersFragment.
        this.prefs = getContext().getSharedPreferences("MYPREF", Context.MODE_PRIVATE);
        // When "item" was never saved the default is 0, so an item is marked only if its getId
        // returns 0.
        this.selectedId = this.prefs.getInt("item", 0);
        // Sets every item's flag, not just the match: true where getId equals selectedId and false
        // elsewhere. If two items shared an id, both would be marked.
        for (int i = 0; i < this.keyBackgrounds.size(); i++) {
            ((KeyBackgroundItem) this.keyBackgrounds.get(i)).setSelected(((KeyBackgroundItem) this.keyBackgrounds.get(i)).getId() == this.selectedId);
        }
        this.recyclerView = view.findViewById(R.id.colorrecyclerView);
        // The adapter is given this list and a context; it is what the RecyclerView draws from.
        this.keyBackgroundAdapter = new KeyBackgroundAdapter(this.keyBackgrounds, getContext());
        // Five columns regardless of screen width, unlike the width-based spans in
        // FlowersFragment.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The default animator animates item changes that the adapter reports.
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.keyBackgroundAdapter);
        return view;
    }
}
