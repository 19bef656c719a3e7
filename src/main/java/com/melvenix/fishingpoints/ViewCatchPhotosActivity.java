/*
 * Shows the photos of one catch full screen in a swipeable pager, with the catch loaded from
 * FishingDataManager by the id in the launching intent. onCreate resolves the catch and the
 * starting image name from the intent or saved state, then wires a fragment-state adapter that
 * builds one PhotoViewFragment per image, and keeps the circle indicator and toolbar menu in step
 * with the page shown. EventBus events, received only between onStart and onStop, refresh the
 * pager after image operations and switch immersive mode. Deletion is posted as a
 * PhotoDeletedEvent for subscribers to handle. Where transitions are supported, the enter
 * transition is postponed and a shared-element callback remaps the returning element to the photo
 * now shown, while finishAfterTransition returns the old and new image positions as a result.
 */
package com.melvenix.fishingpoints;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.PhotoViewPager;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_Catch;
import com.melvenix.fishingpoints.database.models.FP_CatchImage;

import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CatchEmptiedEvent;
import events.PhotoDeletedEvent;
import events.PhotoPositionEvent;
import events.ToolbarVisibilityEvent;
import unnamed.PhotoViewFragment;
import dataevents.ImageOperationEvent;
import unnamed.FadePageTransformer;
import utils.ApiLevels;
import utils.ReviewPrompt;

/**
 * The activity is its own listener for page changes, toolbar menu clicks and view clicks, so all
 * three paths share the same catch model and pager state.
 */
public class ViewCatchPhotosActivity extends BaseActivity3 implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {

    private View overlayView;
    private PhotoViewPager viewPager;
    private CatchPhotoPagerAdapter pagerAdapter;
    private CircleIndicator pageIndicator;

    /**
     * Its image list is the single source for the adapter count, the indicator visibility and the
     * current image name; it stays null if getCatch finds no catch for the id, which getCount
     * guards against.
     */
    private FP_Catch catchModel;
    private FishingDataManager databaseHelper;

    /**
     * Images are tracked by name, and indexOfImage turns a name back into a pager index.
     * currentImageName follows the page on screen, and initialImageName keeps the one the viewer
     * opened on. Both are saved across recreation under "CUR_POS" and "OLD_POS".
     */
    private String currentImageName, initialImageName;
    private int currentPosition;

    /**
     * Set in finishAfterTransition and never cleared here; the shared-element callback reads it to
     * tell the exit animation apart from the entry.
     */
    private boolean transitionFinishing;

