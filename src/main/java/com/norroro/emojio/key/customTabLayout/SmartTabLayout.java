/*
 * Builds one tab for each page title and keeps the tabs and the pager in step both ways. A tab
 * click moves the pager, and the pager's page-selected callback restyles the tabs and scrolls the
 * chosen one into the middle. select treats each child of the strip as a TextView and uses the
 * page index as the child index.
 */
package com.norroro.emojio.key.customTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrolling tab strip for a ViewPager: one tab per page title. Tapping a tab selects its page, and
 * the highlighted tab follows the pager.
 */
public class SmartTabLayout extends HorizontalScrollView {
    /**
     * Holds one TextView per page, in page order.
     */
    private final LinearLayout strip;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        strip.removeAllViews();
        // The pager needs its adapter set before this call, since its count and titles are read
        // here.
        PagerAdapter adapter = viewPager.getAdapter();
        // 16dp in pixels; for example, density 2.0 gives 32.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the current page at once, before any page change fires.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? 0xFF3F51B5 : Color.TRANSPARENT);
            tab.setTextColor(i == position ? Color.WHITE : 0xFF424242);
        }
        // getChildAt gives null for a position outside the strip, so no scroll happens then.
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Centres the tab; for example, left 300, width 100 and view width 400 scroll to 300 -
            // 150 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
