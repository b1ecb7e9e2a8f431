/*
 * Shows a grid of keyboard background images and applies the one the user confirms. The grid lists
 * flower images from the app's assets, followed by theme images stored in the app's external
 * giftheme folder. Tapping a cell opens a preview dialog; its apply button hands the cell position
 * to ApplyClickListener, which either asks whether to replace a photo background or calls
 * applyBackground directly. applyBackground sets AppSettings fields and SharedPreferences flags
 * through the one shared editor, then downloads an http entry into giftheme or rebuilds the list.
 * The network is checked when the view is built, on start, and by a task repeated every 10 seconds
 * while the fragment is resumed.
 */
package app.background;

import ads.AdHelper;
import settings.AppSettings;
import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FlowersFragment extends Fragment {
    private AdHelper adHelper;
    /**
     * Data source for the grid. Flower asset URIs come first, then absolute giftheme paths; every
     * position used by the adapter and the listeners indexes this list.
     */
    ArrayList imageUrls = new ArrayList();
    ArrayList bgUrls = new ArrayList();
    Activity activity;
    BackgroundAdapter adapter;
    /**
     * fileName is the last path segment of an http entry and baseName is that segment without its
     * extension. baseName names both the local theme file and the remote image.
     */
    String fileName;
    String baseName;
    int itemHeight;
    /**
     * Defaults to false; while false, the apply listeners set RESULT_OK with the chosen position
     * on the host activity.
     */
    boolean isEmbedded;
    /**
     * The one editor shared with the nested listeners. Puts pile up until an apply or commit,
     * chosen each time by AppSettings.useApply.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    GridView gridView;
    /**
     * Created by applyBackground and closed by loadBackgrounds or by the offline branch.
     */
    ProgressDialog progressDialog;
    /**
     * Set by getThemeFile and passed to keepBackground when a download fails.
     */
    File pendingFile;
    boolean loaded = false;
    String[] flowerAssets;
    String[] backgroundAssets;
    int columnCount;
    int spanCount;

    private Handler handler = new Handler();
    /**
     * This task reposts itself on every run, whatever the network result. Only removeCallbacks on
     * the same handler stops it; while offline it shows the dialog again once it is closed.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!isNetworkConnected()) {
                showNoInternetDialog();
            }

            // Run this task every 10 seconds
            handler.postDelayed(this, 10000); // 10000 ms = 10 sec
        }
    };

    /**
     * Uses AppSettings.isNetworkAvailable rather than isNetworkConnected; either way the same
     * dialog is shown.
     */
    private void checkConnection() {
        if (!AppSettings.isNetworkAvailable(requireContext())) {
            showNoInternetDialog();
        }
    }

    /**
     * Returns the full path of each entry in the giftheme folder, or an empty list when the folder
     * is missing or cannot be listed. File.listFiles guarantees no order, so theme positions in
     * the grid can differ between listings.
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
     * Collects bare file names, without folder, from the gifthumb folder, or an empty list when it
     * cannot be listed.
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

    /**
     * Any IOException goes to the caller, which only prints it.
     */
    private String[] listAssets(String folder) throws IOException {
        return activity.getAssets().list(folder);
    }

    /**
     * Creates the giftheme folder if absent and returns giftheme/<baseName>.png, also kept in
     * pendingFile. baseName must be set first: for baseName "rose" the file is
     * .../giftheme/rose.png.
     */
    private File getThemeFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }
        this.pendingFile = new File(file.getPath() + File.separator + baseName + ".png");
        return this.pendingFile;
    }

    /**
     * Below API 23 the manager stays null and the result is false. Otherwise it is true only when
     * the active network reports NET_CAPABILITY_INTERNET; no capabilities also gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = null;
        if (Build.VERSION.SDK_INT >= 23) {
            connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkCapabilities capabilities = null;
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            }
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return false;
    }

    private void onFabClicked(View view) {
        showPopupMenu(view);
    }

    /**
     * Retry handler: it only closes the dialog, and refreshTask shows it again on a later run if
     * still offline.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The theme item opens the picker, the refresh item only closes the menu, and any other id
     * returns false so the click is not consumed.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.theme:
                showThemePicker();
                return true;
            case R.id.refresh:
                popupMenu.dismiss();
                return true;
            default:
                return false;
        }
    }

    private void showThemePicker() {
        ThemePickerFragment themePickerFragment = new ThemePickerFragment();
        themePickerFragment.show(getFragmentManager(), themePickerFragment.getTag());
        popupMenu.dismiss();
    }

    /**
     * Kept so showNoInternetDialog can return early while a dialog is still on screen, which stops
     * the repeating checks from stacking dialogs.
     */
    private AlertDialog noInternetDialog;

    private void showNoInternetDialog() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            return;
        }
        // Not cancelable, so Retry is the only way to close it.
        noInternetDialog = new AlertDialog.Builder(requireContext())
                .setTitle("No Internet Connection")
                .setMessage("It looks like there is no internet connection. Please check your connection.")
                .setCancelable(false)
                .setPositiveButton("Retry", (dialog, which) -> dismissDialog(dialog, which)).show();
    }



    private FloatingActionButton fab;
    private PopupMenu popupMenu;
    private void showPopupMenu(View anchor) {
        // Each tap builds a new menu and replaces the field that the menu handlers dismiss.
        popupMenu = new PopupMenu(requireContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.floating_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::onMenuItemSelected);
        popupMenu.show();

    }
    @Override
    public void onStart() {
        super.onStart();
        // The guard in showNoInternetDialog stops this from adding a second dialog after the check
        // in onCreateView.
        if (!isNetworkConnected()) {
            showNoInternetDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the repeating check runs only while the fragment is resumed.
        handler.postDelayed(refreshTask, 10000); // first run after 10 sec
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
    }
    /**
     * position indexes imageUrls as it is when the dialog opens. A later loadBackgrounds can
     * reorder or grow that list before the apply button is tapped.
     */
    public void showPreviewDialog(final int position) {
        final Dialog dialog = new Dialog(getContext());
        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preview_custom_selection);
        // Only the back view or the apply view closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.iv_down_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                adHelper.showAd();
            }
        });
        // The position is fixed now, when the dialog opens, and used when apply is tapped.
        dialog.findViewById(R.id.ivPreviewCustomSelection).setOnClickListener(new ApplyClickListener(this, position, dialog));
        NativeTemplateStyle templateStyle = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        AdHelper.loadNativeAd(getContext(), templateStyle, dialog.findViewById(R.id.my_temp), dialog.findViewById(R.id.templateTitle));
    }

    /**
     * Rebuilds imageUrls and the AppSettings lists from assets and storage, so a just-downloaded
     * theme appears, then closes progressDialog and refreshes the grid. progressDialog must
     * already exist, as applyBackground creates it before any path reaches here.
     */
    public void loadBackgrounds() {
        imageUrls = new ArrayList();
        AppSettings.thumbNames = new ArrayList();
        AppSettings.themeFiles = new ArrayList();
        try {
            this.flowerAssets = listAssets("backgroundflower");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.flowerAssets) {
            this.imageUrls.add("file:///android_asset/backgroundflower/" + name);
        }
        try {
            this.backgroundAssets = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.backgroundAssets) {
            this.bgUrls.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        // Themes are appended after the flower assets, so flower entries keep positions 0 to n-1
        // and themes follow.
        this.imageUrls.addAll(AppSettings.themeFiles);

    progressDialog.dismiss();

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Marks the background on and gif off, in AppSettings and in preferences, then branches on the
     * entry's prefix: http entries are downloaded, /storage and asset entries are selected after a
     * reload. Example: position 3 holding an asset URI takes the last branch and becomes
     * selectedBgPath.
     */
    public void applyBackground(int position) {
        progressDialog = new ProgressDialog(this.getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        this.editor.putBoolean("isBgOn", true);
        this.editor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
        if (((String) this.imageUrls.get(position)).startsWith("http")) {
            this.fileName = new File((String) this.imageUrls.get(position)).getName();
            if (this.fileName.indexOf(".") > 0) {
                this.baseName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
            }
            // When offline, nothing is downloaded and the progress dialog is dismissed at once.
            if (AppSettings.isNetworkAvailable(this.activity)) {
                // Saved before selectedBgPath is overwritten so the failure callback can restore
                // it.
                final String previousPath = AppSettings.selectedBgPath;
                // getThemeFile reads baseName, so it must come after the name is split.
                AppSettings.downloadFile = getThemeFile();
                // Set before the download finishes; it is the same path getThemeFile returned.
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + this.baseName + ".png";
                AppSettings.selectedBgName = this.baseName + ".png";
                // Download the image into the theme file, then reload the list
                Ion.with(requireContext()).load("http://cdn.example/app/assets/android/hindikeyboard/bg/" + this.baseName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception exc, File result) {
                        onResult(exc, result);
                    }

                    public void onResult(Exception exc, File file) {
                        // A failed download leaves no partial file and keeps the earlier background.
                        if (exc != null) AppSettings.keepBackground(editor, pendingFile, previousPath);
                        // Runs after success or failure, so the progress dialog closes either way.
                        loadBackgrounds();
                    }
                });
            } else {
                progressDialog.dismiss();
            }
        } else if (((String) this.imageUrls.get(position)).startsWith("/storage")) {
            loadBackgrounds();
            // This reads imageUrls after loadBackgrounds has rebuilt it, so the position refers to
            // the new ordering.
            AppSettings.selectedBgPath = (String) this.imageUrls.get(position);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        } else {
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) this.imageUrls.get(position);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        }
        // This put is saved by a later apply or commit, such as the one ApplyClickListener makes
        // after calling this method.
        this.editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg, null);
        this.activity = getActivity();
        // initialize AdHelper
        this.adHelper = new AdHelper(getActivity());
        // The temp photo file lives in internal storage and is shared with DiyCustomActivity
        // through a static field.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Width buckets: 400 gives spans 5, columns 5, height 197; 600 gives 7, 5, 290; 720 gives
        // 12, 6, 430. A width of exactly 480 falls in the middle bucket.
        if (AppSettings.screenWidth < 480) {
            this.spanCount = 5;
            this.columnCount = 5;
            this.itemHeight = 197;
        } else if (AppSettings.screenWidth < 700) {
            this.spanCount = 7;
            this.columnCount = 5;
            this.itemHeight = 290;
        } else {
            this.spanCount = 12;
            this.columnCount = 6;
            this.itemHeight = 430;
        }
        this.prefs = this.activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        // One editor, made once here, is reused by every later write.
        this.editor = this.prefs.edit();
        try {
            this.flowerAssets = listAssets("backgroundflower");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Same listing as loadBackgrounds. The grid list starts empty each time the view is built;
        // bgUrls is appended to.
        this.imageUrls = new ArrayList();
        for (String name : this.flowerAssets) {
            this.imageUrls.add("file:///android_asset/backgroundflower/" + name);
        }
        try {
            this.backgroundAssets = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.backgroundAssets) {
            this.bgUrls.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = listThumbFiles();
        AppSettings.themeFiles = listThemeFiles();
        this.imageUrls.addAll(AppSettings.themeFiles);
        AppSettings.loadSettings(this.activity);
        this.gridView = view.findViewById(R.id.grid);
        this.adapter = new BackgroundAdapter();
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPreviewDialog(position);
            }
        });
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(this::onFabClicked);
        // Shows the no-internet dialog at once if offline when the view is built.
        checkConnection();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads imageUrls through the outer fragment on each call, so the list loadBackgrounds swaps
     * in shows after notifyDataSetChanged.
     */
    public class BackgroundAdapter extends BaseAdapter {
        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return FlowersFragment.this.imageUrls.size();
        }

        public Object getItem(int position) {
            return FlowersFragment.this.imageUrls.get(position);
        }

        /**
         * Reuses the recycled cell view when one is given. Glide takes either an asset URI or a
         * file path, shows the placeholder while loading, and drops any earlier request on a
         * reused ImageView.
         */
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layouts_grid_bg, parent, false);
            }
            ImageView imageView = view.findViewById(R.id.a_image);
            Glide.with(FlowersFragment.this.requireContext())
                    .load((String) FlowersFragment.this.imageUrls.get(position))
                    .placeholder(R.drawable.aloading).override(500, 500)
                    .into(imageView);


            return view;

        }
    }

    /**
     * Static nested class, so it reaches the fragment's editor, activity and ad helper only
     * through the stored reference.
     */
    static class ApplyClickListener implements View.OnClickListener {

        final FlowersFragment fragment;
        final int position;
        final Dialog dialog;

        ApplyClickListener(FlowersFragment fragment, int position, Dialog dialog) {
            this.fragment = fragment;
            this.position = position;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View view) {
            // The success toast is shown first, before any photo question is answered.
            View toastView = fragment.getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) view.findViewById(R.id.toast_layout_root));
            ((CustomTextView) toastView.findViewById(R.id.textView)).setText("Background Apply Successfully");
            Toast toast = new Toast(fragment.getContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.setView(toastView);
            toast.show();
            // Choosing a background clears the color-code change, in memory and in preferences.
            AppSettings.bgChanged = true;
            AppSettings.colorCodeChanged = false;
            fragment.editor.putBoolean("isColorCodeChange", false);
            // With a photo background set, the Yes and No handlers do the rest; otherwise the
            // background is applied straight away.
            if (AppSettings.photoSet)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setCancelable(false);
                builder.setMessage(R.string.dialog_already_photo)
                        .setPositiveButton("Yes", new PositiveClickListener(this))
                        .setNegativeButton("No", new NegativeClickListener(this))
                        .show();
            }
            else
            {
                fragment.applyBackground(this.position);
                if (AppSettings.useApply)
                {
                    fragment.editor.apply();
                }
                else
                {
                    fragment.editor.commit();
                }

                if (!fragment.isEmbedded)
                {
                    Intent intent = new Intent();
                    intent.putExtra("selected", this.position);
                    fragment.activity.setResult(Activity.RESULT_OK, intent);
                }
            }
            // Saves the isColorCodeChange put on both paths, even while the confirmation dialog is
            // still open.
            if (AppSettings.useApply)
            {
                fragment.editor.apply();
            }
            else
            {
                fragment.editor.commit();
            }

            // The preview closes and the ad shows at once, even if the confirmation dialog is
            // still waiting.
            dialog.dismiss();
            fragment.adHelper.showAd();
        }
    }

    /**
     * Yes handler: saves theme_no, clears the photo flag in preferences and AppSettings, applies
     * the background, then sets the activity result.
     */
    static class PositiveClickListener implements DialogInterface.OnClickListener {

        final ApplyClickListener listener;

        PositiveClickListener(ApplyClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // theme_no stores the grid position as it was when the preview opened.
            listener.fragment.editor.putInt("theme_no", listener.position);
            if (AppSettings.useApply)
            {
                listener.fragment.editor.apply();
            }
            else
            {
                listener.fragment.editor.commit();
            }
            listener.fragment.editor.putBoolean("isPhotoSet", false);
            AppSettings.photoSet = false;
            if (AppSettings.useApply)
            {
                listener.fragment.editor.apply();
            }
            else
            {
                listener.fragment.editor.commit();
            }
            listener.fragment.applyBackground(listener.position);
            if (AppSettings.useApply) {
                listener.fragment.editor.apply();
            } else {
                listener.fragment.editor.commit();
            }
            if (!listener.fragment.isEmbedded) {
                Intent intent = new Intent();
                intent.putExtra("selected", listener.position);
                listener.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * No handler: saves theme_no and the result but never calls applyBackground, so the photo
     * background and the isBgOn flag stay as they were.
     */
    static class NegativeClickListener implements DialogInterface.OnClickListener {

        final ApplyClickListener listener;

        NegativeClickListener(ApplyClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            listener.fragment.editor.putInt("theme_no", listener.position);
            if (AppSettings.useApply)
            {
                listener.fragment.editor.apply();
            }
            else
            {
                listener.fragment.editor.commit();
            }

            // A result is set only when the page is not embedded.
            if (!listener.fragment.isEmbedded)
            {
                Intent intent = new Intent();
                intent.putExtra("selected", listener.position);
                listener.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
    }
}
