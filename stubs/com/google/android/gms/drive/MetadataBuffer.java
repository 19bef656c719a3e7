// Stand-in for com.google.android.gms.drive.MetadataBuffer (the Google Drive Android API of Play
// services), which Maven Central does not serve: the metadata of a listing's files.
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> items = new ArrayList<>();

    MetadataBuffer() {
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
