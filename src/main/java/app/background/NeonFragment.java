/*
 * Shows a grid of background images and applies the one the user picks. onCreateView builds
 * bgPaths from the backgroundneon asset folder followed by files found in the external giftheme
 * folder, and BackgroundAdapter draws each entry with Glide. A grid tap opens the reward dialog,
 * whose Done button runs ThemeClickListener, which may first ask a Yes/No question through
 * AdConfirmListener or AdDenyListener before calling applyBackground. applyBackground opens a
 * progress dialog, stores flags through the single shared editor, picks a branch by the path's
 * prefix, and relies on loadBackgrounds to rebuild the list and close that dialog. Much of the
 * state lives in static AppSettings fields shared with other screens, and the floating button
 * opens a popup menu that can launch ThemePickerFragment.
 */
package app.background;

import ads.AdHelper;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of keyboard backgrounds: bundled neon assets first, then downloaded themes. Tapping a
 * cell opens a reward dialog, and confirming it applies that background and stores it in the
 * shared preferences editor.
 */
public class NeonFragment extends Fragment {
    /**
     * Created once in onCreateView; the fragment and all three listener classes write through the
     * same editor, so puts pile up until the next apply or commit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Activity activity;
    GridView gridView;
    /**
     * The grid's only data source: neon asset URIs first, then downloaded theme paths, so a grid
     * position indexes this list directly.
     */
    ArrayList bgPaths = new ArrayList<>();
    /**
     * Gets the background-folder asset URIs, but the grid reads only bgPaths.
     */
    ArrayList bgList = new ArrayList<>();
    BackgroundAdapter adapter;
    private FloatingActionButton floatingButton;
    private PopupMenu popupMenu;
    private AdHelper adLoader;
    /**
     * rowCount, columnCount and itemSize are chosen from the screen width in onCreateView.
     */
    int rowCount;
    int columnCount;
    /**
     * baseName names the downloaded png; when fileName has no dot after its first character,
     * baseName keeps its earlier value.
     */
    String fileName, baseName;
    /**
     * Created in applyBackground and closed either by loadBackgrounds or by the no-network branch.
     */
    ProgressDialog progressDialog;
    boolean isEmbedded;
    /**
     * Holds the file last built by getThemeFile; a failed download passes it to keepBackground.
     */
    File tempFile;
    int itemSize;
    boolean isLoaded = false;
    String[] backgroundAssets;
    String[] neonAssets;

    // Gives ThemeClickListener access to the private ad helper
    static AdHelper getAdLoader(NeonFragment fragment) {
        return fragment.adLoader;
    }

