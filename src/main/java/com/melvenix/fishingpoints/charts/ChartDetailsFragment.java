/*
 * Shows one chart's details in the end drawer of a DrawerLayout: its name and metadata, a preview
 * image, its outline drawn on a small map, and a floating button with a progress row for
 * downloading it. The host hands over the drawer with setDrawerLayout and a callback with
 * setListener, pushes a chart with showChart or reloadChart, and feeds download events through
 * setDownloadId, onDownloadProgress and onDownloadStateChanged. The fields chart and downloadId
 * are the shared state; downloadId is -1 while no download is tracked, and both survive recreation
 * through the saved-state bundle. Closing the drawer clears both and resets the map, the preview
 * and the scroll position.
 */
package com.melvenix.fishingpoints.charts;

import android.app.DownloadManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.json.JSON_DownloadChart;
import com.melvenix.fishingpoints.custom.CustomMapView;
import com.melvenix.fishingpoints.custom.CustomNestedScrollView;

import java.util.Arrays;

import unnamed.AgreementDialogFragment;
import util.AndroidVersion;
import unnamed.AppBarStateListener;
import unnamed.AppSettingsStore;
import unnamed.ChartDownloader;
import unnamed.ChartDrawerClosedEvent;
import unnamed.CthHelpDialogFragment;
import unnamed.EdgeSide;
import org.greenrobot.eventbus.EventBus;
import unnamed.InsetsHelper;
import unnamed.MathUtils;
import unnamed.PreviewImageLoader;
import unnamed.RelativeDateFormatter;
import unnamed.SdDialogFragment;
import unnamed.UnitFormatter;

/**
 * One instance handles the drawer, map-ready, click and dialog callbacks itself; onClick tells its
 * sources apart by view id.
 */
public class ChartDetailsFragment extends InjectableFragmentBase implements DrawerLayout.DrawerListener, OnMapReadyCallback, View.OnClickListener, SdDialogFragment.SdDialogListener, AgreementDialogFragment.FallbackListener
{
    public UnitFormatter formatter;
	private DrawerLayout drawerLayout;
	CustomNestedScrollView scrollView;
	FP_Chart chart;
	/**
	 * Stays 1 until onCreateView reads the display density.
	 */
	float density = 1;
	Toolbar toolbar;
	/**
	 * The sentinel -1 means no download is tracked. Every download-related branch below compares
	 * against it, so any real id must differ from -1.
	 */
	long downloadId = -1;
	CoordinatorLayout coordinatorLayout;
	AppBarLayout appBarLayout;
	FloatingActionButton fab;
	CustomMapView mapView;
	GoogleMap googleMap;
	Polygon polygon;
	FrameLayout chartNameFrame;
	ChartDetailsListener listener;
	/**
	 * Replaced in onCreateView by the value from AppSettingsStore. It serves only as the base for
	 * building a preview URL when the chart carries none.
	 */
	String apiUrl = "https://api.charts.example/";
	/**
	 * Only stored here; setTopPadding applies it to the toolbar straight away when the toolbar
	 * exists.
	 */
	private float topPadding = 0;

    View dividerTop;
    View dividerBottom;
    TextView transferredText, percentageText;
    ProgressBar downloadProgressBar;
    RelativeLayout downloadProgressLayout;
    ProgressBar previewProgressBar;
    TextView downloadingCaption;
    /**
     * Both captions are loaded from resources in onCreateView. onDownloadProgress swaps between
     * them depending on whether the download is paused.
     */
    String downloadingText = "";
    String retryingText = "";

    // INFO
    TextView chartNameText, descriptionText, updateText, sizeText, attributionText, layerText, zoomRangeText, previewCaption;
    ImageView previewImage, helpIcon;
    FrameLayout previewProgressFrame;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the keys written in onSaveInstanceState; the key names in both places must stay
		// identical.
		if (savedInstanceState != null)
		{
			chart = savedInstanceState.getParcelable("fpt_data");
			downloadId = savedInstanceState.getLong("fpt_did");
		}

		// A dialog still shown under this tag from before recreation is given this instance as its
		// listener, so its callbacks reach the new fragment.
		SdDialogFragment dialog = (SdDialogFragment) getFragmentManager().findFragmentByTag("SD DIALOG DET");
		if (dialog != null)
			dialog.setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflater.inflate(R.layout.fragment_chart_details2, container, false);

