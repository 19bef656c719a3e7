package uievents;

/**
 * A catch in the location details sheet's list was tapped; position is its adapter position.
 */
public class LocationSelectedEvent
{
    public final int position;

    public LocationSelectedEvent(int position)
    {
        this.position = position;
    }
}