    private ArrayList listThemeFiles() {
        ArrayList result = new ArrayList();
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list; the entries follow listFiles order and are not sorted.
        String targetPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme";
        File dir = new File(targetPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                result.add(targetPath + "/" + file.getName());
            }
        }
        return result;
    }

    private ArrayList listThumbFiles() {
        ArrayList result = new ArrayList();
        // Returns bare file names, unlike listThemeFiles, which returns full paths.
        String targetPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb";
        File dir = new File(targetPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                result.add(file.getName());
            }
        }
        return result;
    }


    private String[] listAssets(String assetFolder) throws IOException {
        return activity.getAssets().list(assetFolder);
    }

    /**
     * Creates the giftheme folder if needed and reads baseName, so baseName must be set before the
     * call; the result is also kept in tempFile.
     */
    private File getThemeFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }
        // With baseName "neon12" this gives .../giftheme/neon12.png, the same path applyBackground
        // stores as selectedBgPath.
        tempFile = new File(file.getPath() + File.separator + baseName + ".png");
        return tempFile;
    }

    private void onFabClick(View view) {
        showThemeMenu(view); // Show the popup menu when the FAB is clicked
    }

    // Method to handle menu item click events
    private boolean onMenuItemSelected(MenuItem item) {
        // Returning true marks the item as handled; other items fall through to false.
        switch (item.getItemId()) {
            case R.id.menu_extra_colors:
                openExtraDialog();
                return true;
            case R.id.menu_none:
                // The "none" item only closes the menu.
                popupMenu.dismiss();
                return true;
            default:
                return false;
        }
    }

    // Method to open the theme picker dialog
    private void openExtraDialog() {
        ThemePickerFragment themePickerDialog = new ThemePickerFragment();
        themePickerDialog.show(getParentFragmentManager(), themePickerDialog.getTag());
        popupMenu.dismiss();
    }

    // Method to show the PopupMenu anchored to the FAB
    private void showThemeMenu(View anchorView) {
        // A new menu is built on each click; the field keeps the current one so the item handlers
        // can dismiss it.
        popupMenu = new PopupMenu(requireContext(), anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.theme_menu, popupMenu.getMenu()); // Inflate the menu
        popupMenu.setOnMenuItemClickListener(this::onMenuItemSelected); // Set menu item click listener
        popupMenu.show(); // Show the PopupMenu
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The grid position is carried into ThemeClickListener and later used to index bgPaths.
     */
    public void showRewardDialog(int position) {
        // The dialog captures position, so Done later applies the cell that was tapped even if the
        // grid reloads in between.
        Dialog dialog = new Dialog(this.getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android needs window features requested before content is set, so this must stay ahead
        // of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_handler_reward);
        // Back and outside taps are ignored; only ivClose or ivDone close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing without choosing still triggers an ad load.
                adLoader.loadAd();
            }
        });
        dialog.findViewById(R.id.ivDone).setOnClickListener(new ThemeClickListener(this, position, dialog));
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = dialog.findViewById(R.id.my_templates);
        TextView textView = dialog.findViewById(R.id.ad_attribution);
        // Fills the dialog's native ad template, drawn on a white background.
        AdHelper.showNativeAd(getContext(), style, templateView, textView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requires progressDialog and adapter to exist, since it closes the first and notifies the
     * second; it is only reached after applyBackground has created the dialog.
     */
    public void loadBackgrounds() {
        // Fresh lists replace the old ones, so a reload does not duplicate grid entries.
        bgPaths = new ArrayList<>();
        AppSettings.thumbNames = new ArrayList();
        AppSettings.themeFiles = new ArrayList();

        try {
            neonAssets = listAssets("backgroundneon");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String file : neonAssets) {
            bgPaths.add("file:///android_asset/backgroundneon/" + file);
        }

        try {
            backgroundAssets = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String file : backgroundAssets) {
            bgList.add("file:///android_asset/background/" + file);
        }

        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        // Downloaded themes come after the neon assets, so their grid positions begin at
        // neonAssets.length.
        bgPaths.addAll(AppSettings.themeFiles);
        // Ends the wait that applyBackground started.
        progressDialog.dismiss();
        // Makes the grid read getCount again against the rebuilt list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a blocking progress dialog. Every branch that calls loadBackgrounds dismisses it. With
     * no network on the http branch, loadBackgrounds is never called, so it is dismissed there.
     */
    public void applyBackground(int position) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // These flags are set and persisted before branching, so they stay stored even if the
        // download later fails or there is no network.
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        editor.putBoolean("isBgOn", true);
        editor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
        if (((String) bgPaths.get(position)).startsWith("http")) {
            fileName = new File((String) bgPaths.get(position)).getName();
            // Example: fileName "neon12.png" has its dot at index 6, so baseName becomes "neon12";
            // for ".png" the index is 0 and baseName keeps its earlier value.
            if (fileName.indexOf(".") > 0) {
                baseName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            if (AppSettings.isNetworkAvailable(activity)) {
                // Captured before selectedBgPath is overwritten below, so the failure path can
                // restore it.
                final String previousPath = AppSettings.selectedBgPath;
                AppSettings.downloadFile = getThemeFile();
                // Set before the download finishes, so the new path is already in place while Ion
                // writes the file.
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + baseName + ".png";
                AppSettings.selectedBgName = baseName + ".png";
                // Ion writes the response into downloadFile in the background; the progress dialog
                // stays open until the callback reaches loadBackgrounds.
                Ion.with(requireContext()).load("http://downloads.example/app/assets/android/hindikeyboard/bg/" + baseName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File response) {
                        // The list is reloaded whether or not the download succeeded.
                        onDownloaded(e, response);
                    }

                    public void onDownloaded(Exception e, File response) {
                        // A failed download leaves no partial file and keeps the earlier background.
                        if (e != null) AppSettings.keepBackground(editor, tempFile, previousPath);
                        loadBackgrounds();
                    }
                });
            } else {
                // Without network only the dialog closes; the isBgOn and isGifOn values stored
                // above remain.
                progressDialog.dismiss();
            }
        } else if (((String) bgPaths.get(position)).startsWith("/storage")) {
            // bgPaths is rebuilt before it is read below. Because listing returns the same entries
            // in the same order, the position still points to the item that was tapped.
            loadBackgrounds();
            // Read after the reload, so it indexes the rebuilt list.
            AppSettings.selectedBgPath = (String) bgPaths.get(position);
            if (AppSettings.useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        } else {
            // Asset entries need no download; the list is reloaded here only so the progress
            // dialog is closed.
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) bgPaths.get(position);
            if (AppSettings.useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
        // This put is not written here; the apply or commit that callers run right after
        // applyBackground saves it. On the http branch it runs before the download has finished.
        editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the returned view is attached by the fragment host.
        View view = inflater.inflate(R.layout.fragment_background, null);
        activity = getActivity();
        adLoader = new AdHelper(getActivity());
        // Sets a shared static path to temp_photo.jpeg in app-private storage for
        // DiyCustomActivity.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Example: a screenWidth of 600 skips the first test, passes the second, and gives 5 rows,
        // 7 columns and an item size of 290.
        if (AppSettings.screenWidth < 480) {
            rowCount = 5;
            columnCount = 5;
            itemSize = 197;
        } else if (AppSettings.screenWidth < 700) {
            rowCount = 5;
            columnCount = 7;
            itemSize = 290;
        } else {
            rowCount = 6;
            columnCount = 12;
            itemSize = 430;
        }

        prefs = activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        bgPaths = new ArrayList<>();
        // Builds the same list as loadBackgrounds inline, because calling it here would use
        // progressDialog and adapter while both are still null.
        try {
            neonAssets = listAssets("backgroundneon");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String file : neonAssets) {
            bgPaths.add("file:///android_asset/backgroundneon/" + file);
        }

        try {
            backgroundAssets = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String file : backgroundAssets) {
            bgList.add("file:///android_asset/background/" + file);
        }

        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        bgPaths.addAll(AppSettings.themeFiles);
        // Settings are loaded after the theme lists are placed in AppSettings.
        AppSettings.loadSettings(activity);
        gridView = view.findViewById(R.id.gridView);
        adapter = new BackgroundAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked grid position goes straight into the dialog and later indexes
                // bgPaths.
                showRewardDialog(position);
            }
        });
        floatingButton = view.findViewById(R.id.filterFab);
        // The floating button opens the theme popup menu.
        floatingButton.setOnClickListener(this::onFabClick);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows bgPaths, which loadBackgrounds replaces, so notifyDataSetChanged must follow
            // each rebuild.
            return bgPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return bgPaths.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Item ids are positions, matching how the click listener indexes bgPaths.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled cell when the grid passes one, and inflates a new cell only when
            // it does not.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false);
            }
            // Glide accepts asset URIs and plain file paths alike; images are decoded at 500 by
            // 500 pixels no matter what itemSize is.
            Glide.with(requireContext())
                    .load((String) bgPaths.get(position))
                    .placeholder(R.drawable.bg_text_social_bg) // Optional placeholder
                    .override(500, 500) // Adjust size as needed
                    .into((ImageView) view.findViewById(R.id.image));
            return view;
        }
    }

    /**
     * Handles ivDone in the reward dialog. It shows a toast, then either asks whether to replace
     * the set photo or applies the background at position right away.
     */
    static class ThemeClickListener implements View.OnClickListener {
        /**
         * All three are fixed at construction and read later by AdConfirmListener and
         * AdDenyListener.
         */
        final NeonFragment fragment;
        final int position;
        final Dialog dialog;

        ThemeClickListener(NeonFragment fragment, int position, Dialog dialog) {
            this.fragment = fragment;
            this.position = position;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            View toastView = fragment.getLayoutInflater().inflate(R.layout.custom_toast_bottom, (ViewGroup) view.findViewById(R.id.toast_layout_root));
            ((CustomTextView) toastView.findViewById(R.id.message)).setText("Background Apply Successfully");
            Toast toast = new Toast(fragment.getContext());
            toast.setDuration(Toast.LENGTH_LONG);
            // The toast appears 150 pixels above the bottom edge.
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.setView(toastView);
            toast.show();


            // Marks that a background was chosen and clears the color-code choice, both in memory
            // and in a pending editor put.
            AppSettings.bgChanged = true;
            AppSettings.colorCodeChanged = false;
            fragment.editor.putBoolean("isColorCodeChange", false);
            // When a photo is set, the background is applied only after the user taps Yes. Tapping
            // No applies nothing.
            if (AppSettings.photoSet) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setCancelable(false);
                builder.setMessage(R.string.ad_dialog_message)
                        .setPositiveButton("Yes", new AdConfirmListener(this))
                        .setNegativeButton("No", new AdDenyListener(this))
                        .show();
            } else {
                // The apply or commit that follows also saves the SelectedBgPath put that
                // applyBackground makes last.
                fragment.applyBackground(position);
                if (AppSettings.useApply) {
                    fragment.editor.apply();
                } else {
                    fragment.editor.commit();
                }
                // When not embedded, the host activity gets the position as its result.
                if (!fragment.isEmbedded) {
                    Intent intent = new Intent();
                    intent.putExtra("selected", position);
                    // The host receives the selected grid position in the result.
                    fragment.activity.setResult(Activity.RESULT_OK, intent);
                }
            }
            // Both branches close the reward dialog and load an ad, even while the Yes/No question
            // is still open.
            dialog.dismiss();
            NeonFragment.getAdLoader(fragment).loadAd();
        }
    }

    /**
     * Handles the photo question's Yes. It saves the theme number, clears the photo flag so later
     * taps skip the prompt, then applies the background.
     */
    static class AdConfirmListener implements DialogInterface.OnClickListener {
        final ThemeClickListener listener;

        AdConfirmListener(ThemeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The theme number saved is the grid position, not a separate id.
            listener.fragment.editor.putInt("theme_no", listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            // Clearing the flag means a later Done tap skips the question and applies at once.
            listener.fragment.editor.putBoolean("isPhotoSet", false);
            AppSettings.photoSet = false;
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            // Applied after the two saves above, so the follow-up apply below only needs to save
            // the SelectedBgPath put.
            listener.fragment.applyBackground(listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            if (!listener.fragment.isEmbedded) {
                Intent intent = new Intent();
                intent.putExtra("selected", listener.position);
                // Sends the same result ThemeClickListener sends on its direct branch.
                listener.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Handles the photo question's No. It only logs and shows a toast, and changes no settings.
     */
    static class AdDenyListener implements DialogInterface.OnClickListener {
        final ThemeClickListener listener;

        AdDenyListener(ThemeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog closes on its own after a button tap, so this listener only logs and
            // shows a short message.
            Log.d("NeonFragment", "المستخدم رفض مشاهدة الإعلان، لن يتم منح الخلفية.");
            Toast.makeText(listener.fragment.getActivity(), "يجب مشاهدة الإعلان للحصول على الخلفية.", Toast.LENGTH_SHORT).show();
        }
    }
}
