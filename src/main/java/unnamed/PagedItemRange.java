/*
 * Derives a page count and a prefetch window from a PagerController's layout info and visible
 * pages, widened by prefetchDistance on each side.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/** Implementation of {@link ItemRangeState} backed by a {@link PagerController}. */
public final class PagedItemRange implements ItemRangeState {

  private final PagerController pager;
  private final int prefetchDistance;

  public PagedItemRange(PagerController pager, int prefetchDistance) {
    this.pager = pager;
    this.prefetchDistance = prefetchDistance;
  }

  @Override
  public boolean hasItems() {
    return !pager.getLayoutInfo().getVisiblePagesInfo().isEmpty();
  }

  @Override
  public int getPageCount() {
    if (pager.getLayoutInfo().getVisiblePagesInfo().size() == 0) {
      return 0;
    }

    int itemsLoaded = LayoutInfoMetrics.viewportSize(pager.getLayoutInfo());
    int pageSize = pager.getLayoutInfo().getPageSize() + pager.getLayoutInfo().getPageSpacing();
    // A zero page size plus spacing returns 1, which avoids division by zero. For example, a 1000
    // viewport with 300 page size and 20 spacing gives 1000 / 320 = 3 before RangesKt.f.
    return pageSize == 0 ? 1 : RangesKt.f(itemsLoaded / pageSize, 1);
  }

  @Override
  public int getPrefetchStart() {
    return Math.max(0, pager.getFirstVisiblePage() - prefetchDistance);
  }

  @Override
  public int getPrefetchEnd() {
    // Capped at the last index: with 10 pages, index 8 and distance 3, min(9, 11) = 9.
    return Math.min(
        getItemCount() - 1,
        ((PageInfo) CollectionsKt.y0(pager.getLayoutInfo().getVisiblePagesInfo())).getIndex() + prefetchDistance);
  }

  @Override
  public int getItemCount() {
    return pager.getTotalPageCount();
  }
}
