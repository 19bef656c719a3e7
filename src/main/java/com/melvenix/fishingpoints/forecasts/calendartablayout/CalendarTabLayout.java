package com.melvenix.fishingpoints.forecasts.calendartablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal strip of day tabs over a ViewPager: the selected tab follows the pager, and a tab
 * tap moves the pager (the adapter's view holders do that).
 */
public class CalendarTabLayout extends RecyclerView
{
    private final LinearLayoutManager layoutManager;
    private Adapter adapter;

    public CalendarTabLayout(@NonNull Context context)
    {
        this(context, null);
    }

    public CalendarTabLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setItemAnimator(null);
    }

    /**
     * Shows the adapter's tabs, selects the pager's current page, and keeps the selection in step
     * with later page changes.
     */
    public void setUpWithAdapter(Adapter adapter)
    {
        this.adapter = adapter;
        setAdapter(adapter);
        final ViewPager pager = adapter.getViewPager();
        adapter.setSelectedPosition(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                if (CalendarTabLayout.this.adapter == null || CalendarTabLayout.this.adapter.getViewPager() != pager)
                    return;
                CalendarTabLayout.this.adapter.setSelectedPosition(position);
                if (CalendarTabLayout.this.adapter.isAutoScroll())
                    scrollToTab(position, true);
            }
        });
        scrollToTab(pager.getCurrentItem(), false);
    }

    /**
     * Brings the tab at position into view, as near the middle of the strip as the ends allow.
     */
    public void scrollToTab(int position, boolean smooth)
    {
        if (adapter == null || position < 0 || position >= adapter.getItemCount())
            return;
        View child = layoutManager.findViewByPosition(position);
        int tabWidth = child != null ? child.getWidth() : 0;
        int offset = (getWidth() - tabWidth) / 2;
        if (smooth && child != null)
            smoothScrollBy(child.getLeft() - offset, 0);
        else
            layoutManager.scrollToPositionWithOffset(position, Math.max(0, offset));
    }

    /**
     * Tabs for the pages of one ViewPager; the selected position is the pager's current page.
     */
    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        protected final ViewPager viewPager;
        private int selectedPosition;
        private boolean autoScroll = true;

        public Adapter(ViewPager viewPager)
        {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager()
        {
            return viewPager;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        public void setSelectedPosition(int position)
        {
            int old = selectedPosition;
            selectedPosition = position;
            if (old >= 0 && old < getItemCount())
                notifyItemChanged(old);
            if (position >= 0 && position < getItemCount())
                notifyItemChanged(position);
        }

        /**
         * Off: the strip doesn't scroll by itself when the page changes.
         */
        public void setAutoScroll(boolean autoScroll)
        {
            this.autoScroll = autoScroll;
        }

        public boolean isAutoScroll()
        {
            return autoScroll;
        }
    }
}
