/*
 * Shows a grid of keyboard background pictures and applies the one the user confirms. The grid
 * list is built from two asset folders and the giftheme folder on external storage, both in
 * onCreateView and again in loadBackgrounds. A grid tap opens a confirmation dialog, and its OK
 * button runs ThemeClickListener. That listener may ask about replacing a DIY photo through
 * PositiveClickListener or NegativeClickListener, then calls applyBackground and records the
 * position as the activity result. All of these write to one shared SharedPreferences editor and
 * to static fields of AppSettings.
 */
package app.background;

import ads.AdHelper;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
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
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LoveFragment extends Fragment {
    /**
     * Backing list of the grid: love asset URIs first, then full paths of files in giftheme. Grid
     * positions, including those held by open dialogs and listeners, index into this order.
     */
    ArrayList backgroundItems = new ArrayList();
    Activity activity;
    String[] loveAssetNames;


    /**
     * Filled with URIs from the "background" asset folder. It is never reset here and never added
     * to the grid list, so each listing appends another copy.
     */
    ArrayList backgroundPaths = new ArrayList();
    /**
     * One editor is shared by the fragment and every listener. Values put on it reach storage only
     * at the next apply or commit, and AppSettings.useApply picks which of the two is used.
     */
    SharedPreferences.Editor editor;
    String[] backgroundAssetNames;

    /**
     * Created by applyBackground. It is dismissed by loadBackgrounds, or by the offline branch
     * when no download starts.
     */
    ProgressDialog progressDialog;

    SharedPreferences prefs;

    GridView gridView;

    /**
     * baseName is fileName without its extension. When fileName has no dot after its first
     * character, baseName keeps the value from the previous call.
     */
    String baseName, fileName;
    File themeFile;
    int thumbSize, spacing, columns;
    boolean isPickMode;
    boolean loaded = false;
    private FloatingActionButton fabButton;

    /**
     * Returns the full path of each entry in the giftheme folder. When the folder is missing or
     * unreadable, listFiles returns null and the list comes back empty.
     */
    private ArrayList listThemeFiles() {
        ArrayList paths = new ArrayList();
        String folder = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme";

        File[] files = new File(folder).listFiles();

        if (files != null) {
            for (File file : files) {
                paths.add(folder + "/" + file.getName());
            }
        }

        return paths;
    }

    /**
     * A missing gifthumb folder likewise yields an empty list. The result is stored in
     * AppSettings.thumbNames.
     */
    private ArrayList listThumbFiles() {
        ArrayList names = new ArrayList();
        // Only bare file names are collected here, unlike listThemeFiles which returns full paths.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb").listFiles();

        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }

        return names;
    }

    private String[] listAssets(String assetPath) throws IOException {
        return activity.getAssets().list(assetPath);
    }

    /**
     * Creates the giftheme folder if needed and returns "<baseName>.png" inside it, so baseName
     * must be set first. The file is also cached in themeFile, which the download callback later
     * hands to keepBackground.
     */
    private File getThemeFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }

        themeFile = new File(file.getPath() + File.separator + baseName + ".png");
        return themeFile;
    }

    private void onFabClick(View view) {
        showPopupMenu(view);
    }

    /**
     * Returning true marks the item as handled. Both known items end by dismissing the popup,
     * since popupMenu was set by showPopupMenu before this listener could fire.
     */
    private boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_album:
                openCustomDialog();
                return true;
            case R.id.action_custom:
                popupMenu.dismiss();
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows ThemePickerFragment as a dialog fragment on this fragment's manager and closes the
     * menu that opened it.
     */
    private void openCustomDialog() {
        ThemePickerFragment fragment = new ThemePickerFragment();
        fragment.show(getFragmentManager(), fragment.getTag());
        popupMenu.dismiss();
    }

    private PopupMenu popupMenu;

    /**
     * A new popup is built on every FAB tap. The field keeps the latest one so the menu handlers
     * can dismiss it.
     */
    private void showPopupMenu(View view) {
        popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.bg_fab_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks the user to confirm the background at the tapped position. Because the dialog cannot be
     * cancelled, back presses and outside touches leave it open, and only the two buttons close
     * it.
     */
    public void showThemeDialog(final int position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.theme_dialog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.theme_cancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The listener captures position now, so the rest of the flow applies exactly this grid
        // entry.
        dialog.findViewById(R.id.theme_okbtn).setOnClickListener(new ThemeClickListener(this, position, dialog));
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = dialog.findViewById(R.id.my_template);
        TextView textView = dialog.findViewById(R.id.templateHead);
        // Fills the dialog's template view with a white-background native ad.
        AdHelper.loadNativeAd(getContext(), style, templateView, textView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the grid list and the AppSettings file lists, then refreshes the adapter. It
     * dismisses progressDialog, so it may only run after applyBackground has created that dialog.
     */
    public void loadBackgrounds() {
        backgroundItems = new ArrayList();
        AppSettings.thumbNames = new ArrayList();
        AppSettings.themeFiles = new ArrayList();

        try {
            loveAssetNames = listAssets("backgroundlove");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String file : loveAssetNames) {
            backgroundItems.add("file:///android_asset/backgroundlove/" + file);
        }
        try {
            backgroundAssetNames = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String file : backgroundAssetNames) {
            backgroundPaths.add("file:///android_asset/background/" + file);
        }

        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        // Theme files go after the love assets. With 10 love assets, the first giftheme file is at
        // position 10.
        backgroundItems.addAll(AppSettings.themeFiles);
        progressDialog.dismiss();
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the still-background mode as on and the GIF mode as off, in both memory and
     * preferences, then resolves the chosen entry into AppSettings.selectedBgPath.
     */
    public void applyBackground(int position) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        editor.putBoolean("isBgOn", true);
        editor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
        // The prefix of the entry picks the case: "http" entries are downloaded into giftheme, and
        // any other entry, such as an asset URI or an external storage path, is used as it is.
        if (((String) backgroundItems.get(position)).startsWith("http")) {
            fileName = new File((String) backgroundItems.get(position)).getName();
            // For example, "…/rose.jpg" gives fileName "rose.jpg" and baseName "rose". The picture
            // is then saved and selected as giftheme/rose.png.
            if (fileName.indexOf(".") > 0) {
                baseName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            // When offline nothing is downloaded and the progress dialog is dismissed at once.
            if (AppSettings.isNetworkAvailable(activity)) {
                // The old path is captured before it is overwritten, so the download callback can
                // hand it back if the download fails.
                final String previousPath = AppSettings.selectedBgPath;
                AppSettings.downloadFile = getThemeFile();
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + baseName + ".png";
                AppSettings.selectedBgName = baseName + ".png";
                // The grid is reloaded once the download has finished
                Ion.with(requireContext())
                        .load("http://downloads.example/app/assets/android/hindikeyboard/bg/" + baseName + ".png")
                        .write(AppSettings.downloadFile)
                        .setCallback(new FutureCallback<File>() {
                            @Override
                            public void onCompleted(Exception e, File file) {
                                // A failed download leaves no partial file and keeps the earlier
                                // background.
                                if (e != null) AppSettings.keepBackground(editor, themeFile, previousPath);
                                loadBackgrounds();
                            }
                        });
            } else {
                progressDialog.dismiss();
            }
        } else {
            // Both branches below behave the same; the reload happens before the selection is
            // read, so it relies on the position keeping its meaning after the rebuild.
            if (((String) backgroundItems.get(position)).startsWith("/storage")) {
                loadBackgrounds();
                AppSettings.selectedBgPath = (String) backgroundItems.get(position);
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            } else {
                loadBackgrounds();
                AppSettings.selectedBgPath = (String) backgroundItems.get(position);
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        }
        // This put is not saved here. It is persisted by the apply or commit that each caller runs
        // right after applyBackground.
        editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    ThemeAdapter gridAdapter;
    private int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.theme_fragment, null);
        activity = getActivity();
        AdHelper.AdInitializer.initialize(getActivity());
        // The static temp file lives in app-private storage and is shared with PhotoPickFragment
        // and the DIY screens.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Sizing follows screen width. Width 400 gives 5 columns with thumbSize 197, width 600
        // gives 7 columns with 290, and width 800 gives 12 columns with 430.
        if (AppSettings.screenWidth < 480) {
            columns = 5;
            spacing = 5;
            thumbSize = 197;
        } else if (AppSettings.screenWidth < 700) {
            columns = 7;
            spacing = 5;
            thumbSize = 290;
        } else {
            columns = 12;
            spacing = 6;
            thumbSize = 430;
        }


        // The editor is created once per view and stays in use for the fragment's whole lifetime,
        // including by listeners that outlive a dialog.
        prefs = activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Same listing as loadBackgrounds; the grid list starts empty, so recreating the view
        // without a new fragment lists each picture once.
        backgroundItems = new ArrayList();
        try {
            loveAssetNames = listAssets("backgroundlove");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String file : loveAssetNames) {
            backgroundItems.add("file:///android_asset/backgroundlove/" + file);
        }
        try {
            backgroundAssetNames = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String file : backgroundAssetNames) {
            backgroundPaths.add("file:///android_asset/background/" + file);
        }
        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        backgroundItems.addAll(AppSettings.themeFiles);
        // Settings are loaded after listing, so AppSettings values such as photoSet and useApply
        // are current before any tap can read them.
        AppSettings.loadSettings(activity);

        gridView = view.findViewById(R.id.gridview);
        gridAdapter = new ThemeAdapter();
        gridView.setAdapter(gridAdapter);
        // A tap only opens the confirmation dialog. Nothing is applied until its OK button is
        // pressed.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showThemeDialog(position);
            }
        });

        fabButton = view.findViewById(R.id.fab_button);
        fabButton.setOnClickListener(this::onFabClick);

        return view;
    }

    /**
     * Exposes backgroundItems to the grid, and the item id is simply the position.
     */
    public class ThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return backgroundItems.size();
        }

        @Override
        public Object getItem(int position) {
            return backgroundItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only the image is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_grid, parent, false);
            }
            // Glide accepts both asset URIs and plain file paths from the list. It shows a
            // transparent placeholder while loading and decodes at 500×500 whatever the cell size.
            Glide.with(requireContext()).load((String) backgroundItems.get(position)).placeholder(R.drawable.tranparent_bg).override(500, 500).into((ImageView) convertView.findViewById(R.id.theme_imageview));


            return convertView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A static nested class holds the fragment explicitly, so the Yes/No listeners can reach its
     * editor, activity and isPickMode through it.
     */
    static class ThemeClickListener implements View.OnClickListener{
        final LoveFragment fragment;
        final int position;
        final Dialog dialog;

        ThemeClickListener(LoveFragment fragment, int position, Dialog dialog) {
            this.fragment = fragment;
            this.position = position;
            this.dialog = dialog;
        }

        private static void logMessage() {
            Log.d("LoveFragment", "Customize your keyboard background for free!");
        }


        @Override
        public void onClick(View view) {
            // The toast is shown before anything is applied, including when the Yes/No question
            // still follows.
            View toastView = fragment.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.toast_layout_id));

            CustomTextView toastText = toastView.findViewById(R.id.toast_text);
            toastText.setText("Background Apply Successfully");
            Toast toast = new Toast(fragment.getContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.setView(toastView);
            toast.show();

            // Choosing a background clears the colour-code mode in memory. The matching preference
            // is saved by the apply or commit below.
            AppSettings.bgChanged = true;
            AppSettings.colorCodeChanged = false;
            fragment.editor.putBoolean("isColorCodeChange", false);
            // When a DIY photo is set, the user must choose whether it is replaced, and the work
            // continues in PositiveClickListener or NegativeClickListener. Otherwise the
            // background is applied immediately.
            if (AppSettings.photoSet) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setCancelable(false);
                builder.setMessage(R.string.diy_set).setPositiveButton("Yes", new PositiveClickListener(this))
                        .setNegativeButton("No", new NegativeClickListener(this))
                        .show();
            } else {

                fragment.applyBackground(position);
                if (AppSettings.useApply) {
                    fragment.editor.apply();
                } else {
                    fragment.editor.commit();
                }
                // The result carries the chosen grid position.
                if (!fragment.isPickMode) {
                    Intent result = new Intent();
                    result.putExtra("selected", position);
                    fragment.activity.setResult(Activity.RESULT_OK, result);
                }
            }
            // This save also persists isColorCodeChange in the photo branch, where nothing else is
            // saved before the user answers.
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            // The confirmation dialog closes at once, even while the Yes/No alert is still waiting
            // for an answer.
            this.dialog.dismiss();
            // An interstitial is shown first, and the log line runs after it.
            AdHelper.AdInitializer.showAdThen(fragment.getActivity(),
                    () -> logMessage()
            );
        }
    }

    /**
     * "Yes" drops the DIY photo in favour of the chosen background.
     */
    static class PositiveClickListener implements DialogInterface.OnClickListener {
        final ThemeClickListener listener;

        PositiveClickListener(ThemeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The position is saved as theme_no before the photo flag is cleared. Both are
            // persisted before applyBackground runs, so it sees photoSet already false.
            listener.fragment.editor.putInt("theme_no", listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            listener.fragment.editor.putBoolean("isPhotoSet", false);
            AppSettings.photoSet = false;
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            // The save after this call also persists the SelectedBgPath that applyBackground put
            // on the editor.
            listener.fragment.applyBackground(listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            // The result carries the grid position as "selected".
            if (!listener.fragment.isPickMode) {
                Intent result = new Intent();
                result.putExtra("selected", listener.position);
                listener.fragment.activity.setResult(Activity.RESULT_OK, result);
            }
        }
    }

    /**
     * "No" records the position as theme_no and reports it as the result. It neither clears the
     * photo flag nor calls applyBackground, so the current background stays in place.
     */
    static class NegativeClickListener implements DialogInterface.OnClickListener {
        final ThemeClickListener listener;
        NegativeClickListener(ThemeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            listener.fragment.editor.putInt("theme_no", listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            if (!listener.fragment.isPickMode) {
                Intent result = new Intent();
                result.putExtra("selected", listener.position);
                listener.fragment.activity.setResult(Activity.RESULT_OK, result);
            }
        }
    }
}
