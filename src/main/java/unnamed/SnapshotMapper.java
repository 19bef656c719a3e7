package unnamed;

/**
 * Maps a {@link RectSource} to a {@link Rect2}.
 */
public abstract class SnapshotMapper {

    /**
     * Passes the edges to Rect2 in left, top, right, bottom order.
     */
    public static final Rect2 toSnapshot(RectSource $this$toSnapshot) {
        return new Rect2(
            $this$toSnapshot.getLeft(),
            $this$toSnapshot.getTop(),
            $this$toSnapshot.getRight(),
            $this$toSnapshot.getBottom()
        );
    }
}
