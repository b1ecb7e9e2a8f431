/*
 * Shows every image in the backgroundwallpapers asset folder in a grid and sets a tapped one as
 * the device wallpaper. onCreateView collects the asset paths into the wallpapers list, which
 * WallpaperGridAdapter reads to draw rounded thumbnails. A tap opens a confirmation dialog whose
 * image buttons are styled once it is showing, then a Home or Lock choice. Finally applyWallpaper
 * letterboxes the picture to the screen size before handing it to WallpaperManager.
 */
package app.screens;

import ads.AdHelper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norroro.emojio.key.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpapersFragment extends Fragment {

    private GridView gridView;
    /**
     * Asset paths such as backgroundwallpapers/name; the grid adapter gets this same list
     * instance, and a grid position indexes it directly.
     */
    private List<String> wallpapers = new ArrayList<>();
    private AdHelper adManager;

    /**
     * Converts dp to pixels with the current display density and truncates; at density 2.625,
     * dpToPx(150) gives 393.75, which returns as 393.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, requireContext().getResources().getDisplayMetrics());
    }

    private void onWallpaperClicked(AdapterView<?> parent, View view, int position, long id) {
        showSetWallpaperDialog(wallpapers.get(position));
    }

    private void onSetWallpaperConfirmed(String wallpaperPath, DialogInterface dialog, int which) {
        showWallpaperTypeDialog(wallpaperPath);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs from the dialog's show listener because getButton returns null until the AlertDialog is
     * shown. Each button gets a 150 by 50 dp image drawn above its blank label, with 2 dp padding
     * on every side.
     */
    private void styleDialogButtons(AlertDialog alertDialog, DialogInterface dialog) {
        Context wallpapersContext = requireContext();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Drawable setIcon = ContextCompat.getDrawable(wallpapersContext, R.drawable.setwallpaper_icon);
        if (setIcon != null) {
            // Adjust bounds before setting drawable
            setIcon.setBounds(0, 0, dpToPx(150), dpToPx(50)); // Set size in dp
            positiveButton.setCompoundDrawables(null, setIcon, null, null); // Set top
        }
        positiveButton.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Drawable cancelIcon = ContextCompat.getDrawable(wallpapersContext, R.drawable.cancelwallpaper_icon);
        if (cancelIcon != null) {
            // Adjust bounds before setting drawable
            cancelIcon.setBounds(0, 0, dpToPx(150), dpToPx(50)); // Set size in dp
            negativeButton.setCompoundDrawables(null, cancelIcon, null, null); // Set top
        }
        negativeButton.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
    }

    /**
     * whichButton is the row index in the options of showWallpaperTypeDialog: 0 is Home Screen and
     * 1 is Lock Screen, and any other value does nothing.
     */
    private void onWallpaperTypeChosen(String wallpaperPath, DialogInterface typeDialog, int whichButton) {
        if (whichButton == 0) {
            applyWallpaper(wallpaperPath, WallpaperManager.FLAG_SYSTEM); // Home Screen
        } else if (whichButton == 1) {
            applyWallpaper(wallpaperPath, WallpaperManager.FLAG_LOCK); // Lock Screen
        }
    }

    public class WallpaperGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        public WallpaperGridAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Clears a same-size ARGB canvas to transparent and paints an opaque rounded rectangle. It
         * then draws the bitmap with SRC_IN, so its pixels survive only where the rectangle was
         * drawn, which leaves transparent corners of the given radius in pixels.
         */
        public static Bitmap roundCorners(Bitmap bitmap, int radius) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses a recycled ImageView when the grid supplies one; otherwise it creates one
            // that fills the column width and is 850 pixels tall.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 850));
            } else {
                imageView = (ImageView) convertView;
            }

            // Opens, decodes and rounds the full asset on every bind; an IOException from opening
            // the asset shows the placeholder instead.
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(items.get(position));
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                Bitmap roundedBitmap = roundCorners(bitmap, 150); // Radius in pixels
                imageView.setImageBitmap(roundedBitmap);
            } catch (IOException e) {
                imageView.setImageResource(R.drawable.smiley); // Placeholder on error
                e.printStackTrace();
            }

            return imageView;
        }
    }

    private void loadWallpaperAssets() {
        // Get the AssetManager
        AssetManager assetManager = requireContext().getAssets();
        wallpapers.clear();

        try {
            // List all files in the "backgroundwallpapers" folder
            String[] files = assetManager.list("backgroundwallpapers");
            if (files != null) {
                for (String file : files) {
                    wallpapers.add("backgroundwallpapers/" + file); // Add file path to the list
                }
            }
        } catch (IOException e) {
            // list throws before the loop adds anything, so on failure the grid has no items and
            // only the toast reports the error.
            Toast.makeText(requireContext(), "Error loading images: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void applyWallpaper(String wallpaperPath, int wallpaperType) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(requireContext());
            InputStream inputStream = requireContext().getAssets().open(wallpaperPath);

            // Decode the selected image
            Bitmap selectedWallpaper = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // Fits the image inside the screen without cropping: an image wider than the screen is
            // matched on width, otherwise on height. A 1000x500 image on a 1080x2340 screen has
            // 2.0 > 0.46 and becomes 1080x540, while a 500x1500 image (0.33) becomes 780x2340.
            float imageAspectRatio = (float) selectedWallpaper.getWidth() / selectedWallpaper.getHeight();
            float screenAspectRatio = (float) screenWidth / screenHeight;

            int scaledWidth, scaledHeight;
            if (imageAspectRatio > screenAspectRatio) {
                scaledWidth = screenWidth;
                scaledHeight = (int) (screenWidth / imageAspectRatio);
            } else {
                scaledHeight = screenHeight;
                scaledWidth = (int) (screenHeight * imageAspectRatio);
            }

            // Scale the image without cropping, maintaining the aspect ratio
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(selectedWallpaper, scaledWidth, scaledHeight, true);

            // Create a full-size bitmap with a black background
            Bitmap finalWallpaper = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalWallpaper);
            canvas.drawColor(Color.BLACK); // Fill background with black

            // Center the scaled image on the black background
            int left = (screenWidth - scaledBitmap.getWidth()) / 2;
            // With those examples the 1080x540 image lands at left 0, top 900 and the 780x2340
            // image at left 150, top 0, leaving black bars on the unused sides.
            int top = (screenHeight - scaledBitmap.getHeight()) / 2;
            canvas.drawBitmap(scaledBitmap, left, top, null);

            // Apply the wallpaper
            wallpaperManager.setBitmap(finalWallpaper, null, true, wallpaperType);

            // Reached only when setBitmap, with a null crop hint, backup allowed and the chosen
            // home or lock flag, returns without throwing. Any exception on the way lands in the
            // catch and shows its message instead, including a failed asset open or a failed
            // decode that leaves selectedWallpaper null.
            Toast.makeText(requireContext(), "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Failed to set wallpaper: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showSetWallpaperDialog(String wallpaperPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Set Wallpaper");
        builder.setMessage("Do you want to set this image as your wallpaper?");

        // Both labels are a single space because styleDialogButtons draws images on the buttons;
        // the positive button passes the chosen path on to the type dialog.
        builder.setPositiveButton(" ", (dialog, which) -> onSetWallpaperConfirmed(wallpaperPath, dialog, which));
        builder.setNegativeButton(" ", WallpapersFragment::dismissDialog);

        final AlertDialog alertDialog = builder.create();
        // The listener is set before show, so the buttons already exist when styling runs.
        alertDialog.setOnShowListener(dialog -> styleDialogButtons(alertDialog, dialog));

        alertDialog.show();
    }

    private void showWallpaperTypeDialog(String wallpaperPath) {
        // Dialog to choose between Home Screen and Lock Screen
        String[] options = {"Home Screen", "Lock Screen"};
        new AlertDialog.Builder(requireContext())
                .setTitle("Choose Wallpaper Type")
                .setItems(options, (typeDialog, whichButton) -> onWallpaperTypeChosen(wallpaperPath, typeDialog, whichButton))
                .show();
        // The ad request is made as soon as the type dialog opens, whether or not the user then
        // picks an option.
        adManager.showAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        gridView = view.findViewById(R.id.image_grid_view);
        adManager = new AdHelper(getActivity());
        // Load wallpaper assets
        loadWallpaperAssets();

        // Assets are listed before the adapter is built, so the grid starts with the full path
        // list.
        WallpaperGridAdapter adapter = new WallpaperGridAdapter(requireContext(), wallpapers);
        gridView.setAdapter(adapter);

        // Handle click to set wallpaper
        gridView.setOnItemClickListener(this::onWallpaperClicked);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
