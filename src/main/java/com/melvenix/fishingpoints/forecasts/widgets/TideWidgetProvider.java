package com.melvenix.fishingpoints.forecasts.widgets;

import android.appwidget.AppWidgetProvider;

/**
 * The tide widget's provider. The app names it to find the tide widgets placed on the home screen
 * and to send them APPWIDGET_UPDATE broadcasts.
 */
public class TideWidgetProvider extends AppWidgetProvider {
}
