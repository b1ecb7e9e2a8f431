/*
 * Builds the settings screen. onCreateView inflates the layout, creates an AdHelper, loads a
 * native ad into the template view, triggers the shared AdManager, opens the app's shared
 * preferences into two static fields and wires every row to a handler. Most rows start a settings
 * activity and then call adManager.showAd(), so the helper must exist before any click arrives.
 * The other rows hand off to other apps: an email composer, the share chooser, and the store
 * listing through a rating dialog. One more row shows the licenses page in a WebView dialog.
 */
package app.screens;

import settings.AppSettings;

import ads.AdManager;
import ads.AdSupportedActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.DisplaySettingActivity;
import com.norroro.emojio.key.activity.FancyTextActivity;
import com.norroro.emojio.key.activity.FontColorSettingActivity;
import com.norroro.emojio.key.activity.FontStyleActivity;
import com.norroro.emojio.key.activity.GeneralSettingActivity;
import com.norroro.emojio.key.activity.LanguageActivity;
import com.norroro.emojio.key.activity.SoundSettingActivity;
import com.norroro.emojio.key.activity.SwipeSettingActivity;

import ads.AdHelper;

public class SettingFragment extends Fragment implements AdSupportedActivity {
    /**
     * Public and static, so other code can reach the preferences without a fragment instance;
     * onCreateView assigns it and replaces any earlier value each time a view is created.
     */
    public static SharedPreferences preferences;
    /**
     * Created in onCreateView and used by every open* handler to show an ad after the screen is
     * launched.
     */
    private AdHelper adManager;


    /**
     * Editor taken from preferences in onCreateView; because it is a shared static, every caller
     * edits through the same object, and changes still need apply or commit to persist.
     */
    public static SharedPreferences.Editor editor;

    private void sendFeedbackEmail(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // Only email-related apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        // The subject is the app name and the body begins with the package name, so each message
        // carries which app it came from.
        intent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, requireActivity().getPackageName() + "\nYour message here...\n\n");

        try {
            startActivity(intent); // Opens the email app
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), "No email app found", Toast.LENGTH_SHORT).show();
        }
    }


    private void openDisplaySettings(View view) {
        // Launches the screen first and then asks the helper for an ad; every open* handler below
        // follows the same two-step order.
        startActivity(new Intent(getActivity(), DisplaySettingActivity.class));
        adManager.showAd();
    }

    private void openSoundSettings(View view) {
        startActivity(new Intent(getActivity(), SoundSettingActivity.class));
        adManager.showAd();
    }

    private void openSwipeSettings(View view) {
        startActivity(new Intent(getActivity(), SwipeSettingActivity.class));
        adManager.showAd();
    }

    private void openFontColorSettings(View view) {
        startActivity(new Intent(getActivity(), FontColorSettingActivity.class));
        adManager.showAd();
    }

    private void openFancyTextSettings(View view) {
        startActivity(new Intent(getActivity(), FancyTextActivity.class));
        adManager.showAd();
    }

    private void openFontStyleSettings(View view) {
        startActivity(new Intent(getActivity(), FontStyleActivity.class));
        adManager.showAd();
    }

    private void openLanguageSettings(View view) {
        startActivity(new Intent(getActivity(), LanguageActivity.class));
        adManager.showAd();
    }

    private void openGeneralSettings(View view) {
        startActivity(new Intent(getActivity(), GeneralSettingActivity.class));
        adManager.showAd();
    }

    private void shareApp(View view) {
        // The link is the store listing for this app's package name, with a leading newline so it
        // sits on its own line after the share message.
        String appLink = "\n" + "https://play.google.com/store/apps/details?id=" + requireActivity().getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, requireActivity().getString(R.string.share_app_msg) + appLink);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void onRateClicked(View view) {
        showRateDialog();
    }

    /**
     * Has the DialogInterface.OnClickListener shape so it can be passed as a method reference to
     * the rating dialog's positive button.
     */
    private void openStoreListing(DialogInterface dialog, int which) {
        String packageName = requireActivity().getPackageName();
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Tries the market: scheme first, which only an installed store app handles; if nothing
        // resolves it, startActivity throws ActivityNotFoundException and the same listing opens
        // over https instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, webUri));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void loadAds() {
        // Uses the shared AdManager instance, passing this fragment along with the values set in
        // the chain; it runs on every onCreateView.
        AdManager.getInstance()
                .setFrequency(4)
                .showAd(this, 1000);
    }

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Rate Now routes to openStoreListing and Cancel only dismisses; the dialog is shown at
        // once, so requireContext needs the fragment to be attached.
        builder.setTitle("Enjoying Our App?")
                .setMessage("Your 5-star rating means the world to us! Help us keep improving and bringing you the best experience on Google Play")
                .setPositiveButton("Rate Now", this::openStoreListing)
                .setNegativeButton("Cancel", SettingFragment::dismissDialog)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment_layout, container, false);
        // Created before the click listeners below are set, because every settings row calls
        // adManager.showAd() after launching its screen.
        adManager = new AdHelper(getActivity());

        // The style built here is passed, with the template and the percentage text view, to
        // AdHelper.loadNativeAd.
        NativeTemplateStyle style = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE)) // Set background to white
                .build();
        TemplateView template = view.findViewById(R.id.my_template);
        TextView percentageText = view.findViewById(R.id.percentage_text);

        // Load the native ad into the template
        AdHelper.loadNativeAd(getContext(), style, template, percentageText);

        loadAds();

        // Rebinds the shared static preferences and editor on each view creation, so any editor
        // held in the field before is replaced.
        preferences = requireActivity().getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();

        view.findViewById(R.id.display).setOnClickListener(this::openDisplaySettings);
        view.findViewById(R.id.sound).setOnClickListener(this::openSoundSettings);

        view.findViewById(R.id.swipe).setOnClickListener(this::openSwipeSettings);
        view.findViewById(R.id.font_color).setOnClickListener(this::openFontColorSettings);
        view.findViewById(R.id.fancy_text).setOnClickListener(this::openFancyTextSettings);
        view.findViewById(R.id.font_style).setOnClickListener(this::openFontStyleSettings);
        view.findViewById(R.id.language).setOnClickListener(this::openLanguageSettings);
        view.findViewById(R.id.general).setOnClickListener(this::openGeneralSettings);
        view.findViewById(R.id.share).setOnClickListener(this::shareApp);
        view.findViewById(R.id.rate).setOnClickListener(this::onRateClicked);
        view.findViewById(R.id.send_feedback).setOnClickListener(this::sendFeedbackEmail);

        // Each click builds a new AlertDialog with a new WebView that loads the page named by
        // R.string.litellicted.
        view.findViewById(R.id.licenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Licenses");

                WebView webView = new WebView(getContext());
                webView.loadUrl(getString(R.string.litellicted));
                // Loading the URL in the same view and returning true keeps links tapped inside
                // the licenses page within the dialog instead of handing them to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                builder.setView(webView);
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
