/*
 * Wraps a lookup's rows in a list of its own, where null input gives an empty list; hasData tells
 * whether any row came back.
 */
package ce;

import java.util.ArrayList;
import java.util.List;

/** The rows a forecast cache lookup found (ForecastDatabase). */
public class QueryResult
{
    private final List<Object> data = new ArrayList<>();

    public QueryResult(List<?> rows)
    {
        if (rows != null) data.addAll(rows);
    }

    public List<Object> getData()
    {
        return data;
    }

    public boolean hasData()
    {
        return !data.isEmpty();
    }
}
