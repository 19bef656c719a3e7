/*
 * Stores the latest bearing, course to steer, navigation mode, GPS-fix flag and navigation target
 * in fields, and forwards each to the render thread only while one exists. When the surface is
 * created, a new CompassRenderThread is built, given every stored value and started.
 * surfaceChanged asks it to redo its layout. surfaceDestroyed stops it, waits for it and drops it,
 * so later setter calls only update the fields.
 */
package com.melvenix.fishingpoints.compass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvenix.fishingpoints.database.Locations_Legacy;

import unnamed.CompassRenderThread;

/**
 * The compass dial of the compass screen, drawn by a CompassRenderThread while the surface
 * exists. In navigation mode it shows the course to steer to the navigation target instead of the
 * heading; without a GPS fix that course is greyed out.
 */
public class NavCompassView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Null whenever no surface exists, which is why every setter checks it before forwarding.
     */
    private CompassRenderThread renderThread;
    /**
     * These fields keep each value set through the setters, so a thread created later can be given
     * them.
     */
    private float compassBearing = 0f;
    private float courseToSteer = 0f;
    private boolean navigationMode = false;
    private boolean hasGpsFix = false;
    private Locations_Legacy navigationLocation;

    public NavCompassView(Context context)
    {
        this(context, null);
    }

    public NavCompassView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCompassBearing(float bearing)
    {
        compassBearing = bearing;
        if (renderThread != null)
            renderThread.setBearing(bearing);
    }

    public void setCTS(float cts)
    {
        courseToSteer = cts;
        if (renderThread != null)
            renderThread.setCourse(cts);
    }

    public void setNavigationMode(boolean navigationMode)
    {
        this.navigationMode = navigationMode;
        if (renderThread != null)
            renderThread.setCourseMode(navigationMode);
    }

    public void setHasGpsFix(boolean hasGpsFix)
    {
        this.hasGpsFix = hasGpsFix;
        if (renderThread != null)
            renderThread.setShowCourse(hasGpsFix);
    }

    public void setNavigationLocation(Locations_Legacy location)
    {
        navigationLocation = location;
        if (renderThread != null)
            renderThread.setLocation(location);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        renderThread = new CompassRenderThread(getContext(), this, getResources().getDisplayMetrics().density);
        // Hands the new thread the values set before the surface existed; without this it would
        // know none of them until the next setter call.
        renderThread.setBearing(compassBearing);
        renderThread.setCourse(courseToSteer);
        renderThread.setCourseMode(navigationMode);
        renderThread.setShowCourse(hasGpsFix);
        renderThread.setLocation(navigationLocation);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (renderThread != null)
            renderThread.invalidateLayout();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (renderThread == null)
            return;
        // Running is switched off first; join then blocks until the thread has finished, so it is
        // done before the surface goes away.
        renderThread.setRunning(false);
        try
        {
            renderThread.join();
        }
        catch (InterruptedException e)
        {
            // Catching InterruptedException clears the interrupt flag, so it is set again; the
            // reference is still dropped below.
            Thread.currentThread().interrupt();
        }
        renderThread = null;
    }
}
