package unnamed;

/** A list item was tapped; position is its adapter position (-1 while it is being removed). */
public class ItemClickEvent {
    public final int position;

    public ItemClickEvent(int position) {
        this.position = position;
    }
}
