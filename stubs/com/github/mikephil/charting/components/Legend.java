// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend), which Maven Central doesn't serve.
package com.github.mikephil.charting.components;

/** The chart's legend; kept, not drawn. */
public class Legend extends ComponentBase {
}
