/*
 * Converts an md1 into a MappedModel: its a value becomes the key, and a() is called on each
 * element of its b iterable, in order, to fill the list.
 */
package unnamed;

import ads_mobile_sdk.md1;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public abstract class ModelMappers {
    public static final MappedModel toModel( md1 source) {
        String key = source.a;
        Iterable items = source.b;
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (ads_mobile_sdk.wf1 item : (Iterable<ads_mobile_sdk.wf1>) items) {
            list.add(item.a());
        }
        return new MappedModel(key, list);
    }
}
