package events;

import android.location.Location;

/** A new position of the user, for distances in the lists. */
public class UserLocationEvent {
    public final Location location;

    public UserLocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
