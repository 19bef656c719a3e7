package xe;

/**
 * Told the measured length in metres and the number of points each time the distance ruler
 * changes.
 */
public interface MeasureListener
{
    void onDistanceChanged(double distance, int pointCount);
}
