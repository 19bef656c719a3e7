/*
 * Screen listing fishing catches, either all of them or only those of the Locations_Legacy passed
 * as the "LOCATION" intent extra, with a side drawer showing the selected catch. onCreate builds
 * the toolbar and drawers, logs the view to analytics and puts the list fragment into container.
 * If no details fragment was restored, it adds a CatchDetailsFragment into detailsLayout after a
 * short delay. A CatchListEvent from the list is handled on the main thread by loading that catch
 * into the details fragment and opening its drawer, creating the fragment on demand. Images shared
 * to the activity are copied into storage and handed to the list fragment as FP_CatchImage_Legacy
 * entries.
 */
package com.melvenix.fishingpoints;

import settings.AppSettings;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import catchdetails.CatchDetailsFragment;


import catchlist.BaseActivity2;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melvenix.fishingpoints.database.FP_CatchImage_Legacy;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.database.LocationDatabase;
import com.melvenix.fishingpoints.database.Locations_Legacy;

import events.SheetCollapsedEvent;

import events.CatchListEvent;

import unnamed.CatchPhotoDialogFragment;

import panels.SlideUpPanelManager;

import utils.AppUtils;
import analytics.Analytics;
import utils.LocalKmzStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import listeners.CatchListListener;
import listeners.ColorModeListener;
import listeners.TaskFragmentListener;


import pages.PageInfo;

public class ViewCatches extends BaseActivity implements View.OnTouchListener, View.OnClickListener, CatchListListener, ColorModeListener, TaskFragmentListener
{
    public Toolbar toolbar;
    private DrawerLayout drawerLayout;
    FrameLayout statusBarLayout;
    FrameLayout container;
    private long lastBackPressTime = 0;
    /**
     * True only between onPostResume and onPause. The delayed runnable in onCreate checks it, so
     * the details fragment is only committed while the activity is in the foreground and its
     * fragment state has not been saved.
     */
    private boolean resumed = false;
    
    AppSettings viewHelper;
    /**
     * List fragment. After recreation it is taken back from the fragment manager by its tag;
     * otherwise it is created in onCreate. Share intents, shortcut intents and the show-all button
     * all forward to it.
     */
    BaseActivity2 catchesFragment;
    /**
     * Two details slots, found by the tags "CATCH DETAILS DRAWER FRAGMENT" and "CATCH DETAILS
     * DRAWER FRAGMENT 2". This class only ever creates the second; the first is only picked up
     * from the fragment manager. Each handler below that uses them checks both.
     */
    CatchDetailsFragment catchDetailsFragment;
    CatchDetailsFragment catchDetailsFragment2;

    Button showAllButton;
    /**
     * Set to false in onCreate when the intent carries "LOCATION". It then decides the drawer
     * indicator, whether initDrawer runs, and whether Home calls onHomeSelected or finish. The
     * show-all button does not change it.
     */
    private boolean showAllCatches = true;

