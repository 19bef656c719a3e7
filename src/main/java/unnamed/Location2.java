package unnamed;

/**
 * Holds a numeric location; Integer.MIN_VALUE marks it as not set.
 */
public final class Location2 {

    /**
     * Integer.MIN_VALUE means not set, so a real location equal to MIN_VALUE cannot be told apart
     * from none.
     */
    private int location;

    public Location2(final int location) {
        super();
        this.location = location;
    }

    /**
     * Get the location
     *
     * @return the location, or Integer.MIN_VALUE if no location was set
     */
    public final int getLocation() {
        return location;
    }

    /**
     * Tests if the location has been defined
     *
     * @return true if the location is not Integer.MIN_VALUE
     */
    public final boolean hasLocation() {
        return location != Integer.MIN_VALUE;
    }

    public final void setLocation(final int location) {
        this.location = location;
    }

    /**
     * Double dispatch: the result is whatever the visitor's resolve returns for this location.
     */
    public final int accept(CursorData speaker) {
        return speaker.resolve(this);
    }

    public final int acceptEdit(LocationEditor editor) {
        return editor.resolve(this);
    }

    public String toString() {
        return super.toString() + "{ location = " + location + " }";
    }

}
