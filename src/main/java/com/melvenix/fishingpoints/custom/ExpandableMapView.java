/*
 * A map view that decides which touches reach the map inside it. While touch is disabled or the
 * map is collapsed, onInterceptTouchEvent claims every event, so the map never gets it. Once
 * expanded, each event is first shown to gestureHelper and then left to MapView's own
 * interception. An IllegalArgumentException from the map's touch handling is swallowed and
 * reported as unhandled.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class ExpandableMapView extends MapView implements gestures.MapGestureDetector.Listener
{
    /**
     * Checked before mapExpanded, so a disabled map blocks touches even when it is expanded.
     */
    private boolean touchDisabled = false;
    private boolean mapExpanded = false;

    private gestures.MapGestureDetector gestureHelper;

    public ExpandableMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureHelper = new gestures.MapGestureDetector(this);
    }

    public interface MapListener {
    }

    public void setListener(ExpandableMapView.MapListener listener)
    {
    }


    @Override
    public void onGestureEnd() {
    }

    @Override
    public void onGestureMove(float dx, float dy) {
    }

    public void setTouchDisabled(boolean disabled)
    {
        touchDisabled = disabled;
    }

    public void setMapExpanded(boolean expanded)
    {
        mapExpanded = expanded;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if(touchDisabled)
            return true;

        // a collapsed map keeps all touches away from the map itself
        if(!mapExpanded)
        {
            if(event.getAction() != MotionEvent.ACTION_UP)
                return true;
            else
                return true;
        }

        // Runs before super decides, so the helper sees every event of an expanded, enabled map,
        // including ones MapView then intercepts.
        gestureHelper.onTouchEvent(event);

        try {
            return super.onInterceptTouchEvent(event);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }

    }
}
