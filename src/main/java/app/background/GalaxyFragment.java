/*
 * Shows a grid of background images for the keyboard and applies the one the user picks. The
 * grid's items list joins backgroundgalaxy asset paths with files found in the app's external
 * giftheme folder, and BackgroundAdapter draws them with Glide. A tap opens a confirmation dialog
 * with a native ad. Its yes button runs ApplyClickListener, which asks through YesClickListener or
 * NoClickListener when a photo background is set and otherwise calls applyBackground directly.
 * applyBackground updates static AppSettings fields and stages values on one shared
 * SharedPreferences editor that each step flushes with apply or commit. For remote images it
 * downloads with Ion and then reloads the list.
 */
package app.background;

import ads.AdHelper;
import settings.AppSettings;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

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

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalaxyFragment extends Fragment {

    Activity activity;
    GridView gridView;
    /**
     * Paths shown in the grid, in order: every backgroundgalaxy asset, then every giftheme file; a
     * grid position and the "selected" result extra both index this list.
     */
    ArrayList items = new ArrayList();
    /**
     * Paths under the background asset folder; the adapter reads only items, so these are not
     * drawn in the grid.
     */
    ArrayList assetItems = new ArrayList();
    BackgroundAdapter adapter;
    boolean loaded = false;
    private AdHelper adHelper;
    /**
     * Set in onCreateView from AppSettings.screenWidth, together with gridColumns and imageHeight.
     */
    int gridRows;
    int imageHeight;
    int gridColumns;
    private PopupMenu popupMenu;
    String[] galaxyNames;
    String[] backgroundNames;
    /**
     * Name of the remote image without its extension; getThemeFile and the saved path in
     * applyBackground build <name>.png from it.
     */
    String backgroundName;
    /**
     * One editor kept for the fragment's life: puts from every method stage on it, and each apply
     * or commit writes all values staged since the last write, including ones staged by an earlier
     * call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    String fileName;
    /**
     * Download target chosen by getThemeFile; the Ion callback passes it to
     * AppSettings.keepBackground when the download reports an exception.
     */
    File targetFile;
    ProgressDialog progressDialog;
    boolean isPickerMode;

    /**
     * Lists the giftheme folder under the app's external data directory and returns full paths
     * such as <folder>/blue.png; when listFiles returns null, as for a missing folder, the list is
     * empty.
     */
    private ArrayList getThemePaths() {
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
     * Same scan as getThemePaths but over gifthumb, keeping only bare file names such as blue.png.
     */
    private ArrayList getThumbNames() {
        ArrayList names = new ArrayList();
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb").listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /**
     * Returns the entry names in an assets folder; it reads the activity field, so it works only
     * after onCreateView has set it.
     */
    private String[] listAssets(String assetPath) throws IOException {
        return this.activity.getAssets().list(assetPath);
    }

    /**
     * Creates the giftheme folder when absent, then both stores and returns
     * <folder>/<backgroundName>.png, so backgroundName must be set before the call.
     */
    private File getThemeFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }
        this.targetFile = new File(file.getPath() + File.separator + this.backgroundName + ".png");
        return this.targetFile;
    }

    private void onMoreClick(View view) {
        showPopupMenu(view);
    }

    /**
     * Returning false for unknown ids leaves the click unconsumed; close uses popupMenu, which
     * showPopupMenu sets before any item can be clicked.
     */
    private boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.settings:
                openSettingsDialog();
                return true;
            case R.id.close:
                popupMenu.dismiss();
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows ThemePickerFragment as a dialog fragment, then closes the popup it was opened from.
     */
    private void openSettingsDialog() {
        ThemePickerFragment themePickerFragment = new ThemePickerFragment();
        themePickerFragment.show(getFragmentManager(), themePickerFragment.getTag());
        popupMenu.dismiss();
    }

    /**
     * A new popup is built on each fab tap and stored so the menu handlers can dismiss it.
     */
    private void showPopupMenu(View view) {
        popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_sub, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
    }


    private FloatingActionButton fab;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * position is the tapped grid index and goes unchanged to ApplyClickListener; the dialog
     * cannot be cancelled by back or outside taps, so only its button handlers close it.
     */
    public void showApplyDialog(final int position) {
        final Dialog dialog = new Dialog(getContext());
        // A fully transparent background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_reload);
        dialog.setCancelable(false);
        dialog.show();
        // The description view closes the dialog without applying anything and shows an ad through
        // AdHelper.
        dialog.findViewById(R.id.dialog_desc).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                GalaxyFragment.this.adHelper.showAd();
            }
        });
        dialog.findViewById(R.id.dialog_yes).setOnClickListener(new ApplyClickListener(GalaxyFragment.this, position, dialog));
        // The native ad template gets a white background and is filled by AdHelper.loadNativeAd
        // together with a text view from the same layout.
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = dialog.findViewById(2131362387);
        TextView textView = dialog.findViewById(2131362415);
        AdHelper.loadNativeAd(getContext(), style, templateView, textView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds items from scratch as onCreateView does, then dismisses progressDialog and
     * refreshes the grid, so progressDialog and adapter must already exist; applyBackground
     * creates the first and onCreateView the second.
     */
    public void loadBackgrounds() {
        this.items = new ArrayList();
        AppSettings.thumbNames = new ArrayList();
        AppSettings.themeFiles = new ArrayList();
        try {
            this.galaxyNames = listAssets("backgroundgalaxy");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.galaxyNames) {
            this.items.add("file:///android_asset/backgroundgalaxy/" + name);
        }
        try {
            this.backgroundNames = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.backgroundNames) {
            this.assetItems.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = getThumbNames();
        AppSettings.themeFiles = getThemePaths();
        // Theme files follow the assets, so a downloaded image shows up among the entries after
        // the built-in backgrounds.
        this.items.addAll(AppSettings.themeFiles);
        this.progressDialog.dismiss();
        this.adapter.notifyDataSetChanged();
    }

    public void applyBackground(int position) {
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        this.editor.putBoolean("isBgOn", true);
        this.editor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
        if (((String) this.items.get(position)).startsWith("http")) {
            // Example: a path ending in /bg/blue.png gives fileName blue.png and, below,
            // backgroundName blue.
            this.fileName = new File((String) this.items.get(position)).getName();
            // The extension is stripped only when a dot exists past index 0, otherwise
            // backgroundName keeps its previous value.
            if (this.fileName.indexOf('.') > 0) {
                this.backgroundName = this.fileName.substring(0, this.fileName.lastIndexOf('.'));
            }
            // When offline nothing is downloaded, the progress dialog is dismissed at once and
            // selectedBgPath is left unchanged, so the put below writes the saved value again.
            if (AppSettings.isNetworkAvailable(this.activity)) {
                // Captured before selectedBgPath is overwritten so the failure path can hand the
                // earlier value to keepBackground.
                final String previousPath = AppSettings.selectedBgPath;
                AppSettings.downloadFile = getThemeFile();
                // Matches the file getThemeFile just returned, so the saved path names the place
                // Ion writes to even before the download ends.
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + this.backgroundName + ".png";
                AppSettings.selectedBgName = this.backgroundName + ".png";
                // Ion writes the response into downloadFile and calls back asynchronously, so the
                // code after this branch runs before the file exists.
                Ion.with(requireContext()).load("http://assets.example/app/assets/android/hindikeyboard/bg/" + this.backgroundName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception exc, File result) {
                        onDownloaded(exc, result);
                    }

                    
                    public void onDownloaded(Exception exc, File file) {
                        // Refreshing the list after the download shows the new file and dismisses
                        // the progress dialog; a failed download leaves no partial file and keeps
                        // the earlier background.
                        if (exc != null) AppSettings.keepBackground(GalaxyFragment.this.editor, GalaxyFragment.this.targetFile, previousPath);
                        GalaxyFragment.this.loadBackgrounds();
                    }
                });
            } else {
                this.progressDialog.dismiss();
            }
        } else if (((String) this.items.get(position)).startsWith("/storage")) {
            // The list is rebuilt before the path is read, so position indexes the fresh list.
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) this.items.get(position);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        } else {
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) this.items.get(position);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        }
        // Staged after the branches, so it holds the new download path in the http case or the
        // unchanged value when offline; it reaches storage at the next apply or commit on the
        // shared editor, such as the one ApplyClickListener runs after this call.
        this.editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, null);
        this.activity = getActivity();
        this.adHelper = new AdHelper(getActivity());
        // Sets the temp photo location DiyCustomActivity uses, inside the app's internal files
        // folder.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Width thresholds pick the layout numbers: a width of 600 is not below 480 but is below
        // 700, giving 7 columns, 5 rows and height 290; 700 or more gives 12, 6 and 430.
        if (AppSettings.screenWidth < 480) {
            this.gridColumns = 5;
            this.gridRows = 5;
            this.imageHeight = 197;
        } else if (AppSettings.screenWidth < 700) {
            this.gridColumns = 7;
            this.gridRows = 5;
            this.imageHeight = 290;
        } else {
            this.gridColumns = 12;
            this.gridRows = 6;
            this.imageHeight = 430;
        }
        // The editor is created once here and shared by every later click handler.
        this.preferences = this.activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
        // Same list build as loadBackgrounds but without its progress dialog and adapter calls,
        // since neither exists yet at this point.
        this.items = new ArrayList();
        try {
            this.galaxyNames = listAssets("backgroundgalaxy");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.galaxyNames) {
            this.items.add("file:///android_asset/backgroundgalaxy/" + name);
        }
        try {
            this.backgroundNames = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.backgroundNames) {
            this.assetItems.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = getThumbNames();
        AppSettings.themeFiles = getThemePaths();
        this.items.addAll(AppSettings.themeFiles);
        // Loads stored settings into AppSettings after the lists are built.
        AppSettings.loadSettings(this.activity);
        this.gridView = view.findViewById(R.id.buttons_gridview);
        this.adapter = new BackgroundAdapter();
        this.gridView.setAdapter(this.adapter);
        // Every tap asks for confirmation first instead of applying straight away.
        this.gridView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalaxyFragment.this.showApplyDialog(position);
            }
        });
        this.fab = view.findViewById(R.id.fab);
        // The fab only opens the popup menu; its items are handled in onMenuItemClick.
        this.fab.setOnClickListener(this::onMoreClick);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Grid adapter backed directly by items, so replacing items needs notifyDataSetChanged, as
     * loadBackgrounds calls; item ids are the positions.
     */
    public class BackgroundAdapter extends BaseAdapter {
        public int getCount() {
            return GalaxyFragment.this.items.size();
        }

        public Object getItem(int position) {
            return GalaxyFragment.this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled cells are reused and only the image is rebound; Glide requests a 500 by 500
         * image and shows place_holder until the path loads.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_apply_item, parent, false);
            }
            Glide.with(GalaxyFragment.this.requireContext()).load((String) GalaxyFragment.this.items.get(position)).placeholder(R.drawable.place_holder).override(500, 500).into((ImageView) convertView.findViewById(R.id.imageview));
            return convertView;
        }
    }

    /**
     * Handles the yes button of the apply dialog, holding the fragment, the chosen position and
     * the dialog to close.
     */
    static class ApplyClickListener implements View.OnClickListener {
        final GalaxyFragment fragment;
        final int position;
        final Dialog dialog;
        ApplyClickListener(GalaxyFragment fragment, int position, Dialog dialog) {
            this.fragment = fragment;
            this.position = position;
            this.dialog = dialog;
        }

        public void onClick(View view) {
            View toastView = fragment.getLayoutInflater().inflate(R.layout.custom_toast_layout, (ViewGroup) view.findViewById(R.id.custom_toast_layout_id));
            ((CustomTextView) toastView.findViewById(R.id.text)).setText("Background Apply Successfully");
            Toast toast = new Toast(fragment.getContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.setView(toastView);
            toast.show();
            // Flags a background change and clears the color-code flag, both in memory and on the
            // editor.
            AppSettings.bgChanged = true;
            AppSettings.colorCodeChanged = false;
            fragment.editor.putBoolean("isColorCodeChange", false);
            // With a photo background set, the choice goes through an alert; show() does not
            // block, so the dismissal and ad below run before the user answers it.
            if (AppSettings.photoSet) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setCancelable(false);
                builder.setMessage (R.string.theme_popup).setPositiveButton("Yes", new YesClickListener(this)).setNegativeButton ("No", new NoClickListener(this)).show();
            } else {
                fragment.applyBackground(position);
                if (AppSettings.useApply) {
                    fragment.editor.apply();
                } else {
                    fragment.editor.commit();
                }
                // Picker mode skips returning a result; otherwise the activity gets RESULT_OK
                // with the chosen grid position.
                if (!fragment.isPickerMode) {
                    Intent intent = new Intent();
                    intent.putExtra("selected", position);
                    fragment.activity.setResult(Activity.RESULT_OK, intent);
                }
            }
            // Flushes the color-code flag staged above in both branches, and in the direct branch
            // whatever applyBackground staged last.
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            dialog.dismiss();
            fragment.adHelper.showAd();
        }


    }

    /**
     * Yes: records the position as theme_no, clears the photo flag in memory and storage, applies
     * the background and reports the position to the activity.
     */
    static class YesClickListener implements DialogInterface.OnClickListener {
        final ApplyClickListener apply;

        YesClickListener(ApplyClickListener apply) {
            this.apply = apply;
        }

        public void onClick(DialogInterface dialog, int which) {
            apply.fragment.editor.putInt("theme_no", apply.position);
            if (AppSettings.useApply) {
                apply.fragment.editor.apply();
            } else {
                apply.fragment.editor.commit();
            }
            apply.fragment.editor.putBoolean("isPhotoSet", false);
            AppSettings.photoSet = false;
            if (AppSettings.useApply) {
                apply.fragment.editor.apply();
            } else {
                apply.fragment.editor.commit();
            }
            // applyBackground stages the new path last, so the flush right after it is what writes
            // that path.
            apply.fragment.applyBackground(apply.position);
            if (AppSettings.useApply) {
                apply.fragment.editor.apply();
            } else {
                apply.fragment.editor.commit();
            }
            if (!apply.fragment.isPickerMode) {
                Intent intent = new Intent();
                intent.putExtra("selected", apply.position);
                apply.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * No: records the position as theme_no and reports it, but never calls applyBackground, so the
     * selected background path and the photo flag stay as they were.
     */
    static class NoClickListener implements DialogInterface.OnClickListener {

        final  ApplyClickListener apply;
        NoClickListener(ApplyClickListener apply) {
            this.apply = apply;
        }

        public void onClick(DialogInterface dialog, int which) {
            apply.fragment.editor.putInt("theme_no", apply.position);
            if (AppSettings.useApply) {
                apply.fragment.editor.apply();
            } else {
                apply.fragment.editor.commit();
            }
            if (!apply.fragment.isPickerMode) {
                Intent intent = new Intent();
                intent.putExtra("selected", apply.position);
                apply.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }



    }
}
