/*
 * Hosts a tabbed ViewPager of nine background and theme pages, plus two shortcut icons. The
 * constructor fills tabTitles, and onCreateView adds the nine page fragments to
 * CustomizePagerAdapter in the same order. It then links the tab strip to the pager, so title i
 * and fragment i always describe the same tab. One icon starts DiyCustomActivity for a result and
 * the other opens KeyboardTestActivity.
 */
package app.screens;

import app.background.AnimatedBgFragment;
import app.background.BackgroundFragment;
import app.background.FlowersFragment;
import app.background.GalaxyFragment;
import app.background.LoveFragment;
import app.background.NeonFragment;
import app.background.PhotoPickFragment;
import app.background.ThemePickerFragment;

import app.themes.ThemesTabFragment;

import ads.AdManager;
import ads.AdSupportedActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.KeyboardTestActivity;
import com.norroro.emojio.key.customTabLayout.SmartTabLayout;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyboardFragment extends Fragment implements AdSupportedActivity {

    SmartTabLayout tabLayout;
    ViewPager viewPager;
    CustomizePagerAdapter pagerAdapter;
    ImageView diyIcon;
    /**
     * Indexed by getPageTitle; its nine entries must stay in the order in which the fragments are
     * added in onCreateView.
     */
    public String[] tabTitles;
    ImageView diyButton;

    ImageView keyboardTestIcon, keyboardTestButton;

    private class CustomizePagerAdapter extends FragmentPagerAdapter {
        /**
         * Raw list filled by addFragment; getItem casts each entry back to Fragment, so only
         * Fragment instances may be added.
         */
        private final List fragments;

        public CustomizePagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
            fragments = new ArrayList();
        }

        @Override
        public int getCount() {
            // Fixed at nine rather than fragments.size(), so exactly nine fragments must be added
            // and tabTitles must hold nine entries; with fewer, getItem or getPageTitle would
            // index past the end.
            return 9;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The pager's FragmentManager calls this only when it holds no fragment for that
            // position yet, and reuses the stored one after that.
            return (Fragment) fragments.get(position);
        }

        public void addFragment(Fragment fragment){
            fragments.add(fragment);
        }
    }

    public KeyboardFragment(){
        String[] titles = new String[9];
        titles[0] ="Background";
        titles[1] = "Neon";
        titles[2] = "Flowers";
        titles[3] = "Love";
        titles[4] = "Galaxy";
        titles[5] = "Themes";
        titles[6] = "My photo";
        titles[7] = "Animated";
        titles[8] = "Keys";
        this.tabTitles = titles;
    }

    private void openDiyCustomizer(View view) {
        Intent appIntent = new Intent(requireActivity(), DiyCustomActivity.class);
        // Sends NotificationFlg as false and starts the activity for a result with request code 9.
        appIntent.putExtra("NotificationFlg", false);
        startActivityForResult(appIntent, 9);
    }

    private void loadAds() {
        AdManager.getInstance()
                .setFrequency(4)
                .showAd(this, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen flag on the host activity's window; because mask and value are equal
        // the flag is switched on, and it stays on for that window after this fragment is gone.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_keyboard_fragment, container, false);

        this.tabLayout = view.findViewById(R.id.tabs);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.diyIcon = view.findViewById(R.id.diy_icon);
        this.keyboardTestIcon = view.findViewById(R.id.keyboard_check_icon);

        loadAds();
        // Pairing is by index only: position 5 gives the title Themes and ThemesTabFragment, and
        // position 2 gives Flowers and FlowersFragment.
        this.pagerAdapter = new CustomizePagerAdapter(getChildFragmentManager());
        this.pagerAdapter.addFragment(new BackgroundFragment());
        this.pagerAdapter.addFragment(new NeonFragment());
        this.pagerAdapter.addFragment(new FlowersFragment());
        this.pagerAdapter.addFragment(new LoveFragment());
        this.pagerAdapter.addFragment(new GalaxyFragment());
        this.pagerAdapter.addFragment(new ThemesTabFragment());
        this.pagerAdapter.addFragment(new PhotoPickFragment());
        this.pagerAdapter.addFragment(new AnimatedBgFragment());
        this.pagerAdapter.addFragment(new ThemePickerFragment());
        // A limit of nine covers all the other pages, so the pager keeps every page alive instead
        // of tearing down the ones scrolled away from.
        this.viewPager.setOffscreenPageLimit(9);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        // diyButton and diyIcon, like keyboardTestButton and keyboardTestIcon below, name the same
        // view.
        this.diyButton = this.diyIcon;
        this.diyButton.setOnClickListener(this::openDiyCustomizer);

        keyboardTestButton = keyboardTestIcon;
        this.keyboardTestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent appIntent = new Intent(requireActivity(), KeyboardTestActivity.class);
                startActivity(appIntent);
            }
        });
        return view;

    }

}