        // The callback receives the window insets. The inner details layout is padded by the right
        // inset and by the top inset plus 8dp. The FAB gets a right margin of right inset plus 8dp
        // and a bottom margin of 8dp. For example, at density 2 the 8dp margin is 16px.
        InsetsHelper.applyInsets(coordinatorLayout, Arrays.asList(new EdgeSide[0]), false, (left, top, right, bottom) -> {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());

            // Apply to inner details layout
            View innerCont = coordinatorLayout.findViewById(R.id.llDetailsIn);
            InsetsHelper.applyPadding(innerCont, false, 0, 0, right, top + margin);

            // FloatingActionButton: margin from edges
            InsetsHelper.applyMargins(fab, false, false, 0, 0, right + margin, margin);
            return null;
        });

        toolbar = (Toolbar) coordinatorLayout.findViewById(R.id.toolbar);

		if (toolbar != null)
		{
            // The arrow icon follows the layout direction. Tapping it closes the drawer and locks
            // it closed.
            boolean rtl = AndroidVersion.isRtl(toolbar);

			if (rtl)
				toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_right_white));
			else
				toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white));
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					closeAndLockDrawer();
				}
			});
		}

        downloadingText = getResources().getString(R.string.string_charts_downloading);
        retryingText = getResources().getString(R.string.string_charts_retrying);
		apiUrl = new AppSettingsStore(requireContext()).getApiUrl();
		density = getResources().getDisplayMetrics().density;

        dividerTop = coordinatorLayout.findViewById(R.id.vDividerTop);
        dividerBottom = coordinatorLayout.findViewById(R.id.vDetailsDownloadDividerBottom);

		scrollView = (CustomNestedScrollView) coordinatorLayout.findViewById(R.id.scroll);
		this.coordinatorLayout = (CoordinatorLayout) coordinatorLayout.findViewById(R.id.rlDetails);
		appBarLayout = (AppBarLayout) coordinatorLayout.findViewById(R.id.app_bar_layout);
		chartNameFrame = (FrameLayout) coordinatorLayout.findViewById(R.id.flChartName);

        downloadingCaption = (TextView) coordinatorLayout.findViewById(R.id.tvDetailsDownloadingCaption);
		previewProgressBar = (ProgressBar) coordinatorLayout.findViewById(R.id.pbDownloadingPreview);
		previewProgressFrame = (FrameLayout) coordinatorLayout.findViewById(R.id.flDownloadingPreview);
		// Tints the indeterminate spinner for the preview with the primary color.
		previewProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
        fab = (FloatingActionButton) coordinatorLayout.findViewById(R.id.fabDownloadChart);

        chartNameText = (TextView) coordinatorLayout.findViewById(R.id.tvChartName);
        descriptionText = (TextView) coordinatorLayout.findViewById(R.id.tvChartDescription);
        updateText = (TextView) coordinatorLayout.findViewById(R.id.tvChartUpdate);
        sizeText = (TextView) coordinatorLayout.findViewById(R.id.tvChartSize);
        attributionText = (TextView) coordinatorLayout.findViewById(R.id.tvChartAttribution);
        layerText = (TextView) coordinatorLayout.findViewById(R.id.tvChartLayer);
        zoomRangeText = (TextView) coordinatorLayout.findViewById(R.id.tvChartZoomRange);
        previewCaption = (TextView) coordinatorLayout.findViewById(R.id.tvChartPreview);
        previewImage = (ImageView) coordinatorLayout.findViewById(R.id.ivChartPreview);
        helpIcon = (ImageView) coordinatorLayout.findViewById(R.id.ivChartLayerZoomRangeHelp);

        transferredText = (TextView) coordinatorLayout.findViewById(R.id.tvDetailsTransferred);
        percentageText = (TextView) coordinatorLayout.findViewById(R.id.tvDetailsPercentage);
        downloadProgressBar = (ProgressBar) coordinatorLayout.findViewById(R.id.pbDetailsDownload);
        downloadProgressLayout = (RelativeLayout) coordinatorLayout.findViewById(R.id.rlDetailsDownloadProgress);

        layerText.setOnClickListener(this);
        zoomRangeText.setOnClickListener(this);
        helpIcon.setOnClickListener(this);

        fab.setOnClickListener(this);

		mapView = (CustomMapView) coordinatorLayout.findViewById(R.id.map);
        // The map keeps its own state in a nested bundle under "mapViewSaveState", written in
        // onSaveInstanceState.
        Bundle mapViewSaveState = null;
        if (savedInstanceState != null)
            mapViewSaveState = savedInstanceState.getBundle("mapViewSaveState");

        // Every forwarded map-view lifecycle call catches and ignores NullPointerException, so a
        // failure there does not stop the fragment's own lifecycle.
        try
		{
			mapView.onCreate(mapViewSaveState);
		} catch (NullPointerException e)
		{

		}
		mapView.setScroll(scrollView);

		appBarLayout.addOnOffsetChangedListener(new AppBarStateListener()
		{
			@Override
			public void onOffsetChanged(int verticalOffset)
			{
                // Fade and shrink the FAB as the app bar collapses
                float h = appBarLayout.getHeight();
                // The offset runs from 0 down to negative values as the bar collapses. With h =
                // 200, an offset of 0 gives 1, an offset of -50 gives 0.5 and an offset of -100
                // gives 0. The FAB therefore fades and shrinks to nothing by the time half the bar
                // height has scrolled away.
                float a = 1.0f*(h + verticalOffset * 2) / h;

                fab.setAlpha(a);
                fab.setScaleX(a);
                fab.setScaleY(a);

                if (downloadId != -1)
                {
                    // While a download is tracked, the divider fades in over the first tenth of
                    // the bar height. With h = 200, an offset of -10 gives check 0.5 and alpha
                    // 0.5, and an offset of -20 gives alpha 1.
                    float check = 1.0f*(h +  verticalOffset * 10) / h;
                    float  alpha = 1 - check;
                    dividerTop.setAlpha(alpha);
                }
                else if (dividerTop.getAlpha() != 1)
                    dividerTop.setAlpha(0);
			}

			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state)
			{
				// The chart name shows in the toolbar only when the bar is fully collapsed,
				// because the expanded layout shows it in its own text view.
				scrollView.setIsCollapsed(state == State.COLLAPSED);
				if (toolbar != null && chart != null)
					toolbar.setTitle(state.equals(State.COLLAPSED) ? chart.getName(): "");
			}
		});

		try
		{
			mapView.getMapAsync(this);
		} catch (NullPointerException e)
		{

		}

        // Shows or hides the progress row according to a downloadId that may have been restored in
        // onCreate.
        updateDownloadProgressVisibility();
        onViewReady();

		return coordinatorLayout;
	}

	@Override
	public void onDestroy()
	{
		try
		{
			mapView.onDestroy();
		} catch (NullPointerException e)
		{
		}

		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		try
		{
			mapView.onLowMemory();
		} catch (NullPointerException e)
		{

		}
	}

	@Override
	public void onMapReady(GoogleMap gm)
	{
		googleMap = gm;
		googleMap.getUiSettings().setRotateGesturesEnabled(false);
		googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
		updateViews();
        moveToChartBounds(true);
	}

	@Override
	public void onPause()
	{
		try
		{
			mapView.onPause();
		} catch (NullPointerException e)
		{

		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			mapView.onResume();
		} catch (NullPointerException e)
		{

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Starts from a copy of outState's entries. The map writes its state into the copy, which
		// is then nested under its own key.
		Bundle mapViewSaveState = new Bundle(outState);
		try
		{
			mapView.onSaveInstanceState(mapViewSaveState);
			outState.putBundle("mapViewSaveState", mapViewSaveState);
		} catch (NullPointerException e)
		{

		}

        outState.putParcelable("fpt_data", chart);
        outState.putLong("fpt_did", downloadId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		try
		{
			mapView.onStart();
		} catch (NullPointerException e)
		{

		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		try
		{
			mapView.onStop();
		} catch (NullPointerException e)
		{

		}
	}

	@Override
	public void onDrawerClosed(View view)
	{
		// Locked closed, the drawer cannot be swiped open again; it reopens only through
		// openAndUnlockDrawer.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		EventBus.getDefault().post(new ChartDrawerClosedEvent());

		chart = null;
		// Cleared before updateDownloadProgressVisibility at the end, so the progress row hides
		// and the FAB falls back to the download icon.
		downloadId = -1;

		if (toolbar != null)
            toolbar.setTitle("");

		if (previewImage != null)
			previewImage.setImageResource(R.drawable.ic_map_grey_48dp);

		if (polygon != null)
			polygon.remove();

		if (googleMap != null)
		{
			googleMap.clear();
			// Zooms all the way out, so the next chart does not start from the previous chart's
			// view.
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(1.0f));
		}
		if (scrollView != null)
		{
			// Scrolls to the top, expands the app bar, then scrolls again if the expansion left
			// the view off the top.
			scrollView.scrollTo(0, 0);
			appBarLayout.setExpanded(true);
			if (scrollView.getScrollY() != 0)
				scrollView.scrollTo(0, 0);
		}

        updateDownloadProgressVisibility();
	}

	@Override
	public void onDrawerSlide(View view, float v)
	{
	}

	@Override
	public void onDrawerOpened(View view)
	{
		// Unlocked while open, so a swipe can close it; the camera then animates to the current
		// chart's bounds.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		moveToChartBounds(true);
	}

	@Override
	public void onDrawerStateChanged(int i)
	{
	}

	public boolean isEndDrawerOpen()
	{
		return drawerLayout.isDrawerOpen(GravityCompat.END);
	}

	/**
	 * With b true, the camera animates to fit the chart bounds with the dimension padding. With b
	 * false, it jumps to the bounds' centre at zoom 2. Nothing happens without a map, a chart or
	 * bounds.
	 */
	public void moveToChartBounds(final boolean b)
	{
		if (googleMap != null && chart != null)
		{
			LatLngBounds bounds = chart.getBounds();
			if (bounds != null)
			{
                if (b)
                {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) getResources().getDimension(R.dimen.chart_details_maps_padding)));
                }
				else
                {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 2));
                }
			}
		}
	}

	public String getChartKey()
	{
		// Returns null when no chart is assigned.
		if (chart == null)
			return null;
		return chart.getKey();
	}

	public int getChartNumber()
	{
		// Returns -1 when no chart is assigned.
		if (chart == null)
			return -1;
		return chart.getNumber();
	}

	public void setListener(ChartDetailsListener listener)
	{
		this.listener = listener;
	}

	public void setTopPadding(float f)
	{
        // Before the view exists only the value is stored and the toolbar is left untouched.
        topPadding = f;

		if (toolbar != null)
            toolbar.setPadding(0, (int) f, 0, 0);
	}

	public void setDrawerLayout(DrawerLayout drawerLayout)
	{
		this.drawerLayout = drawerLayout;
		// Registers this fragment as the drawer's listener and matches the lock mode to the
		// drawer's current state: unlocked if the end drawer is open, locked closed otherwise.
		this.drawerLayout.setDrawerListener(this);

		if (isEndDrawerOpen())
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		else
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Does nothing without a chart. Each detail field shows either its value in normal type or the
	 * no-data string in italics through setDetailText. The map outline is drawn only once the map
	 * is ready; onMapReady calls this method again for that case.
	 */
	public void updateViews()
	{
		if (chart != null)
		{

            chartNameText.setText(chart.getName());

            if (chart.isDownloaded())
            {
                fab.setImageResource(R.drawable.ic_check_white);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_dark)));
            }
            else
            {
                fab.setImageResource(R.drawable.ic_download_white);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accentLight2)));
            }

            if (chart.hasDescription())
                setDetailText(descriptionText, chart.getDescription(), true);
            else
                setDetailText(descriptionText, getString(R.string.string_charts_details_no_data), false);

            if (chart.hasUpdateDate())
                setDetailText(updateText, RelativeDateFormatter.formatDate(chart.getUpdateDate(), true), true);
            else
                setDetailText(updateText, getString(R.string.string_charts_details_no_data), false);

            if (chart.hasSize())
                setDetailText(sizeText, MathUtils.formatSize(chart.getSize()), true);
            else
                setDetailText(sizeText, getString(R.string.string_charts_details_no_data), false);

            // An attribution with a user agreement is drawn underlined in the primary color and
            // made clickable, and a click opens showAttribution. Otherwise the click listener is
            // removed so the text is inert.
            if (chart.hasAttribution())
            {
                if (chart.hasUserAgreement())
                {
                    // Resets the typeface, because an earlier call through setDetailText may have
                    // left it italic.
                    attributionText.setTypeface(null, Typeface.NORMAL);
                    SpannableString str = new SpannableString(chart.getAttribution());
                    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColor)), 0, chart.getAttribution().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new UnderlineSpan(), 0, chart.getAttribution().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    attributionText.setText(str, TextView.BufferType.SPANNABLE);
                    attributionText.setOnClickListener(this);
                }
                else
                {
                    setDetailText(attributionText, chart.getAttribution(), true);
                    attributionText.setOnClickListener(null);
                }
            }
            else
            {
                setDetailText(attributionText, getString(R.string.string_charts_details_no_data), false);
                attributionText.setOnClickListener(null);
            }

            if (chart.hasLayerType())
            {
                if (chart.isSingleLayer())
                    setDetailText(layerText, getString(R.string.string_charts_details_layer_type_single), true);
                else if (chart.isLayered())
                    setDetailText(layerText, getString(R.string.string_charts_details_layer_type_layered), true);
                else
                    setDetailText(layerText, getString(R.string.string_charts_details_no_data), false);
            }
            else
                setDetailText(layerText, getString(R.string.string_charts_details_no_data), false);

            if (chart.hasZoomRange())
                setDetailText(zoomRangeText, formatBearingRange(chart.getZoomRange()), true);
            else
                setDetailText(zoomRangeText, getString(R.string.string_charts_details_no_data), false);

			// Falls back to a URL built from apiUrl when the chart has none. If that is empty too,
			// the else branch hides the whole preview.
			String previewImageUrl = chart.getPreviewImageUrl();
			if (previewImageUrl == null || previewImageUrl.isEmpty())
				previewImageUrl = chart.buildPreviewImageUrl(apiUrl);

			if (previewImageUrl != null && !previewImageUrl.isEmpty())
			{
				previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Of the four callbacks, the first shows the spinner, frame, image and caption
				// with centered scaling. The second hides the spinner and frame and switches to
				// crop scaling. The third hides every preview view. The fourth hides only the
				// spinner and frame.
				PreviewImageLoader.load(
					previewImage,
					previewImageUrl,
					() -> {
						previewImage.setScaleType(ImageView.ScaleType.CENTER);
						previewProgressBar.setVisibility(View.VISIBLE);
						previewProgressFrame.setVisibility(View.VISIBLE);
						previewImage.setVisibility(View.VISIBLE);
						previewCaption.setVisibility(View.VISIBLE);
					},
					() -> {
						previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						previewProgressBar.setVisibility(View.GONE);
						previewProgressFrame.setVisibility(View.GONE);
					},
					() -> {
						previewImage.setScaleType(ImageView.ScaleType.CENTER);
						previewProgressBar.setVisibility(View.GONE);
						previewProgressFrame.setVisibility(View.GONE);
						previewImage.setVisibility(View.GONE);
						previewCaption.setVisibility(View.GONE);
					},
					() -> {
						previewProgressBar.setVisibility(View.GONE);
						previewProgressFrame.setVisibility(View.GONE);
					}
				);

			}
			else
			{
				PreviewImageLoader.clear(previewImage);
				previewImage.setScaleType(ImageView.ScaleType.CENTER);
				previewImage.setImageResource(R.drawable.ic_map_grey_48dp);
				previewProgressBar.setVisibility(View.GONE);
				previewProgressFrame.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
				previewCaption.setVisibility(View.GONE);
			}

			if (googleMap != null)
			{
				PolygonOptions polygonOptions = chart.getPolygonOptions();
				if (polygonOptions != null)
				{
					mapView.setVisibility(View.VISIBLE);
					polygon = googleMap.addPolygon(polygonOptions);
					// Jumps without animation to the chart centre at zoom 2; onMapReady then
					// animates to the full bounds.
					moveToChartBounds(false);
				}
				else
					mapView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the result of chart.clone(). If cloning throws CloneNotSupportedException, the trace
	 * is printed and the previous chart stays assigned. The flag b decides whether all views are
	 * refreshed.
	 */
	public void assignChart(FP_Chart chart, boolean b)
    {
        try
        {
            this.chart = (FP_Chart) chart.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        if (b)
            updateViews();
    }

	public void showChart(FP_Chart chart)
	{
        assignChart(chart, true);
	}

	/**
	 * Refreshes only the FAB, not the detail texts, preview or map.
	 */
	public void reloadChart(FP_Chart chart)
	{
        assignChart(chart, false);
        updateDownloadButton();
	}

	public void showAttribution()
	{
		if (chart != null)
		{
			// Dismisses any agreement dialog already shown under the tag first, so at most one is
			// open. The fallback listener routes onMissingChart back here.
			AgreementDialogFragment dialog = (AgreementDialogFragment) getFragmentManager().findFragmentByTag("UA DIALOG");
			if (dialog != null)
				dialog.dismiss();

			AgreementDialogFragment aDialog = AgreementDialogFragment.createWithOptions(chart, false, false);
			aDialog.setFallbackListener(this);
			aDialog.show(getFragmentManager(), "UA DIALOG");
		}
	}

	private void setDetailText(TextView tv, String text, boolean dataAvailable)
	{
		// getResources needs an attached fragment, so a detached one skips the update.
		if (!isAdded())
			return;

		tv.setTextColor(getResources().getColor(dataAvailable ? R.color.textDetailColor : R.color.no_data_color));
		tv.setTypeface(null, dataAvailable ? Typeface.NORMAL : Typeface.ITALIC);
		tv.setText(text);
	}

    /**
     * Reads the first two elements, so the array needs at least two. For example, {3, 12} gives "3
     * - 12".
     */
    private String formatBearingRange(int[] bearingArray)
    {
        return bearingArray[0] + " - " + bearingArray[1];
    }

    private void updateDownloadProgressVisibility()
    {
        // The row is null until onCreateView has run.
        if (downloadProgressLayout == null) {
            return;
        }
        downloadProgressLayout.setVisibility(downloadId != -1L ? View.VISIBLE : View.GONE);
        updateDownloadButton();
    }

    public void updateDownloadButton()
    {
        // Returns when there is no activity or the end drawer is closed. A tracked download shows
        // the close icon. Otherwise the button shows a green check if the chart is downloaded and
        // the download icon if not.
        if (getActivity() == null)
            return;

        if (!isEndDrawerOpen())
            return;

        if (downloadId == -1)
        {
            if (chart != null && chart.isDownloaded())
            {
                fab.setImageResource(R.drawable.ic_check_white);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_dark)));
            }
            else
            {
                fab.setImageResource(R.drawable.ic_download_white);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accentLight2)));
            }
        }
        else
        {
            fab.setImageResource(R.drawable.ic_close_white);
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accentLight2)));
        }
    }

	public void setDownloadId(long downloadId)
	{
        // Setting -1 hides the progress row. Any other value shows it and switches the FAB to the
        // close icon.
        this.downloadId = downloadId;
        updateDownloadProgressVisibility();
	}

    public void onDownloadStateChanged(ChartDownloader.DownloadState state)
    {
        if (downloadProgressLayout == null)
            return;

        // Without a tracked download, the row is only hidden. Any state other than start or
        // downloading ends tracking: progress is reset, downloadId goes back to -1 and the FAB is
        // updated.
        if (downloadId == -1)
        {
            downloadProgressLayout.setVisibility(View.GONE);
        }
        else if (state != ChartDownloader.DownloadState.DOWNLOAD_START && state != ChartDownloader.DownloadState.DOWNLOADING)
        {
            downloadProgressLayout.setVisibility(View.GONE);
            percentageText.setText("0%");
            transferredText.setText("");
            downloadProgressBar.setProgress(0);
            downloadId = -1;
            updateDownloadButton();
        }
    }

	public void onDownloadProgress(JSON_DownloadChart downloadProgress)
	{
		// Ignored unless a chart is assigned and the end drawer is open. A paused download makes
		// the bar indeterminate and shows the retrying caption.
		if (downloadProgress != null && chart != null)
		{
			if (isEndDrawerOpen())
			{
				int downloadStatus = downloadProgress.getDownloadStatus();

                if (downloadStatus != DownloadManager.STATUS_PAUSED)
                {
                    if (downloadProgressBar.isIndeterminate())
                        downloadProgressBar.setIndeterminate(false);

                    downloadingCaption.setText(downloadingText);
                }
                else
                {
                    if (!downloadProgressBar.isIndeterminate())
                        downloadProgressBar.setIndeterminate(true);

                    downloadingCaption.setText(retryingText);
                }

                // The id is taken from the event, so progress for a download not yet known here
                // starts tracking it.
                downloadId = downloadProgress.getDownloadId();
                float downloadedSize = downloadProgress.getDownloadedSize() / 1024f / 1024f;
                float sizeToDownload = downloadProgress.getSizeToDownload() / 1024f / 1024f;
                // Byte counts become megabytes (divided by 1024 twice). For example, 5242880 of
                // 20971520 bytes reads "5.0/20.0 MB", and p = round(5.0 * 100 / 20.0) = 25.
                int p = Math.round(downloadedSize*100/ sizeToDownload);
                downloadProgressBar.setProgress(p);

				if (sizeToDownload > 0)
                    transferredText.setText(new StringBuilder(String.format("%.1f", downloadedSize)).append("/").append(String.format("%.1f", sizeToDownload)).append(" MB").toString());
				else
					transferredText.setText("");

                percentageText.setText(p + "%");

                // The first progress event shows the row and switches the FAB to its close icon.
                if (downloadProgressLayout.getVisibility() != View.VISIBLE)
                {
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                    updateDownloadButton();
                }
			}
		}
	}

    @Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.fabDownloadChart:
				// With no download tracked, the listener is asked to download the chart. Otherwise
				// the dialog tagged "SD DIALOG DET" is shown.
				if (downloadId == -1)
				{
					if (listener != null)
						listener.downloadChart(chart);
				}
				else
				{
					showSdDialog();
				}

				break;

			case R.id.tvChartAttribution:
				showAttribution();
				break;

            // All three views open the same dialog, and only when none is already shown under its
            // tag.
            case R.id.ivChartLayerZoomRangeHelp:
            case R.id.tvChartLayer:
            case R.id.tvChartZoomRange:
            {
                CthHelpDialogFragment dialog = (CthHelpDialogFragment) getFragmentManager().findFragmentByTag("CTH DIALOG");
                if (dialog == null)
                {
                    CthHelpDialogFragment dlg = CthHelpDialogFragment.create();
                    dlg.show(getFragmentManager(), "CTH DIALOG");
                }
            } break;
		}
	}


	@Override
	public void onRetryDownload()
	{
		// Passes the tracked id to the listener's cancelDownload, and only when a listener is set
		// and a download is tracked.
		if (listener != null && downloadId != -1)
		{
			listener.cancelDownload(downloadId);
		}
	}

	// Hook called once the view has been created
	public void onViewReady()
	{
	}

	@Override
	public void onMissingChart()
	{
		// Dismisses the agreement dialog and reports the error in a long toast.
		AgreementDialogFragment dialog = (AgreementDialogFragment) getFragmentManager().findFragmentByTag("UA DIALOG");
		if (dialog != null)
			dialog.dismiss();

		Toast.makeText(getActivity(), getString(R.string.string_chart_ua_agreement_error), Toast.LENGTH_LONG).show();
	}

	private void showSdDialog()
	{
		// Shows the dialog only if none is already under the tag, and makes this fragment its
		// listener; onCreate restores that link after recreation.
		SdDialogFragment dialog = (SdDialogFragment) getFragmentManager().findFragmentByTag("SD DIALOG DET");
		if (dialog == null)
		{
			SdDialogFragment dlg = SdDialogFragment.create();
			dlg.setListener(this);
			dlg.show(getFragmentManager(), "SD DIALOG DET");
		}
	}

	public void openAndUnlockDrawer()
	{
		// Opens the drawer first, then unlocks it so a swipe can close it.
		drawerLayout.openDrawer(GravityCompat.END);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void closeAndLockDrawer()
	{
		// Closes the drawer, then locks it so it cannot be swiped open again.
		drawerLayout.closeDrawer(GravityCompat.END);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Implemented by the host. downloadChart is called from the FAB when no download is tracked,
	 * and cancelDownload from onRetryDownload with the tracked id.
	 */
	public static interface ChartDetailsListener
	{
		public void downloadChart(FP_Chart chart);

        public void cancelDownload(long downloadId);
	}
}
