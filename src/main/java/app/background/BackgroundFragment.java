/*
 * Shows a grid of keyboard background images and applies the one the user picks. The grid holds
 * image URIs from the bundled "backgroundmblank" asset folder, followed by images in the app's
 * external "giftheme" folder. Tapping a cell opens a dialog with a native ad. Choosing Apply goes
 * through ApplyClickListener, and through YesClickListener when a photo is set, into
 * applyBackground. applyBackground stores the choice in AppSettings static fields and in one
 * shared SharedPreferences editor, downloads remote images with Ion, and rebuilds the list.
 * onCreateView must run first, because it creates the editor, the adapter and the list that every
 * listener reads.
 */
package app.background;

import ads.AdHelper;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import settings.AppSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundFragment extends Fragment {

    /**
     * Counts Apply taps between ads; ApplyClickListener resets it to 0 each time it reaches 1.
     */
    private int clickCount = 0;
    private AdHelper adHelper;
    private FloatingActionButton fabMenu;
    /**
     * Kept as a field so the menu-item handlers can dismiss the popup after a choice.
     */
    private PopupMenu popupMenu;

    private void onFabClicked(View v) {
        showPopupMenu(v);
    }

    private void showPopupMenu(View v) {
        popupMenu = new PopupMenu(requireContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_diy_fab, popupMenu.getMenu());

        // Handle menu item click
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClicked);

        // Show the menu
        popupMenu.show();
    }

    /**
     * Returning true marks the item as handled; an id other than the two menu entries returns
     * false and is left to the default handling.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.fabone) {
            showPickerDialog();
            return true;
        } else if (id == R.id.fabtwo) {
            // Dismiss the menu
            popupMenu.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The picker dialog is shown first and the popup is closed afterwards, so the popup never
     * stays open behind the dialog.
     */
    private void showPickerDialog() {
        ThemePickerFragment dialog = new ThemePickerFragment();
        dialog.show(getFragmentManager(), dialog.getTag());
        popupMenu.dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    boolean isEmbedded;
    ProgressDialog progressDialog;
    /**
     * Grid data in display order: blank asset URIs first, then the full paths of theme files. A
     * grid position indexes straight into this list.
     */
    ArrayList backgroundPaths = new ArrayList();
    ArrayList assetPaths = new ArrayList();
    String[] backgroundFiles;
    String[] blankBackgroundFiles;
    int rowCount, spanCount;
    int thumbHeight;
    /**
     * Reads backgroundPaths from the fragment on each call, so a reassigned list appears only
     * after notifyDataSetChanged.
     */
    BackgroundAdapter adapter;
    String baseName;
    String fileName;
    boolean isBusy = false;
    File themeFile;
    GridView gridView;
    Activity activity;
    SharedPreferences prefs;
    /**
     * One editor shared by every listener; values put on it are only saved at the next apply() or
     * commit(), and AppSettings.useApply chooses between them.
     */
    SharedPreferences.Editor editor;

    /**
     * Returns absolute paths, which Glide can load directly; an empty or missing folder gives an
     * empty list because listFiles returns null.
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
     * Unlike listThemeFiles, this returns bare file names from the "gifthumb" folder, not full
     * paths.
     */
    private ArrayList listThumbFiles() {
        ArrayList names = new ArrayList();
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb").listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        return names;
    }


    private String[] listAssets(String folder) throws IOException {
        return activity.getAssets().list(folder);
    }

    /**
     * Creates the "giftheme" folder if needed and names the file after baseName, so baseName must
     * be set first; "ocean" gives ".../giftheme/ocean.png". The result is also kept in themeFile
     * for the download callback.
     */
    private File createThemeFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        themeFile = new File(dir.getPath() + File.separator + baseName + ".png");
        return themeFile;
    }

    class CancelDialogClickListener implements View.OnClickListener {
        final Dialog dialog;

        CancelDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view) {
            // Canceling the apply dialog always shows an interstitial ad through adHelper.
            dialog.dismiss();
            adHelper.showAd();
        }
    }


    /**
     * Backs the grid with backgroundPaths; the item id is just the position.
     */
    public class BackgroundAdapter extends BaseAdapter {
        BackgroundAdapter() {
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return backgroundPaths.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(final int position) {
            return backgroundPaths.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled cell when the grid passes one, and inflates a new cell only when
            // none is given.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false);
            }

            Glide.with(requireContext()).load((String) backgroundPaths.get(position)).placeholder(R.drawable.ad_button_bg).
                    override(500, 500).
                    into((ImageView) view.findViewById(R.id.preview));
            return view;
        }
    }

    /**
     * Rebuilds the grid list in the same order as onCreateView and dismisses the progress dialog,
     * so progressDialog must already exist; applyBackground creates it. Images from the
     * "background" asset folder go into assetPaths and not into the grid.
     */
    public void reloadBackgrounds() {
        backgroundPaths = new ArrayList();
        AppSettings.thumbNames = new ArrayList();
        AppSettings.themeFiles = new ArrayList();
        try {
            blankBackgroundFiles = listAssets("backgroundmblank");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : blankBackgroundFiles) {
            backgroundPaths.add("file:///android_asset/backgroundmblank/" + name);
        }
        try {
            backgroundFiles = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : backgroundFiles) {
            assetPaths.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        backgroundPaths.addAll(AppSettings.themeFiles);
        progressDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a blocking progress dialog and marks the static background on and GIF off. It then
     * branches on the path prefix: remote paths are downloaded first, and local paths rebuild the
     * list at once.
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
        if (((String) backgroundPaths.get(position)).startsWith("http")) {
            fileName = new File((String) backgroundPaths.get(position)).getName();
            if (fileName.indexOf(".") > 0) {
                baseName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            // Without storage permission nothing is downloaded, selectedBgPath is not updated, and
            // the progress dialog is dismissed at once.
            if (AppSettings.hasStoragePermission(activity)) {
                // Captured before selectedBgPath is overwritten so the download callback can fall
                // back to it.
                final String previousPath = AppSettings.selectedBgPath;
                AppSettings.downloadFile = createThemeFile();
                // Points at the same file createThemeFile just returned, and is set before the
                // download finishes.
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + baseName + ".png";
                AppSettings.selectedBgName = baseName + ".png";
                // The file is fetched from the remote folder by baseName and written to
                // AppSettings.downloadFile; the callback runs when the transfer ends, whether it
                // succeeded or failed.
                Ion.with(requireContext()).load("http://assets.example/app/assets/android/hindikeyboard/bg/" + baseName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception exception, File result) {
                        onFileDownloaded(exception, result);
                    }

                    public void onFileDownloaded(Exception e, File result) {
                        // A failed download leaves no partial file and keeps the earlier background.
                        if (e != null) AppSettings.keepBackground(editor, themeFile, previousPath);
                        // Runs after both success and failure, which shows the new file in the
                        // grid and dismisses the progress dialog.
                        reloadBackgrounds();
                    }
                });
            } else {
                progressDialog.dismiss();
            }
        } else if (((String) backgroundPaths.get(position)).startsWith("/storage")) {
            // The list is rebuilt, and the progress dialog dismissed, before position is read, so
            // position is looked up in the rebuilt list.
            reloadBackgrounds();
            AppSettings.selectedBgPath = (String) backgroundPaths.get(position);
            if (AppSettings.useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        } else {
            reloadBackgrounds();
            AppSettings.selectedBgPath = (String) backgroundPaths.get(position);
            if (AppSettings.useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
        // Not saved here: the callers ApplyClickListener and YesClickListener call apply or commit
        // after applyBackground returns, and that stores this value.
        editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    /**
     * setCancelable(false) means only the Cancel and Apply views close the dialog. The native ad
     * loads into the template after the dialog is shown.
     */
    public void showApplyDialog(int position) {
        Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dynamic_ad_dialog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.txt_cancel).setOnClickListener(new CancelDialogClickListener(dialog));
        dialog.findViewById(R.id.txt_apply).setOnClickListener(new ApplyClickListener(this, position, dialog));
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = dialog.findViewById(R.id.my_template);
        TextView adLabel = dialog.findViewById(R.id.txtAd);
        AdHelper.loadNativeAd(getContext(), style, templateView, adLabel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid starts from the asset and theme folders; each later reloadBackgrounds call also
        // dismisses progressDialog.
        View v = inflater.inflate(R.layout.fragment_background, null);
        activity = getActivity();
        adHelper = new AdHelper(getActivity());

        // Gives DiyCustomActivity a fixed temp photo file in app-internal storage.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");


        // Size tiers by screen width: a width of 600 falls in the middle tier, which gives 7
        // columns, 5 rows and a thumb height of 290.
        if (AppSettings.screenWidth < 480) {
            spanCount = 5;
            rowCount = 5;
            thumbHeight = 197;
        } else if (AppSettings.screenWidth < 700) {
            spanCount = 7;
            rowCount = 5;
            thumbHeight = 290;
        } else {
            spanCount = 12;
            rowCount = 6;
            thumbHeight = 430;
        }

        prefs = activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();

        backgroundPaths = new ArrayList();
        try {
            blankBackgroundFiles = listAssets("backgroundmblank");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : blankBackgroundFiles) {
            backgroundPaths.add("file:///android_asset/backgroundmblank/" + name);
        }
        try {
            backgroundFiles = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : backgroundFiles) {
            assetPaths.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        backgroundPaths.addAll(AppSettings.themeFiles);
        // Loads the saved settings after the list is built and before the grid and its listeners
        // are attached.
        AppSettings.loadSettings(activity);

        gridView = v.findViewById(R.id.gridView);
        adapter = new BackgroundAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showApplyDialog(position);
            }
        });

        // FAB click listener
        fabMenu = v.findViewById(R.id.fabmenu);
        fabMenu.setOnClickListener(this::onFabClicked);

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static, so it reaches the fragment only through the stored reference; position and dialog
     * are fixed when the Apply dialog opens.
     */
    static class ApplyClickListener implements View.OnClickListener {

        final BackgroundFragment fragment;
        final int position;
        final Dialog dialog;

        ApplyClickListener(BackgroundFragment fragment, int position, Dialog dialog) {
            this.fragment = fragment;
            this.position = position;
            this.dialog = dialog;
        }

        public void onClick(View view) {

            // The success toast appears before any background work starts, including when the
            // remove-photo prompt is still to be answered.
            LayoutInflater inflater = fragment.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_set_color, (ViewGroup) view.findViewById(R.id.custom_toast_container));
            CustomTextView popupText = (CustomTextView) layout.findViewById(R.id.popuptext);
            popupText.setText("Background Apply Successfully");
            Toast toast = new Toast(fragment.getContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.setView(layout);
            toast.show();
            AppSettings.bgChanged = true;
            AppSettings.colorCodeChanged = false;
            fragment.editor.putBoolean("isColorCodeChange", false);

            // With a photo set, applying is left to the Yes or No choice in the prompt; otherwise
            // it happens at once.
            if (AppSettings.photoSet) {
                AlertDialog.Builder adb = new AlertDialog.Builder(fragment.activity);
                adb.setCancelable(false);
                adb.setMessage(R.string.remove_photo_message).setPositiveButton("Yes", new YesClickListener(this)).setNegativeButton("No", new CancelClickListener(this)).show();
            } else {
                fragment.applyBackground(position);
                if (AppSettings.useApply) {
                    fragment.editor.apply();
                } else {
                    fragment.editor.commit();
                }
                // isEmbedded defaults to false, and in that case the host activity gets RESULT_OK
                // with the chosen position under "selected".
                if (!fragment.isEmbedded) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("selected", position);
                    fragment.activity.setResult(Activity.RESULT_OK, resultIntent);

                }
            }

            // Saves whatever the branch above left pending on the shared editor, including
            // "isColorCodeChange".
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            dialog.dismiss();
            // The count goes 0 to 1, the check matches, and it resets to 0, so an ad is requested
            // after every Apply tap.
            fragment.clickCount++;
            if (fragment.clickCount == 1) {
                fragment.clickCount = 0;
                fragment.adHelper.showAd();
            }
        }
    }

    /**
     * Handles "Yes" on the remove-photo prompt: stores the grid position as "theme_no" and clears
     * the photo flag, both in prefs and in AppSettings.
     */
    static class YesClickListener implements DialogInterface.OnClickListener {

        final ApplyClickListener listener;

        YesClickListener(ApplyClickListener listener) {
            this.listener = listener;
        }

        public void onClick(DialogInterface dialog, int which) {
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
            // The editor is saved again after applyBackground, because applyBackground puts
            // "SelectedBgPath" without saving it.
            listener.fragment.applyBackground(listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            // Reports the chosen position to the host activity, just as the no-photo path in
            // ApplyClickListener does.
            if (!listener.fragment.isEmbedded) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selected", listener.position);
                listener.fragment.activity.setResult(Activity.RESULT_OK, resultIntent);
            }
        }
    }

    /**
     * Handles "No" on the remove-photo prompt: the background is not applied, and only the grid
     * position is stored.
     */
    static class CancelClickListener implements DialogInterface.OnClickListener {

        /**
         * Gives access to the fragment and the grid position that the Apply dialog was opened for.
         */
        final ApplyClickListener listener;

        CancelClickListener(ApplyClickListener listener) {
            this.listener = listener;
        }

        /**
         * Saves "theme_no" for the chosen position, but leaves the photo flag and the current
         * background unchanged.
         */
        public void onClick(DialogInterface dialog, int which) {
            listener.fragment.editor.putInt("theme_no", listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            if (!listener.fragment.isEmbedded) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selected", listener.position);
                listener.fragment.activity.setResult(Activity.RESULT_OK, resultIntent);
            }
        }
    }
}
