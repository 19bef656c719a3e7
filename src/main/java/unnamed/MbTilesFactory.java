package unnamed;

import com.melvenix.fishingpoints.charts.FP_Chart;
import com.melvenix.fishingpoints.charts.MBTiles;
import com.melvenix.fishingpoints.charts.json.JSON_Chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a chart list's JSON charts into the app's charts. A null list gives no charts.
 */
public final class MbTilesFactory {

    private MbTilesFactory() {
    }

    public static MBTiles create(String countryName, List<JSON_Chart> jsonCharts) {
        List<FP_Chart> charts = new ArrayList<>();
        if (jsonCharts != null) {
            for (JSON_Chart jc : jsonCharts)
                charts.add(new FP_Chart(jc));
        }
        return new MBTiles(countryName, charts);
    }
}
