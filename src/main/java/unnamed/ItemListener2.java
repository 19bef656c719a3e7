/*
 * Callbacks for changes to an item at a given index.
 */
package unnamed;

public interface ItemListener2 {
    void onItemChanged(Serializer animationObject, int index);

    void onItemUpdated(Serializer animationObject, int index, boolean shouldAnimate);
}
