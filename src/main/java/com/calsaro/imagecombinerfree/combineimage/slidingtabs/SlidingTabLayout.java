/*
 * Horizontally scrolling row of tabs built from a ViewPager's adapter. setViewPager inflates one
 * tab per page and registers a listener, so the inner TabStrip and the scroll position follow
 * every page scroll, and a tab click sets the pager's page. Layout and text ids must be set
 * through setCustomTabView before setViewPager, because both are read while inflating. Page events
 * are passed on to any listener set here.
 */
package com.calsaro.imagecombinerfree.combineimage.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager, kept in step with it both ways; a mark in the
 * indicator colour sits under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Only child of the scroll view; it holds the tab views and draws the indicator.
     */
    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    /**
     * Read only when setViewPager inflates the tabs, so it must be set before that call.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip fill the width when the tabs are narrower than the view, which evenly
        // distributed tabs need.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Each tab is inflated from layoutResId; the title goes into its view textViewId, or into
     * the inflated view itself when that id is 0.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // The indicator is drawn in the first colour given. An empty argument list throws here.
        tabStrip.indicatorPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Clears tabs from an earlier pager before the new ones are inflated.
        tabStrip.removeAllViews();
        viewPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView title = (TextView) (tabViewTextViewId == 0 ? tab : tab.findViewById(tabViewTextViewId));
            title.setText(adapter.getPageTitle(i));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // Width 0 with weight 1 splits the strip equally. For example, three tabs in a 600 px
            // strip get 200 px each.
            if (distributeEvenly) {
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, lp);
        }
        // Marks the pager's current page at once, with no slide offset.
        tabStrip.select(pager.getCurrentItem(), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left side of the drag, and positionOffset runs from 0 to
            // 1 toward the next one.
            tabStrip.select(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Keeps the moving mark in view. For example, tab 2 at left 200 and width 100 with
                // offset 0.5 scrolls to x 250.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A settled page clears any partial offset, so the mark sits fully under the chosen
            // tab.
            tabStrip.select(position, 0);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected one, sliding toward the next one
     * while a page is dragged.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * Package-visible so setSelectedIndicatorColors can change its colour.
         */
        final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selected;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the indicator would never be
            // drawn.
            setWillNotDraw(false);
            // Three density-independent pixels, e.g. 6 px at density 2.
            indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void select(int position, float positionOffset) {
            selected = position;
            offset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // Selection state lets a tab's own layout change its look for the chosen page.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(selected);
            if (tab == null) {
                return;
            }
            // The mark moves from the selected tab's edges toward the next tab's edges. For
            // example, left 0 and right 100 with the next tab at 100 to 250 and offset 0.4 give
            // left 40 and right 160.
            float left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(selected + 1);
            if (offset > 0 && next != null) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
