/*
 * Lets the user pick a gallery photo and prepares it for cropping. A tap on the library row asks
 * for storage permissions on API 23 and above and then shows an options dialog, or shows the
 * dialog directly on older versions. Choosing the library launches a pick with request code 98.
 * onActivityResult decodes the picked image at reduced size, corrects its orientation and writes
 * it as JPEG to the shared DiyCustomActivity.tempPhotoFile, then starts PhotoCropActivity with
 * request code 7. Request code 99 re-processes that temp file in place the same way.
 */
package app.background;

import ads.AdHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.activity.PhotoCropActivity;
import com.norroro.emojio.key.keyboard.common.AppInitializer;
import com.norroro.emojio.key.keyboard.common.OnOptionClickListener;
import com.norroro.emojio.key.keyboard.common.OptionsDialog;
import settings.AppSettings;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickFragment extends Fragment {
    Activity activity;
    ArrayList photoList = new ArrayList();
    ArrayList selectedList = new ArrayList();
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    int thumbSize, spacing, columns;
    /**
     * Passed to PhotoCropActivity as the "flg" extra. It is false unless changed elsewhere.
     */
    boolean isCropMode = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks for read and write storage permissions through Dexter, using the application context.
     * The rationale step just continues the request without showing any explanation.
     */
    public void requestStoragePermission() {
        Dexter.withContext(AppInitializer.appContext).withPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The chooser opens only when every permission is granted. A denial ends the flow
                // silently.
                if (report.areAllPermissionsGranted()) {
                    openGalleryChooser();
                }
            }
        }).check();
    }

    /**
     * Shows a two-option dialog. Its click handler maps the tapped index back to its label, so the
     * options array and the labels compared below must stay in step.
     */
    public void openGalleryChooser() {
        String[] options = {"Choose From Library", "Cancel"};
        final OptionsDialog customDialog = new OptionsDialog(getContext(), options);
        customDialog.setTitleText("Select Photo").
                setTitleColor(getResources().getColor(R.color.iosbluetint)).
                setPrimaryText("a").
                setSecondaryText("b").
                show();
        customDialog.setOnDismissListener(dialogInterface -> {
        });
        customDialog.setOnOptionClickListener(new OnOptionClickListener() {
            @Override
            public void onOptionClick(AdapterView adapterView, View view, int position, long id) {
                try {
                    if (options[position].equals("Choose From Library")) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // Request code 98 is the value that onActivityResult handles as a fresh
                        // gallery pick.
                        startActivityForResult(intent, 98);
                        customDialog.dismiss();
                    } else if (options[position].equals("Cancel")) {
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
                }
            }
        });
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
     * Request code 98 handles a picked image and 99 re-processes the temp file. Any other code,
     * including 7 returned from the crop screen, is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 98) {
                Uri imageUri = data.getData();
                AppSettings.handleImageUri(getContext(), imageUri);
                // The decoding below reads from this file path, not from the URI.
                String imagePath = AppSettings.getPathFromUri(getContext(), imageUri);
                try {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // calculateInSampleSize reads outWidth and outHeight, which the bounds-only
                    // decode fills in first.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    // The target is the screen size minus 100 pixels of height. BitmapFactory then
                    // decodes at 1/inSampleSize per side, so a value of 2 turns a 4000×3000 photo
                    // into 2000×1500.
                    options.inSampleSize = AppSettings.calculateInSampleSize(options, AppSettings.screenWidth, AppSettings.screenHeight - 100);
                    options.inJustDecodeBounds = false;
                    Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);

                    // The decoded bitmap is fixed up using the original file, which is where the
                    // orientation information is read from.
                    Bitmap bitmap = DiyCustomActivity.correctOrientation(new File(imagePath), decoded);

                    // The temp file is overwritten at JPEG quality 100. The crop activity below is
                    // started even if any step here threw, so it gets whatever the temp file last
                    // held.
                    FileOutputStream out = new FileOutputStream(DiyCustomActivity.tempPhotoFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getContext(), PhotoCropActivity.class);
                intent.putExtra("flg", isCropMode);
                startActivityForResult(intent, 7);
            } else if (requestCode != 99) {
                Log.w("msg", "Try Again !");
            } else {
                // The temp file is both the input and the output: it is decoded at screen size,
                // rotated, and written back in place.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath(), options);
                    options.inSampleSize = AppSettings.calculateInSampleSize(options, AppSettings.screenWidth, AppSettings.screenHeight - 100);
                    options.inJustDecodeBounds = false;
                    File tempPhotoFile = DiyCustomActivity.tempPhotoFile;
                    Bitmap decoded = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                    Bitmap bitmap = DiyCustomActivity.correctOrientation(tempPhotoFile, decoded);
                    FileOutputStream out = new FileOutputStream(DiyCustomActivity.tempPhotoFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getContext(), PhotoCropActivity.class);
                intent.putExtra("flg", isCropMode);
                startActivityForResult(intent, 7);
            }
        }
    }

    private AdHelper helper;
    private int unusedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photopick_fragment, null);
        activity = getActivity();
        helper = new AdHelper(getActivity());
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Same width thresholds as LoveFragment: width 600, for example, gives 7 columns with
        // thumbSize 197 replaced by 290.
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
        // The editor is opened on the same shared preferences file used by the other background
        // screens.
        prefs = activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();

        view.findViewById(R.id.linePhotoLibrary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission requests exist only from API 23, so older versions skip
                // straight to the chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    openGalleryChooser();
                }
                // The interstitial is requested on every tap, whichever path the permission check
                // takes.
                PhotoPickFragment.this.helper.showAd();
            }
        });
        // Fills the fragment's template view with a white-background native ad as soon as the view
        // is built.
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = view.findViewById(R.id.my_template);
        TextView textView = view.findViewById(R.id.templateHead);
        AdHelper.loadNativeAd(getContext(), style, templateView, textView);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