    private Toolbar toolbar;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageOperationEvent imageOperationEvent) {
        // A failure shows an error-coloured snackbar and leaves the pages as they are. On success,
        // notifyDataSetChanged rebuilds every page, because getItemPosition returns POSITION_NONE.
        if (imageOperationEvent.isFailed())
        {
            int color = getResources().getColor(R.color.colorSnackbarError);
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.string_picture_fail), Snackbar.LENGTH_SHORT).setTextColor(color).show();
        }
        else
        {
            if(pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        }

        // Runs in both branches so the indicator and the menu item match the current item, whose
        // index may now point at a different image.
        updateForPosition(viewPager.getCurrentItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarVisibilityEvent toolbarVisibilityEvent) {
        // toggles between immersive mode and visible system bars
        boolean toolbarVisible = toolbar.getAlpha() > 0;
        // Toolbar alpha serves as the state. Alpha above zero means the bars are shown, so
        // fullscreen flags are requested; otherwise only layout flags are kept, which brings the
        // bars back. The flags do not touch the toolbar: the system UI listener set in onCreate
        // sees FULLSCREEN change and animates toolbar and indicator alpha to 0 or 1, and that
        // alpha is what the next toggle reads.
        getWindow().getDecorView().setSystemUiVisibility(toolbarVisible ? View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void updateForPosition(int pos)
    {
        // An empty list returns early, so get(pos) below never runs on an empty list.
        if (catchModel.getImages().size() == 0)
            return;

        if(pageIndicator!=null)
        {
            // Indicator dots appear only for two or more images; a single photo has nothing to
            // page through.
            if(catchModel.getImages().size()>1)
                pageIndicator.setVisibility(View.VISIBLE);
            else
                pageIndicator.setVisibility(View.GONE);
        }

        currentPosition = pos;
        // Example: with three images, swiping to page 2 stores the name of the image at index 2,
        // which finishAfterTransition later returns.
        currentImageName =  catchModel.getImages().get(pos).getImageName();
        updateDeleteItem(catchModel.getImages().get(viewPager.getCurrentItem()).isHidden());
    }

    public static Intent createIntent(Context context, String startingImageName, String catchId) {
        Intent intent = new Intent(context, ViewCatchPhotosActivity.class);
        // Despite its key, "CUR_POS" carries an image name, not an index. onCreate and
        // finishAfterTransition read it back under the same key.
        intent.putExtra("CUR_POS", startingImageName);
        intent.putExtra("CATCHID",catchId);
        return intent;
    }

    /**
     * Fades the pager in over activity_transition_duration while the toolbar and the indicator
     * slide in from the top over 500 ms. It is installed from onSharedElementEnd during entry.
     */
    private Transition createEnterTransition() {
        View photo = pagerAdapter.getCurrentFragment().getView();

        TransitionSet transition = new TransitionSet();

        Transition fade = new Fade();
        fade.addTarget(viewPager);
        fade.setDuration(getResources().getInteger(R.integer.activity_transition_duration));
        transition.addTransition(fade);

        Transition toolbarTransition = new Slide(Gravity.TOP);
        toolbarTransition.addTarget(findViewById(R.id.toolbar));
        toolbarTransition.addTarget(pageIndicator);
        toolbarTransition.setDuration(500);
        transition.addTransition(toolbarTransition);

        return transition;
    }

    private Transition createReturnTransition() {
        // With no pages it returns null, so no return content transition is set.
        if(pagerAdapter.getCount() <= 0)
            return null;

        View photo = pagerAdapter.getCurrentFragment().getView();

        TransitionSet transition = new TransitionSet();

        // The fade sits in its own set so the return duration applies to the pager fade; the slide
        // gets the same duration.
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTarget(viewPager);
        Fade fade = new Fade();
        transitionSet.addTransition(fade);
        transitionSet.setDuration(getResources().getInteger(R.integer.activity_transition_return_duration));
        transition.addTransition(transitionSet);

        Transition toolbarTransition = new Slide(Gravity.TOP);
        toolbarTransition.addTarget(findViewById(R.id.toolbar));
        toolbarTransition.addTarget(pageIndicator);
        toolbarTransition.setDuration(getResources().getInteger(R.integer.activity_transition_return_duration));
        transition.addTransition(toolbarTransition);

        return transition;
    }

    /**
     * Confirming dismisses the dialog and then runs deleteCurrentPhoto; declining only dismisses.
     */
    private void showDeleteDialog() {
        String message = getString(R.string.string_dialog_deletephoto);
        AlertDialog alert = new AlertDialog.Builder(ViewCatchPhotosActivity.this).setMessage(message).setCancelable(true).setPositiveButton(getString(R.string.button_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        deleteCurrentPhoto();
                    }
                }).setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();

        // Button colours are set after show() because AlertDialog creates its buttons only when
        // shown, and getButton returns null before that.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));

        // The review prompt starts each time the dialog opens, whatever the answer.
        new ReviewPrompt(ViewCatchPhotosActivity.this).startReview(100);
    }

    /**
     * Scroll progress and scroll state are not needed; page changes are handled in onPageSelected
     * alone.
     */
    @Override
    public void onPageScrolled(int positionOffset, float positionOffsetPixels, int p) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    public void deleteCurrentPhoto()
    {
        int pos = viewPager.getCurrentItem();
        // The image and its index are handed to subscribers; this method does not remove the image
        // from the list itself.
        EventBus.getDefault().post(new PhotoDeletedEvent(catchModel.getImages().get(pos), pos));

        // The list looks empty here only if a subscriber has already removed the image during
        // post. In that case CatchEmptiedEvent is posted and the viewer closes, since no page is
        // left to show.
        if (catchModel.getImages().size() == 0)
        {
            EventBus.getDefault().post(new CatchEmptiedEvent());
            finish();
        }
    }

    /**
     * Linear, case-insensitive match by name. Returns 0 when nothing matches or when the catch or
     * its list is null. Example: for [a.jpg, B.JPG], "b.jpg" gives 1 and "c.jpg" gives 0. A null
     * name matches nothing and gives 0.
     */
    public int indexOfImage(String name)
    {
        if (catchModel != null && catchModel.getImages()!=null)
        {
            for (int i=0;i<catchModel.getImages().size();i++)
            {
                if (catchModel.getImages().get(i).getImageName().equalsIgnoreCase(name))
                    return i;
            }
        }
        return 0;
    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the framework dimen by name; result stays 0 when the platform has no such
        // resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean hasNavigationBar()
    {
        boolean hasNavigationBar = false;
        try {
            // Reads the framework config flag; a missing id or any lookup exception leaves the
            // answer false, which makes onCreate add the indicator's bottom margin.
            int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0)
                hasNavigationBar = getResources().getBoolean(id);
        } catch (Exception e) {}
        return hasNavigationBar;
    }

    @Override
    public void onPageSelected(int position) {
        updateForPosition(position);
    }

    /**
     * Controls the toggle-hidden menu item, not the delete item: an image already hidden gets the
     * item removed from view. Returns early when the layout has no toolbar, as onCreate also
     * allows.
     */
    public void updateDeleteItem(boolean hidden)
    {
        if (toolbar == null)
            return;

        if (hidden)
            toolbar.getMenu().findItem(R.id.action_view_catch_photos_toggle_hidden).setVisible(false);
        else
            toolbar.getMenu().findItem(R.id.action_view_catch_photos_toggle_hidden).setVisible(true);
    }

    public void deletePhoto(int position) {
        // The image is saved through the data manager, and its hidden flag is read after that
        // call, so the menu item reflects whatever the update stored. The toggle-hidden menu item
        // and onClick both come here.
        databaseHelper.updateCatchImage(catchModel, catchModel.getImages().get(position));
        updateDeleteItem(catchModel.getImages().get(position).isHidden());
    }

    /**
     * The state adapter keeps fragments only near the current page and saves the others' state;
     * count and items come straight from the catch's image list.
     */
    public class CatchPhotoPagerAdapter extends FragmentStatePagerAdapter {

        private PhotoViewFragment currentFragment;

        public CatchPhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the fragment the pager is showing. getCurrentFragment stays null until the
            // pager first calls this, and the transition code depends on it.
            currentFragment =   ((PhotoViewFragment)object);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoViewFragment.Companion.newInstance(catchModel.getImages().get(position), position);
        }

        public PhotoViewFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the superclass handling, the fragment is also removed through its own manager
            // in a separate commit.
            super.destroyItem(container, position, object);

            if (position <= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }

        @Override
        public int getCount() {
            // Null catch or null image list gives an empty pager instead of a crash.
            if (catchModel == null)
                return 0;
            else if (catchModel.getImages() != null)
                return catchModel.getImages().size();
            else
                return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages,
            // so hidden or deleted images show at once, at the cost of rebuilding visible pages.
            return POSITION_NONE;
        }
    }

    @Override
    public void finish() {
        // Without transition support no result intent is built, so the current index is posted as
        // a PhotoPositionEvent before closing.
        if (!ApiLevels.supportsTransitions())
            EventBus.getDefault().post(new PhotoPositionEvent(viewPager.getCurrentItem()));

        super.finish();
    }

    @Override
    public void finishAfterTransition() {
        // The flag is set first so the shared-element callbacks treat the coming mapping as an
        // exit. This class calls the method only when transitions are supported.
        transitionFinishing = true;
        if (!ApiLevels.supportsTransitions())
            return;

        getWindow().setReturnTransition(createReturnTransition());
        Intent data = new Intent();
        // OLD_POS is the index of the opening image, recomputed from the intent name against the
        // current list; CUR_POS is the name now shown. Example: opened on x.jpg at index 2 and
        // swiped to y.jpg gives OLD_POS 2 and CUR_POS "y.jpg".
        data.putExtra("OLD_POS", indexOfImage(getIntent().getExtras().getString("CUR_POS")));
        data.putExtra("CUR_POS", currentImageName);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    private final SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

            // Acts only on exit with at least one page.
            if (pagerAdapter.getCount() > 0 && transitionFinishing) {
                PhotoViewFragment selectedFragment = pagerAdapter.getCurrentFragment();
                // View of the currently shown photo that carries the shared element
                View selectedView = selectedFragment.getPhotoView();

                // With no photo view, every shared element is dropped and the return becomes a
                // plain content transition.
                if (selectedView == null) {
                    names.clear();
                    sharedElements.clear();
                }
                else if(currentImageName != initialImageName)
                {
                    // The entry under the shown view's transition name is removed, then added back
                    // pointing at that view, so the name appears once and the return animation
                    // starts from the photo on screen.
                    names.remove(selectedView.getTransitionName());
                    sharedElements.remove(selectedView.getTransitionName());
                    names.add(selectedView.getTransitionName());
                    sharedElements.put(selectedView.getTransitionName(), selectedView);
                }
            }
        }

        @Override
        public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
            // The return transition is built again here because the current page may have changed
            // since finishAfterTransition.
            if(transitionFinishing)
                getWindow().setReturnTransition(createReturnTransition());
        }

        @Override
        public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
            // The enter transition is installed only once the shared element has arrived during
            // entry.
            if (!transitionFinishing)
                getWindow().setEnterTransition(createEnterTransition());
        }
    };

    @Override
    public void onClick(View v) {
        // A view that uses this activity as its click listener acts like the toggle-hidden menu
        // item on the current page.
        deletePhoto(viewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so both calls come ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_catch_photos);

        if (ApiLevels.supportsTransitions()) {
            // The enter animation waits until a later startPostponedEnterTransition, so the shared
            // photo can be laid out first.
            postponeEnterTransition();
            setEnterSharedElementCallback(sharedElementCallback);
        }

        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("Catch Photos");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        databaseHelper = FishingDataManager.getInstance(this);
        databaseHelper.load(false, false);
        catchModel = databaseHelper.getCatch(getIntent().getStringExtra("CATCHID"));

        if(savedInstanceState==null)
        {
            currentImageName = getIntent().getExtras().getString("CUR_POS");
            initialImageName = currentImageName;
        }
        else
        {
            currentImageName = savedInstanceState.getString("CUR_POS");
            initialImageName = savedInstanceState.getString("OLD_POS");
            // The saved id is used on recreation; onSaveInstanceState falls back to the intent id,
            // so the same catch is fetched again.
            catchModel = databaseHelper.getCatch(savedInstanceState.getString("CATCHID"));
        }


        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        final Resources res = getResources();

        if (toolbar != null)
        {
            if(ApiLevels.useWhiteIcons())
                toolbar.setNavigationIcon(res.getDrawable(R.drawable.ic_arrow_back_white_24dp));
            else
                toolbar.setNavigationIcon(res.getDrawable(R.drawable.ic_arrow_back_black_24dp));

            toolbar.inflateMenu(R.menu.menu_activity_view_catch_photos);
            toolbar.setOnMenuItemClickListener(this);

            // Pads the toolbar by the status bar height so its content sits below a translucent
            // status bar.
            if (ApiLevels.hasTranslucentStatusBar())
                toolbar.setPadding(0,  getStatusBarHeight(), 0, 0);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow uses the animated exit, and its result intent, when
                    // supported.
                    if (ApiLevels.supportsTransitions())
                        finishAfterTransition();
                    else
                        finish();
                }
            });
        }

        // pager
        overlayView = findViewById(R.id.overlay);
        viewPager = (PhotoViewPager) findViewById(R.id.vpPhotos);
        pagerAdapter = new CatchPhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Starts on the requested image by name; an unknown name starts on page 0.
        viewPager.setCurrentItem(indexOfImage(currentImageName));
        viewPager.setPageTransformer(true, new FadePageTransformer());

        // page indicator
        pageIndicator = (CircleIndicator) findViewById(R.id.viewCatchPhotoCircleIndicator);
        pageIndicator.setViewPager(viewPager);
        // The registered observer keeps the dots in step with notifyDataSetChanged.
        pagerAdapter.registerDataSetObserver(pageIndicator.getDataSetObserver());

        if (ApiLevels.supportsTransitions()) {
            getWindow().getSharedElementEnterTransition().setDuration(getResources().getInteger(R.integer.activity_transition_duration));
        }

        // Sets the menu before any page is selected; a missing catch or an empty list shows the
        // item.
        if(catchModel!=null && catchModel.hasImages())
            updateDeleteItem(catchModel.getImages().get(viewPager.getCurrentItem()).isHidden());
        else
            updateDeleteItem(false);

        if(pageIndicator!=null)
        {
            if(catchModel!=null && catchModel.getImages().size()>1)
                pageIndicator.setVisibility(View.VISIBLE);
            else
                pageIndicator.setVisibility(View.GONE);
        }

        boolean isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Applied when there is no navigation bar or the screen is not portrait.
        if(!hasNavigationBar() || !isPortrait)
        {
            float bottomPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());

            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)pageIndicator.getLayoutParams();
            // The value is 1 dp in pixels, times 16; at density 2.0 that gives a 32 px bottom
            // margin.
            param.setMargins(0, 0, 0, (int) (bottomPadding*16));
            pageIndicator.setLayoutParams(param);
        }


        // Keeps toolbar and indicator alpha in step with the FULLSCREEN flag; the
        // ToolbarVisibilityEvent handler reads that alpha back as its state.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0)
                {
                    toolbar.animate().alpha(1);
                    pageIndicator.animate().alpha(1);
                }
                else
                {
                    toolbar.animate().alpha(0);
                    pageIndicator.animate().alpha(0);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_view_catch_photos, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.action_view_catch_photos_delete)
        {
            showDeleteDialog();
            return true;
        }

        if (item.getItemId() == R.id.action_view_catch_photos_share)
        {
            // Share sends the catch id and the current pager index as PHOTO_ID.
            startActivity(new Intent(this, ShareCatchActivity.class).putExtra("CATCH_ID", catchModel.getCatchId())
                    .putExtra("PHOTO_ID", viewPager.getCurrentItem()));
            return true;
        }

        if (item.getItemId() == R.id.action_view_catch_photos_toggle_hidden)
        {
            deletePhoto(viewPager.getCurrentItem());
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes without the shared-element exit, then still passes the item on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_view_catch_photos_share);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match the ones onCreate restores from.
        outState.putString("CUR_POS", currentImageName);
        outState.putString("OLD_POS", initialImageName);
        outState.putString("CATCHID", catchModel != null ? catchModel.getCatchId() : getIntent().getStringExtra("CATCHID"));
    }

    // EVENT BUS

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events arrive only while the activity is started.
        // BaseActivity registers screens with @Subscribe methods already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering keeps both @Subscribe handlers from touching views while the activity is
        // stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
