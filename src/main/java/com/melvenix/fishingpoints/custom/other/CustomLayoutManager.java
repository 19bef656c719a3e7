package com.melvenix.fishingpoints.custom.other;

/**
 * Listeners of a forecast screen's day tab strip: a drag of the strip drags the day pager along.
 */
public final class CustomLayoutManager
{
    private CustomLayoutManager()
    {
    }

    /** The weather screen's strip. */
    public interface PositionListener
    {
        void onScrollStarted();

        void onScrolled(int fromPosition, int newPosition);

        void onScrollFinished();
    }

    /** The marine screen's strip. */
    public interface ScrollListener
    {
        void onPagerRefresh();

        void onPageScrolled(int position, int offset);

        void onPagerReset();
    }
}
