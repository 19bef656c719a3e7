// Stand-in for stickyheaders (org.zakariya.stickyheaders.StickyHeaderLayoutManager), which Maven Central doesn't serve.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A plain vertical list layout; section headers scroll with their rows instead of sticking. */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context it is given.
        super(null);
    }
}
