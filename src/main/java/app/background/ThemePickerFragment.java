package app.background;

import app.models.KeyBackgroundItem;
import app.layouts.KeyBackgroundAdapter;
import com.norroro.emojio.key.keyboard.R;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Dialog grid of drawable key backgrounds. The one whose id matches the stored "item" preference
 * is marked selected.
 */
public class ThemePickerFragment extends DialogFragment {

    public static boolean dialogShown = false;
    ArrayList colorItems;
    KeyBackgroundAdapter colorAdapter;
    RecyclerView recyclerView;
    int selectedIndex;
    SharedPreferences prefs;

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Sizes the dialog relative to the screen. For example, 1080x1920 gives 972x1152.
        int dialogWidth = (int) (((double) screenWidth) * 0.9d);
        int dialogHeight = (int) (((double) screenHeight) * 0.6d);
        // The dialog can be absent, so the null check guards setLayout.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            // 17 is Gravity.CENTER.
            dialog.getWindow().setGravity(17);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_color_grid, null);
        // Built fresh on every view creation, so selection flags never carry over between
        // openings.
        this.colorItems = new ArrayList();
        this.colorItems.clear();
        // Display order follows this add order. The adapter receives indices in this order.
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bg, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd2, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd4, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd5, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd6, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd7, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd8, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd9, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd10, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bgbd11, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr1, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr2, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr3, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr4, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr5, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr6, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr7, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr8, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr9, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr10, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr11, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr12, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr13, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr14, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr15, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr16, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr17, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr18, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr19, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr20, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr21, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr22, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr23, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr24, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr25, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr26, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr27, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr28, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr29, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr30, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr31, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr32, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr33, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr34, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr35, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr36, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr37, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr38, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr39, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr40, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr41, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr42, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr43, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr44, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr45, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr46, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr47, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr48, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr49, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr50, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr51, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr52, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr53, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr54, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr55, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr57, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr58, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr60, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr61, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr64, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr65, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr66, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr67, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr68, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr69, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr70, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr71, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr72, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr73, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr74, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr75, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr76, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr77, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr78, false));
        this.colorItems.add(new KeyBackgroundItem(R.drawable.baa_bglr79, false));
        // Reads "MYPREF" rather than the prefs file used by BackgroundFragment2.
        this.prefs = getContext().getSharedPreferences("MYPREF", 0);
        // With no stored value the default is 0. An item is then selected only if one has id 0.
        this.selectedIndex = this.prefs.getInt("item", 0);
        // Selection compares getId() with the stored value, not list positions. Every item whose
        // id matches is marked.
        for (int i = 0; i < this.colorItems.size(); i++) {
            ((KeyBackgroundItem) this.colorItems.get(i)).setSelected(((KeyBackgroundItem) this.colorItems.get(i)).getId() == this.selectedIndex);
        }
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.colorrecyclerView);
        this.colorAdapter = new KeyBackgroundAdapter(this.colorItems, getContext());
        // Five columns regardless of screen width, unlike the width-based spans in
        // BackgroundFragment2.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.colorAdapter);
        return inflate;
    }
}
