/*
 * Shows a grid of animated GIF backgrounds and applies the one the user picks. The list of choices
 * is the app's bundled "gif" assets followed by GIFs already saved in the app's external giftheme
 * folder. onCreateView builds that list, picks grid sizes from the screen width, and sends each
 * tap to a confirmation dialog, while GifAdapter draws every entry with Glide. Applying a choice
 * writes flags both to AppSettings statics and to one shared preferences editor. applyTheme then
 * either downloads a remote entry with Ion or refreshes the list for a local one, and loadLists
 * closes the progress dialog that applyTheme opened.
 */
package app.background;

import ads.AdHelper;
import settings.AppSettings;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AnimatedBgFragment extends Fragment {

    SharedPreferences prefs;
    /**
     * Puts collect here until one of the many flush points writes them, using apply() when
     * AppSettings.useApply is set and commit() otherwise.
     */
    SharedPreferences.Editor editor;
    GifAdapter adapter;
    /**
     * Raw list of String paths whose index is the grid position: bundled asset URIs come first,
     * then downloaded file paths, so every read casts to String.
     */
    ArrayList gifPaths = new ArrayList();
    /**
     * Filled with asset URIs from the "background" folder.
     */
    ArrayList backgroundPaths = new ArrayList();
    String[] backgroundAssets, gifAssets;
    /**
     * columnCount, horizontalSpacing and imageHeight are set together by the screen-width bands in
     * onCreateView.
     */
    int columnCount;
    int horizontalSpacing;
    int imageHeight;
    /**
     * Target of the latest download, set by prepareGifFile and deleted by the download callback
     * when the download fails.
     */
    File selectedFile;
    /**
     * fileName is the last path segment of a remote entry and gifName is that segment without its
     * extension.
     */
    String gifName, fileName;
    Activity activity;
    ProgressDialog progressDialog;
    GridView gridView;
    /**
     * When true, applying a background does not call setResult on the host activity.
     */
    boolean isEmbedded;
    private int loadCount = 0;

    public AnimatedBgFragment() {
    }

    /**
     * Returns the full paths of the files in the external Android/data/<package>/giftheme folder,
     * or an empty list when listFiles gives null, for example when the folder is absent.
     */
    private ArrayList listDownloadedGifs() {
        ArrayList paths = new ArrayList();
        String folder = Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/giftheme";
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(folder + "/" + file.getName());
                Log.d("animation nm..", file.getPath());
            }
        }
        return paths;
    }

    /**
     * Returns only file names, not paths, from the gifthumb folder, and an empty list when the
     * folder cannot be listed.
     */
    private ArrayList listThumbnails() {
        ArrayList names = new ArrayList();
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/gifthumb").listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /**
     * Lists the names directly under an asset folder; callers print an IOException and go on.
     */
    private String[] listAssets(String folder) throws IOException {
        return activity.getAssets().list(folder);
    }

    /**
     * Creates the giftheme folder if needed and points selectedFile at <folder>/<gifName>.gif
     * without creating the file, so gifName "wave" gives .../giftheme/wave.gif.
     */
    private File prepareGifFile() {
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/giftheme");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        selectedFile = new File(fileDir.getPath() + File.separator + gifName + ".gif");
        return selectedFile;
    }

    /**
     * The position in gifPaths is also saved as "theme_no" and returned as the "selected" extra.
     */
    public void showApplyDialog(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog is not cancelable, so it closes only through its close button or its apply
        // button.
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_top_button);
        dialog.setCancelable(false);
        ((CustomTextView) dialog.findViewById(R.id.buy_theme_hint)).setText("Apply This Animated Bg ?");
        // Fills the dialog's native ad template on a white background.
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        AdHelper.showNativeAd(getContext(), style, dialog.findViewById(R.id.native_ad_template), dialog.findViewById(R.id.ad_text_pop));
        dialog.findViewById(R.id.button_close_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.button_set_theme).setOnClickListener(new View.OnClickListener() {
            private void logPromo() {
                Log.d("AnimatedFragment", "Customize your keyboard background for free!");
            }

            @Override
            public void onClick(View view) {
                // The ad call is given logPromo as its callback, and the steps below run as soon
                // as show returns, without waiting for the ad.
                AdHelper.AdInitializer.show(getActivity(), () -> logPromo());

                // The success toast is shown before the background is applied and whatever the
                // outcome.
                View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.customtoast));
                ((CustomTextView) toastView.findViewById(R.id.text_toast)).setText("Animated Bg Apply Successfully");
                Toast toast = new Toast(getContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(toastView);
                toast.show();
                // Switches the keyboard away from a colour-code background in both the static flag
                // and the stored preference.
                AppSettings.bgChanged = true;
                AppSettings.colorCodeChanged = false;
                editor.putBoolean("isColorCodeChange", false);
                // With a photo background active the user must confirm: Yes clears the photo flag
                // and applies the GIF, and No only stores theme_no and the result, keeping the
                // photo and skipping applyTheme.
                if (AppSettings.photoSet) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.warning_photoset).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            editor.putInt("theme_no", position);
                            if (AppSettings.useApply) {
                                editor.apply();
                            } else {
                                editor.commit();
                            }
                            editor.putBoolean("isPhotoSet", false);
                            AppSettings.photoSet = false;
                            if (AppSettings.useApply) {
                                editor.apply();
                            } else {
                                editor.commit();
                            }
                            // applyTheme reads the entry at this position from gifPaths.
                            applyTheme(position);
                            if (AppSettings.useApply) {
                                editor.apply();
                            } else {
                                editor.commit();
                            }
                            // The activity result is set only when the page is not embedded.
                            if (!isEmbedded) {
                                Intent intent = new Intent();
                                intent.putExtra("selected", position);
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            editor.putInt("theme_no", position);
                            if (AppSettings.useApply) {
                                editor.apply();
                            } else {
                                editor.commit();
                            }
                            if (!isEmbedded) {
                                Intent intent = new Intent();
                                intent.putExtra("selected", position);
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                        }
                    }).show();
                } else {
                    // With no photo set the GIF is applied directly, and this branch does not
                    // write theme_no.
                    applyTheme(position);
                    if (AppSettings.useApply) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                    if (!isEmbedded) {
                        Intent intent = new Intent();
                        intent.putExtra("selected", position);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                }
                // Flushes the pending isColorCodeChange put; when the photo prompt is open this
                // runs before the user answers it.
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                // Only the custom dialog closes here; the photo confirmation dialog stays open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds gifPaths from scratch, asset URIs first and then downloaded files, so 3 gif assets
     * and 2 downloads give asset URIs at positions 0 to 2 and storage paths at 3 and 4.
     */
    public void loadLists() {
        this.gifPaths = new ArrayList();
        AppSettings.thumbNames = new ArrayList();
        AppSettings.themeFiles = new ArrayList();
        try {
            this.gifAssets = listAssets("gif");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing the assets failed, the gifAssets array from an earlier listing is used again
        // here.
        for (String name : this.gifAssets) {
            this.gifPaths.add("file:///android_asset/gif/" + name);
        }
        try {
            this.backgroundAssets = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.backgroundAssets) {
            this.backgroundPaths.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = listThumbnails();
        AppSettings.themeFiles = listDownloadedGifs();
        this.gifPaths.addAll(AppSettings.themeFiles);
        // Closes the dialog that applyTheme opened, then redraws the grid from the new list.
        this.progressDialog.dismiss();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a progress dialog that loadLists dismisses. If the network is unavailable for a remote
     * entry, it is dismissed at once.
     */
    public void applyTheme(int position) {
        // A new progress dialog is made on each call, and loadLists or the network check closes
        // it.
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The GIF background and the static background are exclusive, so turning one on turns the
        // other off.
        AppSettings.isGifOn = true;
        AppSettings.isBgOn = false;
        this.editor.putBoolean("isGifOn", true);
        this.editor.putBoolean("isBgOn", false);
        if (AppSettings.useApply) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
        // The entry's prefix picks the case: "http" is remote and downloaded, "/storage" is an
        // already downloaded file, and anything else is a bundled asset URI.
        if (((String) this.gifPaths.get(position)).startsWith("http")) {
            // For ".../wave.gif" fileName is "wave.gif" and gifName "wave"; a name with no dot, or
            // one starting with a dot, leaves gifName at its earlier value.
            this.fileName = new File((String) this.gifPaths.get(position)).getName();
            if (this.fileName.indexOf(".") > 0) {
                this.gifName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
                Log.d("file name", this.gifName);
            }
            if (AppSettings.isNetworkAvailable(this.activity)) {
                // Saved so a failed download can restore the GIF that was selected before.
                final String previousPath = AppSettings.selectedGifPath;
                AppSettings.downloadFile = prepareGifFile();
                // The selected path points at the target file before the download finishes.
                AppSettings.selectedGifPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/giftheme/" + this.gifName + ".gif";
                AppSettings.selectedGifName = this.gifName + ".gif";
                // Ion writes the response straight into downloadFile and reports an exception to
                // the callback on failure.
                Ion.with(getContext()).load("http://assets.example/app/assets/android/hindikeyboard/bg/" + this.gifName + ".gif").write(AppSettings.downloadFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        onDownloaded(e, result);
                    }

                    public void onDownloaded(Exception e, File file) {
                        // A failed download leaves no partial file and keeps the earlier GIF.
                        if (e != null) {
                            selectedFile.delete();
                            AppSettings.selectedGifPath = previousPath;
                            editor.putString("SelectedGifPath", previousPath);
                            if (AppSettings.useApply) {
                                editor.apply();
                            } else {
                                editor.commit();
                            }
                        }
                        // Runs on both success and failure, closing the progress dialog and adding
                        // any newly saved file to the grid.
                        loadLists();
                    }
                });
            } else {
                this.progressDialog.dismiss();
            }
        } else if (((String) this.gifPaths.get(position)).startsWith("/storage")) {
            // Local entries refresh the lists at once. The path is read at the position after
            // gifPaths has been rebuilt, which assumes the order is unchanged.
            loadLists();
            AppSettings.selectedGifPath = (String) this.gifPaths.get(position);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        } else {
            loadLists();
            AppSettings.selectedGifPath = (String) this.gifPaths.get(position);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        }
        // The put is not flushed here; the caller's next apply or commit writes it, and for a
        // remote entry the failure callback may later replace it with the earlier path.
        this.editor.putString("SelectedGifPath", AppSettings.selectedGifPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.gif_background_layout, null);
        this.activity = getActivity();
        // Width bands: under 480 gives 5 columns, spacing 5 and height 197; 480 to 699 gives 7, 5
        // and 290; 700 or more gives 12, 6 and 430, so a width of 600 takes the middle band.
        if (AppSettings.screenWidth < 480) {
            this.columnCount = 5;
            this.horizontalSpacing = 5;
            this.imageHeight = 197;
        } else if (AppSettings.screenWidth < 700) {
            this.columnCount = 7;
            this.horizontalSpacing = 5;
            this.imageHeight = 290;
        } else {
            this.columnCount = 12;
            this.horizontalSpacing = 6;
            this.imageHeight = 430;
        }
        // Loads the ad ahead of time for the apply button to show.
        AdHelper.AdInitializer.load(getActivity());
        // A single editor is kept and reused by every write in this fragment.
        this.prefs = this.activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        // Builds the same list as loadLists, but without closing a dialog or notifying the
        // adapter, because neither exists yet.
        this.gifPaths = new ArrayList();
        this.backgroundPaths = new ArrayList();
        try {
            this.gifAssets = listAssets("gif");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.gifAssets) {
            this.gifPaths.add("file:///android_asset/gif/" + name);
        }
        try {
            this.backgroundAssets = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.backgroundAssets) {
            this.backgroundPaths.add("file:///android_asset/background/" + name);
        }
        AppSettings.thumbNames = listThumbnails();
        AppSettings.themeFiles = listDownloadedGifs();
        this.gifPaths.addAll(AppSettings.themeFiles);
        // Settings are loaded after the lists are built and before the grid is attached.
        AppSettings.loadSettings(this.activity);
        this.gridView = view.findViewById(R.id.gifgridview);
        this.adapter = new GifAdapter();
        this.gridView.setAdapter(this.adapter);
        // The tapped grid position goes to the dialog as the index into gifPaths.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showApplyDialog(parent, view, position, id);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads gifPaths directly each time, so a rebuilt list shows after notifyDataSetChanged; the
     * count is the list size and the id is the position.
     */
    public class GifAdapter extends BaseAdapter {
        public GifAdapter() {
        }

        @Override
        public int getCount() {
            return AnimatedBgFragment.this.gifPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return AnimatedBgFragment.this.gifPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A recycled view is reused and only its image is reloaded.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_layout, parent, false);
            }
            // Glide loads both asset URIs and storage paths from the String, showing the launcher
            // icon until it finishes and sizing the image to 500 by 500.
            Glide.with(AnimatedBgFragment.this.getContext()).load((String) AnimatedBgFragment.this.gifPaths.get(position)).placeholder(R.mipmap.ic_launcher).override(500, 500).into((ImageView) view.findViewById(R.id.gifthumb));
            return view;
        }
    }
}
