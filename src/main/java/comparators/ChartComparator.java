/*
 * Compares chart files by file name without regard to letter case, so "Alpha" sorts before "beta".
 */
package comparators;

import com.melvenix.fishingpoints.charts.SupportedChartFile;

import java.util.Comparator;

/** Orders charts by file name, ignoring case. */
public class ChartComparator implements Comparator<SupportedChartFile> {
    @Override
    public int compare(SupportedChartFile a, SupportedChartFile b) {
        return a.getFileName().compareToIgnoreCase(b.getFileName());
    }
}
