// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description), which Maven Central doesn't serve.
package com.github.mikephil.charting.components;

/** The chart's description text; kept, not drawn. */
public class Description extends ComponentBase {
}