    public PageInfo.PageType getPageType()
    {
        return PageInfo.PageType.CATCH_LIST;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	// Window features have to be requested before the content view is set, so these calls come
    	// first; requesting them after setContentView throws AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    	requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
    	super.onCreate(savedInstanceState);

        viewHelper = new AppSettings(this);

		setContentView(R.layout.activity_view_catches);

        showAllCatches = true;
        if(getIntent() != null && getIntent().hasExtra("LOCATION"))
            showAllCatches = false;

        setDrawerIndicatorEnabled(showAllCatches);

        AppClass application = (AppClass) getApplication();
        Tracker tracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        // The screen name depends only on whether "LOCATION" is present, which matches
        // showAllCatches at this point.
        tracker.setScreenName(getIntent().hasExtra("LOCATION") ? "View Location Catches" : "View All Catches");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //LOCATION or NO LOCATION
        final JSONObject analytics_data = Analytics.createJson("type", (showAllCatches ? "all catches" : "location catches"));
        final Bundle bundle = Analytics.createBundle("type", (showAllCatches ? "all catches" : "location catches"));
        // The same type value, "all catches" or "location catches", is sent twice: as JSON through
        // trackEvent and as a Bundle through logEvent.
        Analytics.trackEvent("Catch List view", analytics_data);
        Analytics.logEvent(this, "Catch List view", bundle);

        LocationDatabase locationDatabase = LocationDatabase.Companion.getInstance(getApplicationContext());
        locationDatabase.prepare();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        container = (FrameLayout) findViewById(R.id.container);
        // LOCK_MODE_LOCKED_CLOSED on the end edge stops the user from swiping the details drawer
        // open; it can still be opened from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

    	toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // onTouch returns false, so this listener never consumes toolbar touches and the toolbar's
        // normal handling still runs.
        toolbar.setOnTouchListener(this);

        // Only the all-catches view gets the navigation drawer; in the location view, Home closes
        // the screen instead.
        if(showAllCatches)
            initDrawer();

        statusBarLayout = (FrameLayout) findViewById(R.id.flStatusBar);
        showAllButton = (Button) findViewById(R.id.bShowAllCatches);

        // shouldShowStatusBar returns true in this class, so the flStatusBar frame is hidden only
        // when a subclass overrides it.
        if(!shouldShowStatusBar())
            statusBarLayout.setVisibility(View.GONE);

    	// After recreation the fragment manager has already restored the list fragment under this
    	// tag. Creating one only when the lookup is null avoids stacking a second copy in
    	// container.
    	catchesFragment = (BaseActivity2) getSupportFragmentManager().findFragmentByTag("VIEW CATCHES FRAGMENT");
    	if(catchesFragment == null)
    	{
            if(getIntent().hasExtra("LOCATION"))
                catchesFragment = BaseActivity2.newInstance((Locations_Legacy) getIntent().getParcelableExtra("LOCATION"));
            else catchesFragment = BaseActivity2.newInstance((Locations_Legacy) null);

    		// Lets the list fragment add its own items to the options menu.
    		catchesFragment.setHasOptionsMenu(true);
    		getSupportFragmentManager().beginTransaction().replace(R.id.container, catchesFragment, "VIEW CATCHES FRAGMENT").commit();
    	}
    	final FrameLayout detailsLayout = (FrameLayout) findViewById(R.id.detailsLayout);

        // unless the drawer has one of the fixed tablet widths, it takes the full width
        detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first so it runs once, on the first layout pass,
                // when drawerLayout has a real width.
                detailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Converts the drawer-width resource from pixels to dp. For example, 1000 px at
                // density 2.5 gives 400, which keeps the resource width; any other value, such as
                // 320, makes the panel as wide as drawerLayout. The comparison is exact float
                // equality.
                float dpWidth = (getResources().getDimension(R.dimen.location_details_drawer_width) / getResources().getDisplayMetrics().density);
                if(dpWidth == 500 || dpWidth == 400)
                {

                }
                else
                {
                    int pixelsWide = drawerLayout.getWidth();
                    ViewGroup.MarginLayoutParams params = (DrawerLayout.LayoutParams) detailsLayout.getLayoutParams();
                    params.width = pixelsWide;
                    detailsLayout.setLayoutParams(params);
                }
            }
        });

    	catchDetailsFragment = (CatchDetailsFragment) getSupportFragmentManager().findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT");
        catchDetailsFragment2 = (CatchDetailsFragment) getSupportFragmentManager().findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2");

        if(getIntent().hasExtra("LOCATION"))
        {
            // The subtitle reads "<type label>: <name>". Type 0 uses string_type_location, 2 uses
            // string_type_trolling, and every other value, for example 1, uses
            // string_type_trotline.
            String type = getString(R.string.string_type_location);
            String string_type = "";
            if(((Locations_Legacy) getIntent().getParcelableExtra("LOCATION")).getType() == 0) string_type = type;
            else string_type = getString(((Locations_Legacy) getIntent().getParcelableExtra("LOCATION")).getType() == 2 ? R.string.string_type_trolling : R.string.string_type_trotline);
            toolbar.setSubtitle(string_type+ ": " + ((Locations_Legacy) getIntent().getParcelableExtra("LOCATION")).getName());
        }

        // Called after setSubtitle so that a subtitle view the toolbar has created can be resized
        // along with the title.
        adjustToolbarTextSizes();

        SlideUpPanelManager slideUpPanelManager = new SlideUpPanelManager(this);
        slideUpPanelManager.check();


        if(catchDetailsFragment != null || catchDetailsFragment2 != null)
        {

        }
        else
        {
            // The details fragment is added 600 ms later on the main thread. The runnable skips
            // when the activity is no longer resumed, or when a CatchListEvent arrived first and
            // already created catchDetailsFragment2, so this path adds at most one copy.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resumed && catchDetailsFragment2 == null)
                    {
                        catchDetailsFragment2 = new CatchDetailsFragment();
                        // The source starts with the flag false; each CatchListEvent later sets it
                        // to that event's sourceFlag.
                        catchDetailsFragment2.setSource("catch list", false);
                        catchDetailsFragment2.attachToDrawer(drawerLayout);
                        getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, catchDetailsFragment2, "CATCH DETAILS DRAWER FRAGMENT 2").commit();
                    }

                }
            }, 600);
        }

        // Share intents are processed only on a fresh start. On recreation getIntent still returns
        // the same share, and handling it again would copy the images a second time. Shortcut
        // handling runs on every creation.
        if(savedInstanceState == null)
            handleShareIntent(getIntent());
        handleShortcutIntent(getIntent());
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the intent that created the
        // activity. The LOCATION checks elsewhere keep seeing the original extras; this new intent
        // is only used for sharing and shortcuts.
        handleShareIntent(intent);
        handleShortcutIntent(intent);
    }

    private void handleShortcutIntent(Intent intent)
    {
        if(intent == null) return;

        String action = intent.getAction();

        // Only ACTION_VIEW intents whose "source" extra equals "shortcut", ignoring case, reach
        // the list fragment.
        if (Intent.ACTION_VIEW.equals(action))
        {
            if(intent.hasExtra("source") && intent.getStringExtra("source").equalsIgnoreCase("shortcut"))
            {
                if(catchesFragment != null)
                    catchesFragment.onShortcutOpened();
            }
        }
    }

    private void handleShareIntent(Intent intent)
    {
        if(intent == null) return;
        String action = intent.getAction();
        String type = intent.getType();

        boolean validShare = false;

        // Only image MIME types such as image/jpeg pass; any other type, or a missing one, returns
        // before anything is copied.
        if(type != null && type.startsWith("image/")) validShare = true;

        if(!validShare) return;

        List<FP_CatchImage_Legacy> shared_images = new ArrayList<>();

        if (Intent.ACTION_SEND.equals(action))
        {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null)
            {
                // mkdir creates only the last directory of the path, so its parent must already
                // exist. dir is only used as the copy target before Android Q.
                LocalKmzStorage t = new LocalKmzStorage();
                String export_path = t.getPath();
                File exportDir = new File(export_path);
                if (!exportDir.exists())
                    exportDir.mkdir();

                final Uri createdFileUri = saveSharedImage(exportDir, imageUri);
                if(createdFileUri != null)
                    shared_images.add(new FP_CatchImage_Legacy(true, createdFileUri));
            }

        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
        {
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null)
            {
                LocalKmzStorage t = new LocalKmzStorage();
                String export_path = t.getPath();
                File exportDir = new File(export_path);
                if (!exportDir.exists())
                    exportDir.mkdir();

                // Null URIs and images whose copy fails are skipped; for example, three URIs with
                // one null and one unreadable yield a single entry.
                for (Uri uri : imageUris)
                {
                    if(uri != null)
                    {
                        final Uri createdFileUri = saveSharedImage(exportDir, uri);
                        if (createdFileUri != null)
                            shared_images.add(new FP_CatchImage_Legacy(true, createdFileUri));
                    }
                }
            }
        }

        // The list fragment is called only when at least one copy succeeded.
        if(shared_images.size() > 0)
        {
            if(catchesFragment != null)
                catchesFragment.addSharedImages(shared_images);
        }

    }

    @Override
    public void onItemSelected(int locationID)
    {

    }

    @Override
    public void onCatchSelected(FP_Catch_Legacy fishingCatch)
    {

    }

    @Override
    public void finish()
    {
        super.finish();

        // When this activity is the last one in its task and isNavigatingAway reports false,
        // closing it starts Maps, so leaving the catch list leads to the map screen instead of out
        // of the app.
        if(!isNavigatingAway())
            if(isTaskRoot())
                startActivity(new Intent(this, Maps.class));
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data)
    {
        super.onActivityReenter(requestCode, data);

        // Shared-element re-entry data is forwarded to each details fragment that exists.
        if(catchDetailsFragment != null)
            catchDetailsFragment.onActivityReenter(requestCode, data);

        if(catchDetailsFragment2 != null)
            catchDetailsFragment2.onActivityReenter(requestCode, data);
    }

    @Override
    public void onBackPressed()
    {
            // Fragments are looked up again by tag here, so the fields are not relied on after a
            // recreation.
            catchDetailsFragment = (CatchDetailsFragment) getSupportFragmentManager().findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT");
            catchDetailsFragment2 = (CatchDetailsFragment) getSupportFragmentManager().findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2");

            // An open details drawer is closed first and Back stops there; the activity handles
            // Back only when no drawer is open. When the first slot exists, the second is not
            // consulted.
            if(catchDetailsFragment != null)
            {
                if (catchDetailsFragment.isDrawerOpen())
                    catchDetailsFragment.closeDrawer();
                else super.onBackPressed();
            } else if(catchDetailsFragment2 != null)
            {
                if (catchDetailsFragment2.isDrawerOpen())
                    catchDetailsFragment2.closeDrawer();
                else super.onBackPressed();
            } else super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // drawerLayout is already assigned here, because onRestoreInstanceState runs after
        // onCreate.
        super.onRestoreInstanceState(savedInstanceState);

        // Restored fragment instances did not pass through the attachToDrawer calls made on
        // creation, so the new DrawerLayout is handed to them here.
        catchDetailsFragment = (CatchDetailsFragment) getSupportFragmentManager().findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT");
        catchDetailsFragment2 = (CatchDetailsFragment) getSupportFragmentManager().findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2");

        if(catchDetailsFragment != null)
            catchDetailsFragment.attachToDrawer(drawerLayout);

        if(catchDetailsFragment2 != null)
            catchDetailsFragment2.attachToDrawer(drawerLayout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() 
    {
    	super.onStart();
    }
    
    @Override
    protected void onStop() 
    {
    	super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared as the activity pauses, before its state can be saved, so a still-pending
        // delayed runnable will not commit from this point on.
        resumed = false;
    }


    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Set once the activity and its fragments have resumed; the delayed details fragment only
        // commits while this is true.
        resumed = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.bShowAllCatches)
        {
            // Removing "LOCATION" from the intent makes later getIntent checks, such as the screen
            // name sent on SheetCollapsedEvent, treat the screen as all catches. A second click
            // finds no extra and does nothing. showAllCatches and the subtitle keep their values
            // from onCreate.
            if(getIntent().hasExtra("LOCATION"))
            {
                getIntent().removeExtra("LOCATION");
                if(catchesFragment != null)
                    catchesFragment.loadAllCatches();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Returning true lets the menu be displayed; this activity inflates no items of its own.
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
            case android.R.id.home:
                // In all-catches mode Home calls the base onHomeSelected; otherwise it closes the
                // screen. The case has no break, but it is the last case, so both paths still
                // reach super.onOptionsItemSelected.
                if(showAllCatches)
                {
                    onHomeSelected();
                } else finish();
        }
	    return super.onOptionsItemSelected(item);	    
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 109 goes unchanged to both details fragments and to the list fragment as
        // code 108.
        if(requestCode == 109)
        {
            if(catchDetailsFragment != null)
                catchDetailsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if(catchDetailsFragment2 != null)
                catchDetailsFragment2.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if(catchesFragment != null)
                catchesFragment.onRequestPermissionsResult(108, permissions, grantResults);
        }

        if(requestCode == 103)
        {
            // For 103, the photo dialog, looked up by tag, is told only when the first permission
            // was granted. An empty result array, as when the request is cancelled, is ignored.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                CatchPhotoDialogFragment photoDialog = (CatchPhotoDialogFragment) getSupportFragmentManager().findFragmentByTag("CATCH PHOTO DIALOG");
                if(photoDialog != null)
                    photoDialog.onPermissionGranted();
            }
        }
    }

    @Override
    public void applyPrimaryColors()
    {
        toolbar.setBackgroundColor(getResources().getColor(R.color.primaryColor));
        statusBarLayout.setBackgroundColor(getResources().getColor(R.color.primaryColor));

        // setStatusBarColor exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for the window to paint the status bar colour.
        if(AppUtils.isAtLeastLollipop())
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primaryDark));
        }
    }

    @Override
    public void applyPlainColors()
    {
        toolbar.setBackgroundColor(Color.GRAY);
        statusBarLayout.setBackgroundColor(Color.DKGRAY);

        if(AppUtils.isAtLeastLollipop())
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.DKGRAY);
        }
    }

    private TextView adjustToolbarTextSizes()
    {
        TextView foundTextView = null;

        try
        {
            // Reads the toolbar's private title and subtitle TextViews by field name.
            // getDeclaredField throws NoSuchFieldException rather than returning null, and it only
            // searches the exact runtime class. So if the title field is not found, the catch ends
            // the method and the subtitle is left unchanged too.
            Field toolbarTitle = toolbar.getClass().getDeclaredField("mTitleTextView");
            if(toolbarTitle != null)
            {
                toolbarTitle.setAccessible(true);
                foundTextView = (TextView) toolbarTitle.get(toolbar);
                // setTextSize(float) uses sp: 17 for the title and 12 for the subtitle.
                if(foundTextView != null)
                    foundTextView.setTextSize(17);
            }

            Field toolbarSubTitle = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            if(toolbarSubTitle != null)
            {
                toolbarSubTitle.setAccessible(true);
                TextView foundTextView2 = (TextView) toolbarSubTitle.get(toolbar);
                if(foundTextView2 != null)
                    foundTextView2.setTextSize(12);
            }

        } catch (NoSuchFieldException e)
        {
        } catch (IllegalAccessException e)
        {
        }

        // Returns the title view, or null when it could not be read.
        return foundTextView;
    }

    public boolean shouldShowStatusBar()
    {
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CatchListEvent event)
    {
        // If either details slot exists, each existing one gets the catch and opens its drawer;
        // the second slot is updated before the first.
        if(catchDetailsFragment != null || catchDetailsFragment2 != null)
        {
            if(catchDetailsFragment2 != null)
            {
                catchDetailsFragment2.setSource("catch list", event.sourceFlag);
                catchDetailsFragment2.showCatch(event.catchItem);
                catchDetailsFragment2.refreshView();
                catchDetailsFragment2.showDrawer();
            }

            if(catchDetailsFragment != null)
            {
                catchDetailsFragment.setSource("catch list", event.sourceFlag);
                catchDetailsFragment.showCatch(event.catchItem);
                catchDetailsFragment.refreshView();
                catchDetailsFragment.showDrawer();
            }

        } else {

            SlideUpPanelManager slideUpPanelManager = new SlideUpPanelManager(this);
            slideUpPanelManager.check();

            // With no details fragment yet, for example when an event arrives before the 600 ms
            // runnable, slot two is created here; the runnable then finds it non-null and skips.
            catchDetailsFragment2 = new CatchDetailsFragment();
            catchDetailsFragment2.attachToDrawer(drawerLayout);
            getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, catchDetailsFragment2, "CATCH DETAILS DRAWER FRAGMENT 2").commit();
            // executePendingTransactions runs the replace immediately, so the fragment is added
            // and brought up to the activity's state before showCatch and refreshView are called
            // on it.
            getSupportFragmentManager().executePendingTransactions();

            catchDetailsFragment2.setSource("catch list", event.sourceFlag);
            catchDetailsFragment2.showCatch(event.catchItem);
            catchDetailsFragment2.refreshView();
            catchDetailsFragment2.showDrawer();
        }

    }

    /**
     * Because the event is sticky, the most recently posted SheetCollapsedEvent is also delivered
     * on registration, even if it was posted before this activity subscribed. Each delivery
     * resends the screen view with exception reporting enabled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SheetCollapsedEvent event)
    {
        if(getIntent() != null)
        {
            AppClass application = (AppClass) getApplication();
            Tracker tracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
            tracker.setScreenName(getIntent().hasExtra("LOCATION") ? "View Location Catches" : "View All Catches");
            tracker.enableExceptionReporting(true);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    private Uri saveSharedImage(File dir, Uri imageUri)
    {
        if (imageUri == null) return null;
        if ("file".equalsIgnoreCase(imageUri.getScheme()) && isInPrivateStorage(imageUri)) return null;

        Uri imageToAdd = null;
        boolean copied = false;
        Uri imageUriFromSDK29 = null;
        File imageFile = null;

        // newer Android versions store the copy through MediaStore
        if(AppUtils.isAtLeastQ())
        {
            // From Android Q the copy goes through a new MediaStore row under a subfolder of
            // Pictures. The row is titled with the source's display name for content URIs, or with
            // its file name otherwise.
            String originalName = "";
            if (imageUri.toString().startsWith("content"))
            {
                originalName = getDisplayName(imageUri);
            } else
            {
                File aFile = new File(imageUri.getPath());
                originalName = aFile.getName();
            }

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.TITLE, originalName);
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos");
            String mimeType = getContentResolver().getType(imageUri);
            // The source's reported MIME type is kept when it starts with image/; otherwise,
            // including when it is null, the row is typed image/png.
            cv.put(MediaStore.MediaColumns.MIME_TYPE, (mimeType != null && mimeType.startsWith("image/")) ? mimeType : "image/png");
            imageUriFromSDK29 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            final File imageFileFromQ = new File(imageUriFromSDK29.getPath());
            imageFile = imageFileFromQ;
        } else
        {

            if (imageUri.toString().startsWith("content"))
            {
                // fileNameOnly drops any directory part of the display name, so a name like
                // a/b/photo.jpg is written as dir/photo.jpg and not outside dir. A file URI keeps
                // its last path segment. An existing file with the same name in dir is
                // overwritten.
                File imageFileOld = new File(dir, fileNameOnly(getDisplayName(imageUri)));
                imageFile = imageFileOld;
            } else
            {
                File aFile = new File(imageUri.getPath());
                File imageFileOld = new File(dir, aFile.getName());
                imageFile = imageFileOld;
            }
        }

        try
        {
            // openInputStream throws FileNotFoundException for an unreadable source; copied then
            // stays false and the method returns null. The copy helpers close both streams.
            final InputStream imageStream = this.getContentResolver().openInputStream(imageUri);
            if(AppUtils.isAtLeastQ())
            {
                final OutputStream stream = getApplicationContext().getContentResolver().openOutputStream(imageUriFromSDK29);
                copied = copyStream(imageStream, stream);
            } else
            {
                copied = copyStreamToFile(imageStream, imageFile);
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if(copied)
        {
            if(AppUtils.isAtLeastQ())
            {
                imageToAdd = imageUriFromSDK29;
            } else {
                if (AppUtils.isAtLeastN())
                {
                    imageToAdd = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", imageFile);
                } else
                {
                    imageToAdd = Uri.fromFile(imageFile);
                }
            }
            // A media-scan broadcast is sent only after a successful copy, using the same URI that
            // is returned.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageToAdd);
            this.sendBroadcast(mediaScanIntent);
        }

        return imageToAdd;
    }

    private boolean isInPrivateStorage(Uri uri)
    {
        // Paths are compared in canonical form, so ../ segments and symlinks are resolved first. A
        // null path or an IOException counts as private, which makes saveSharedImage skip the URI.
        if (uri.getPath() == null) return true;
        try
        {
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // The separator suffix keeps a sibling such as /data/data/pkgX from matching the
            // dataDir /data/data/pkg, while dataDir itself and /data/data/pkg/files/a.jpg do
            // match.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e)
        {
            return true;
        }
    }

    private static String fileNameOnly(String name)
    {
        // Null passes through; otherwise only the final path component is kept, so x/y.jpg becomes
        // y.jpg.
        if (name == null) return null;
        return new File(name).getName();
    }

    private String getDisplayName(Uri uri)
    {
        String displayName = null;
        // Queries all columns and reads DISPLAY_NAME from the first row. It returns null when the
        // resolver gives no cursor or no rows, and it closes the cursor in every case.
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }

        return displayName;
    }

    private boolean copyStream(InputStream input, OutputStream output)
    {
        boolean success = false;
        try
        {
            byte[] buffer = new byte[1024];
            int read;

            // Copies in 1024-byte chunks until read returns -1. A read into a non-empty buffer
            // does not return 0, so the loop ends only at the end of the stream.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            success = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                // This method closes both streams, so callers must not reuse them. A failure while
                // closing turns the result false, even after a complete copy.
                if (output != null) output.close();
                input.close();
            } catch (IOException e)
            {
                e.printStackTrace();
                success = false;
            }
        }

        return success;
    }

    private boolean copyStreamToFile(InputStream input, File outputFile)
    {
        boolean success = false;
        OutputStream out = null;
        try
        {

            // FileOutputStream creates the file, or truncates it if it exists. If it cannot be
            // opened, the exception is caught and false is returned, and the finally block still
            // closes input.
            out = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int read;

            while ((read = input.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            success = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(out != null) out.close();
                input.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                success = false;
            }
        }

        return success;
    }
}
