/*
 * Draws one day as a sun dial in a custom Android view. Daylight fills the top half of a circle,
 * running clockwise from sunrise at the left through the top to sunset at the right. Night fills
 * the bottom half, with a tick at midnight. bind turns each SunEventCalculator event into a minute
 * of the local day, derives day and night lengths and per-minute angle rates, then invalidates;
 * onDraw paints the dial through drawSun. When bound with animation, the static dial is rendered
 * once into a cached bitmap, and a ValueAnimator steps currentMinute toward the bound time so
 * drawSunIcon can redraw the moving sun and its progress arc over the cache each frame. clear
 * returns to a bare, unlabelled dial.
 */
package com.melvenix.fishingpoints.forecasts.solunar.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melvenix.fishingpoints.R;

import unnamed.SunEventCalculator;

import org.joda.time.format.PeriodFormatterBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import us.TimeFormatter;

public class SunView extends View implements View.OnClickListener
{
	// CONSTANTS
	private int defaultDuration = 3000;
	private Context context;

	// BITMAPS
	private Bitmap sunBitmap, rotatedBitmap;
	/**
	 * Static dial rendered by buildCache in animated mode; set to null on bind, clear, resize and
	 * detach so the next onDraw rebuilds it from current values.
	 */
	private Bitmap cachedBitmap;

	// DRAWING classes
	private Matrix matrix;
	/**
	 * Built once in initPaints from the color fields as they are at that moment, so changing a
	 * color field later does not change these paints.
	 */
	private Paint dashPaint, progressPaint, linePaint, fillPaint, strokePaint, nightPaint, dayPaint, dimPaint;
	private Paint titlePaint, secondaryPaint, valuePaint, lengthPaint;

	// LOGIC
	private float currentAngle = 0, sunriseAngle = 180, sunsetAngle = 0, startAngle = 0, noonAngle = 270, dawnAngle = 0, duskAngle = 0, targetAngle = 0;
	/**
	 * useCache follows the animate flag of the last bind and enables the cache and the sun icon;
	 * noData is true until bind and again after clear, which suppresses every marker, label and
	 * the icon.
	 */
	private boolean useCache = false, noData = true;
	/**
	 * Inset by strokeUnit on each side so the dashed ring and progress arc stay within radius.
	 */
	private RectF outerRect;
	private RectF innerRect;


	// SIZES
	private int strokeUnit = 1, centerX = 0, centerY = 0, radius = 0, innerRadius = 0;
	/**
	 * dm is the pixel size of one dp; strokeUnit, gaps and tickLength are all scaled from it.
	 */
	private float bitmapWidth = 0, bitmapHeight = 0, dm, tickLength = 1.0f, smallGap = 20.0f, mediumGap = 15.0f;

	// COLORS
	private int accentColor = 0, skyColor = 0, defaultColor = 0, backgroundColor = 0, strokeColor = 0, nightColor = 0, duskColor = 0, sunriseColor = 0, dayColor = 0, dimColor = 0, lineColor = 0, titleColor = 0, valueColorHex = 0, secondaryColor = 0, lengthColor = 0, fallbackNightColor = 0, blackColor = 0;
	private float titleSize = 12.0f;

	// Values
	private int noonMinute = 0, sunriseMinute = 0, dawnMinute = 0, sunsetMinute = 0, duskMinute = 0, currentMinute = 0, targetMinute = 0, animationDuration = 3000, startMinute = 0, dayLength = 0, nightLength = 0;
	/**
	 * Each half of the dial is 180 degrees however long day or night lasts, so the two halves need
	 * separate per-minute rates, set in computeDayLength.
	 */
	private float dayAnglePerMinute;
	private float nightAnglePerMinute;

	private int width = 0;
	private int height = 0;
	/**
	 * A null event time means the calculator reported no such event; its label and sector are then
	 * skipped.
	 */
	private DateTime sunriseTime, sunsetTime;
	private DateTime noonTime ,dawnTime , duskTime;
	/**
	 * dayStart is local midnight of the bound date in the bound zone, the origin of every
	 * minute-of-day value.
	 */
	private DateTime sunDateTime, dayStart;
	ValueAnimator animator;

	private String nightLabel, dayLabel, noonLabel, midnightLabel, duskLabel, dawnLabel, sunriseLabel, sunsetLabel;

	private DateTimeZone dateTimeZone;
	private TimeFormatter timeFormatter;

	public SunView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The finally block recycles this array even if a read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SunView, 0, 0);

		this.context = context;
		timeFormatter = new TimeFormatter(context);

		final Resources resources = context.getResources();

		backgroundColor = resources.getColor(R.color.white_100);
		accentColor = resources.getColor(R.color.primaryColor);
		skyColor = Color.rgb(227, 240, 255);
		fallbackNightColor = Color.parseColor("#444444");
		blackColor = Color.parseColor("#000000");

		defaultColor = accentColor;

		dimColor = Color.parseColor("#707070");
		lineColor = Color.BLACK;
		titleColor = Color.parseColor("#707070");
		secondaryColor = Color.parseColor("#C7C7C7");
		valueColorHex = Color.parseColor("#191919");
		lengthColor = Color.WHITE;


		sunBitmap =  BitmapFactory.decodeResource(resources, R.drawable.sun_orange);
		titleSize = resources.getDimension(R.dimen.sun_moon_title_size);
		dm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());

		dayLabel = resources.getString(R.string.sun_moon_day);
		nightLabel = resources.getString(R.string.sun_moon_night);
		noonLabel = resources.getString(R.string.sun_moon_noon);
		midnightLabel = resources.getString(R.string.sun_moon_midnight);
		duskLabel = resources.getString(R.string.sun_moon_dusk);
		dawnLabel = resources.getString(R.string.sun_moon_dawn);
		sunriseLabel = resources.getString(R.string.string_weather_sunrise);
		sunsetLabel = resources.getString(R.string.string_weather_sunset);


		try
		{
			strokeColor = a.getColor(R.styleable.SunView_sunMoonStrokeColor, defaultColor);
			dayColor = a.getColor(R.styleable.SunView_sunMoonSkyColor, skyColor);
			nightColor = a.getColor(R.styleable.SunView_sunMoonSkyColor, fallbackNightColor);
			// Milliseconds for a sweep across the full 1440 minutes; animateTo scales it to the
			// target.
			animationDuration = a.getInteger(R.styleable.SunView_sunMoonAnimationDuration, defaultDuration);
		}
		finally
		{
			a.recycle();
		}

		// Must run after the colors and sunBitmap are set, since the paints copy the colors and
		// the bitmap size is read there.
		initPaints();
	}

	/**
	 * Absolute dial position in Canvas degrees (0 at three o'clock, clockwise). With the seed
	 * values sunrise 425 and sunset 1114, the night rate is 180/751 ≈ 0.240 and the day rate
	 * 180/689 ≈ 0.261. Minute 0 then lands at 0.240 × 326 ≈ 78°, just right of the bottom; sunrise
	 * lands at 180° and sunset at 360°.
	 */
	private float angleOfMinute(int minute)
	{
		return computeAngle(minute, true);
	}

	// Maps a minute of the day to degrees on the dial; night minutes and day minutes use their own scale.
	private float computeAngle(int remainingMinutes, boolean includeRise)
	{
		// With includeRise false the result is a sweep from midnight: nightRate × minute before
		// sunrise, and during the day nightRate × sunrise plus dayRate × minutes since sunrise. A
		// gap such as sunrise − dawn that is below sunriseMinute falls in this first branch, e.g.
		// 59 × 0.240 ≈ 14°.
		if (remainingMinutes < sunriseMinute)
		{
			// before sunrise
			return (includeRise) ?  nightAnglePerMinute * remainingMinutes + nightAnglePerMinute * (1440 - sunsetMinute) : nightAnglePerMinute * remainingMinutes;
		}

		else if (remainingMinutes >= sunriseMinute && remainingMinutes <= sunsetMinute)
		{
			// between sunrise and sunset
			return  (includeRise) ? (nightAnglePerMinute * nightLength + dayAnglePerMinute * (remainingMinutes-sunriseMinute) ) : (nightAnglePerMinute * nightLength) - (nightAnglePerMinute * (1440 - sunsetMinute)) + (dayAnglePerMinute * (remainingMinutes-sunriseMinute));
		}

		else if (remainingMinutes > sunsetMinute)
			return (includeRise) ? (nightAnglePerMinute * sunriseMinute + dayAnglePerMinute * dayLength + nightAnglePerMinute * (remainingMinutes-sunsetMinute)) : (nightAnglePerMinute * sunriseMinute + dayAnglePerMinute * dayLength + nightAnglePerMinute * (remainingMinutes-sunsetMinute));

		return nightAnglePerMinute * (1440 - sunsetMinute + remainingMinutes);

	}

	/**
	 * Needs the width and height set by onSizeChanged, since a zero-sized bitmap is rejected. The
	 * result reflects noData and all bound values at build time.
	 */
	private void buildCache()
	{
		cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cachedBitmap);
		drawSun(canvas);
	}

	private void drawSun(Canvas canvas)
	{
		canvas.drawArc(innerRect, 180, 180, true, dayPaint);
		canvas.drawArc(innerRect, 0, 180, true, nightPaint);

		canvas.drawLine(centerX - innerRadius - tickLength, centerY, centerX + innerRadius + tickLength, centerY, linePaint);
		canvas.drawArc(outerRect, 0, 360, false, dashPaint);

		if (!noData)
		{
			//horizon markers

			double rad = (angleOfMinute(0)) * (Math.PI / 180);
			// The offsets are negated so that centerX − xm, centerY − ym is the point at the
			// midnight angle. The tick runs from innerRadius to 0.75 × tickLength beyond it, and
			// the midnight label reuses that outer point.
			int xm = -(int)((innerRadius + tickLength * .75f) * Math.cos(rad));
			int ym = -(int)((innerRadius + tickLength * .75f) * Math.sin(rad));
			int xmi = -(int)((innerRadius) * Math.cos(rad));
			int ymi = -(int)((innerRadius) * Math.sin(rad));

			if (!isPolar())
			{
				canvas.drawLine(centerX - xm, centerY - ym, centerX - xmi, centerY - ymi, linePaint);
			}

			// The dawn sweep also serves as the angle back from sunrise at 180°: centerX − xda,
			// centerY − yda works out to the point at 180° minus the sweep, the dawn boundary.
			double dawnRad = (computeAngle(sunriseMinute - dawnMinute, false)) * (Math.PI / 180);
			int xda = (int)((innerRadius + tickLength) * Math.cos(dawnRad));
			int yda = -(int)((innerRadius + tickLength) * Math.sin(dawnRad));

			if (dawnTime != null && !isPolar())
			{
				// Grey sector from dawn to sunrise. With the seed values it starts near 166° and
				// sweeps about 14°, ending at sunrise's 180°.
				canvas.drawArc(innerRect, angleOfMinute(dawnMinute), computeAngle(sunriseMinute - dawnMinute, false),true, dimPaint);
				canvas.drawLine(centerX - xda, centerY - yda, centerX, centerY, linePaint);
			}

			// Dusk mirrors dawn from sunset at 0°. Both offsets are negated here, so the point
			// lands at plus the sweep, just below the right side.
			double duskRad = (computeAngle(duskMinute - sunsetMinute, false)) * (Math.PI / 180);
			int xdu = -(int)((innerRadius + tickLength) * Math.cos(duskRad));
			int ydu = -(int)((innerRadius + tickLength) * Math.sin(duskRad));

			if (duskTime != null && !isPolar())
			{
				// Starts at sunset, which angleOfMinute places at 360°, and sweeps 56 × 0.240 ≈
				// 13° with the seed values.
				canvas.drawArc(innerRect, angleOfMinute(sunsetMinute), computeAngle(duskMinute - sunsetMinute, false), true, dimPaint);
				canvas.drawLine(centerX - xdu, centerY - ydu, centerX, centerY, linePaint);
			}

			// The noon tick is always drawn at the top, whatever noonMinute holds.
			if (!isPolar()) canvas.drawLine(centerX, centerY - innerRadius - tickLength * .75f, centerX, centerY - innerRadius, linePaint);

			// Alignment is shared paint state, and the label block below leaves these paints at
			// LEFT, so each draw resets them to CENTER first.
			titlePaint.setTextAlign(Paint.Align.CENTER);
			secondaryPaint.setTextAlign(Paint.Align.CENTER);
			valuePaint.setTextAlign(Paint.Align.CENTER);
			lengthPaint.setTextAlign(Paint.Align.CENTER);

			// Day title and length sit above the horizon and night below, each offset from center
			// by a quarter of innerRadius.
			canvas.drawText(dayLabel, centerX, centerY - smallGap - ((innerRadius/4)) - titlePaint.getTextSize(), titlePaint);
			canvas.drawText(formatDuration(dayLength), centerX, centerY - ((innerRadius/4)), valuePaint);
			canvas.drawText(nightLabel, centerX, centerY + ((innerRadius/4)) + secondaryPaint.getTextSize(), secondaryPaint);
			canvas.drawText(formatDuration(nightLength), centerX, centerY + smallGap + ((innerRadius/4)) + secondaryPaint.getTextSize() + lengthPaint.getTextSize(), lengthPaint);

			// labels

			if (!isPolar())
			{
				if (noonTime != null)
				{
					canvas.drawText(noonLabel, centerX, centerY - radius - mediumGap * .65f - valuePaint.getTextSize(), titlePaint);
					canvas.drawText(formatTime(noonTime), centerX, centerY - radius - mediumGap * .65f, valuePaint);
				}

				if (dayStart != null)
				{
					// Midnight text hangs below the outer end of the midnight tick, passing false
					// as is24HourFormat unlike formatTime.
					canvas.drawText(midnightLabel, centerX - xm, centerY - ym + titlePaint.getTextSize(), titlePaint);
					canvas.drawText(formatClock(dayStart, false), centerX - xm, centerY - ym + titlePaint.getTextSize() * 2, valuePaint);
				}

				// Right alignment makes the sunrise and dawn labels end at their anchors, keeping
				// them outside the dial's left side.
				titlePaint.setTextAlign(Paint.Align.RIGHT);
				secondaryPaint.setTextAlign(Paint.Align.RIGHT);
				valuePaint.setTextAlign(Paint.Align.RIGHT);

				if (sunriseTime != null)
				{
					canvas.drawText(sunriseLabel, centerX - radius - mediumGap, centerY - smallGap, titlePaint);
					canvas.drawText(formatTime(sunriseTime), centerX - radius - mediumGap , centerY - smallGap + valuePaint.getTextSize(), valuePaint);
				}


				// Labels sit further out than the dawn tick. The x radius exceeds the y radius by
				// 2 × smallGap.
				xda = (int)((this.innerRadius + mediumGap + smallGap) * Math.cos(dawnRad));
				yda = -(int)((this.innerRadius + mediumGap - smallGap) * Math.sin(dawnRad));



				if (dawnTime != null)
				{
					canvas.drawText(dawnLabel, centerX - xda, centerY - yda + titlePaint.getTextSize(), titlePaint);
					canvas.drawText(formatTime(dawnTime), centerX - xda, centerY - yda + titlePaint.getTextSize() + valuePaint.getTextSize(), valuePaint);
				}



				// Left alignment lets the sunset and dusk labels start at their right-hand
				// anchors.
				titlePaint.setTextAlign(Paint.Align.LEFT);
				secondaryPaint.setTextAlign(Paint.Align.LEFT);
				valuePaint.setTextAlign(Paint.Align.LEFT);

				if (sunsetTime != null)
				{
					canvas.drawText(sunsetLabel, centerX + radius + mediumGap, centerY - smallGap, titlePaint);
					canvas.drawText(formatTime(sunsetTime), centerX + radius + mediumGap, centerY - smallGap + valuePaint.getTextSize(), valuePaint);
				}

				xdu = -(int)((innerRadius + mediumGap + smallGap) * Math.cos(duskRad));
				ydu =  -(int)((innerRadius + mediumGap - smallGap) * Math.sin(duskRad));

				if (duskTime != null)
				{
					canvas.drawText(duskLabel, centerX - xdu, centerY - ydu + titlePaint.getTextSize(), titlePaint);
					canvas.drawText(formatTime(duskTime), centerX - xdu, centerY - ydu + titlePaint.getTextSize() + valuePaint.getTextSize(), valuePaint);
				}
			}



		}
	}

	/**
	 * Measures a Period from dayStart to m minutes later in hours and minutes, so 689 prints as 11
	 * h 29 min. Returns "--" before the first bind and after clear.
	 */
	private String formatDuration(int m)
	{
		if (dayStart != null && !noData)
		{
			PeriodType periodHour = PeriodType.forFields(new DurationFieldType[]{DurationFieldType.hours(), DurationFieldType.minutes()});
			Period period = new Period(dayStart, dayStart.plusMinutes(m), periodHour);

			return new PeriodFormatterBuilder().appendHours().appendSuffix(" h ").appendMinutes().appendSuffix(" min ").toFormatter().print(period);
		}
		else return "--";
	}

	/**
	 * An event on a neighbouring date gives a value outside the bound day's range, such as a
	 * negative one.
	 */
	private int minuteOfDay(DateTime dt)
	{
		return Minutes.minutesBetween(dayStart, dt).getMinutes();
	}

	private String formatTime(DateTime dt)
	{
		return formatClock(dt, true);
	}

	/**
	 * Returns "--" for a missing event or while unbound; otherwise TimeFormatter renders the
	 * instant in the bound zone and the text is upper-cased.
	 */
	private String formatClock(DateTime dt, boolean is24HourFormat)
	{
		if (dt == null || noData) return "--";

		return timeFormatter.formatTime(dt.toDate().getTime(), dateTimeZone, is24HourFormat).toUpperCase();
	}

	private void initPaints()
	{
		// The cast truncates: at density 2.625, strokeUnit is 2 px and the dashes are 4 px on, 4
		// px off.
		strokeUnit = (int)(dm * 1);
		smallGap = dm * 2;
		// onSizeChanged later replaces mediumGap with 20 dp.
		mediumGap = dm * 15;

		float intervals[] = new float[]{strokeUnit*2, strokeUnit*2};
		DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeWidth(strokeUnit);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(strokeColor);
		fillPaint.setAlpha(60);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// These copies inherit anti-aliasing and the strokeUnit width from strokePaint before
		// taking their own color and style.
		dayPaint = new Paint(strokePaint);
        dayPaint.setColor(dayColor);
        dayPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		nightPaint = new Paint(strokePaint);
		nightPaint.setColor(nightColor);
		nightPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		dimPaint = new Paint(strokePaint);
        dimPaint.setColor(dimColor);
		dimPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		progressPaint = new Paint(strokePaint);
		progressPaint.setStrokeWidth(strokeUnit * 2);

		linePaint = new Paint(strokePaint);
		linePaint.setStrokeWidth(strokeUnit * 1.2f);
		linePaint.setColor(lineColor);

		dashPaint  = new Paint(linePaint);
		dashPaint.setPathEffect(dashPathEffect);

		bitmapWidth = sunBitmap.getWidth();
		bitmapHeight = sunBitmap.getHeight();
		matrix = new Matrix();

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(titleColor);
		titlePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		titlePaint.setTextSize(titleSize);

		secondaryPaint = new Paint(titlePaint);
		secondaryPaint.setColor(secondaryColor);

		valuePaint = new Paint(titlePaint);
		valuePaint.setColor(valueColorHex);
		valuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		lengthPaint = new Paint(titlePaint);
		lengthPaint.setColor(lengthColor);
		lengthPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		// Starting minutes give non-zero day and night lengths before bind runs, so the
		// angle rates are finite.
		sunriseMinute = 425;
		sunsetMinute = 1114;
		dawnMinute = 366;
		duskMinute = 1170;

		computeDayLength();
	}

	private boolean isPolar()
	{
		// Either length zero, e.g. a bind with neither sunrise nor sunset, makes one rate
		// infinite. drawSun and onDraw then skip every angle-based mark, label and the icon.
		if (dayLength == 0 || nightLength == 0) return true;
		else return false;
	}

	private void computeDayLength()
	{
		// Seed values give 1114 − 425 = 689 day minutes and 751 night minutes.
		dayLength = sunsetMinute - sunriseMinute;
		nightLength = 1440 - dayLength;

		noonMinute = sunriseMinute + dayLength / 2;
		dayAnglePerMinute = 180f / dayLength;
		nightAnglePerMinute = 180f / (nightLength);
	}

	private void animateTo(int start, int end)
	{
		animator.setIntValues(start, end);
		// Scales with how far into the day the target is, with a 1500 ms floor. With 3000 ms,
		// minute 720 gives 1500 and minute 1080 gives 2250.
		long duration = (long)(end * animationDuration / 1440.0f);

		if (duration < 1500) duration = 1500;

		animator.setDuration(duration);
		animator.start();

	}

	public void drawSunIcon(Canvas canvas)
	{
		// Midnight position plus the sweep since midnight, so the icon and the progress arc end at
		// the same point, strokeUnit inside radius.
		double rad = (angleOfMinute(0) + computeAngle(currentMinute, false)) * (Math.PI / 180);
		int x = -(int)((radius - strokeUnit) * Math.cos(rad));
		int y = -(int)((radius - strokeUnit) * Math.sin(rad));

		canvas.drawArc(outerRect, angleOfMinute(0), computeAngle(currentMinute, false), false, progressPaint);
		matrix.reset();
		matrix.postTranslate(-bitmapWidth / 2, (-bitmapHeight / 2));
		// Translating first centers the bitmap on the origin so it turns about its middle. It
		// spins 2.5 turns per day, e.g. 450° at minute 720.
		matrix.postRotate((currentMinute / 1440f) * 360f * 2.5f);
		// A matrix copy is sized to its rotated bounding box, hence centering by its own size. One
		// copy is made per frame and recycled right after drawing.
		rotatedBitmap = Bitmap.createBitmap(sunBitmap, 0, 0, (int)bitmapWidth, (int)bitmapHeight, matrix, true);
		canvas.drawBitmap(rotatedBitmap, centerX - x - rotatedBitmap.getWidth() / 2, centerY - y - rotatedBitmap.getHeight() / 2, null);

		rotatedBitmap.recycle();
	}

    public void clear()
    {
        noData = true;
        // useCache is left as is, so the next draw rebuilds the cache as a bare dial.
        cachedBitmap = null;
        invalidate();
    }

	/**
	 * dayStart must be set before any minuteOfDay call, and every event minute before
	 * computeDayLength derives the rates. A missing event is stored as null with minute 0.
	 */
	public void bind(DateTime mDateTime, DateTimeZone dtz, SunEventCalculator sunData, boolean animate)
	{
		noData = false;
		cachedBitmap = null;
		useCache = animate;
        dateTimeZone = dtz;
		sunDateTime = new DateTime(mDateTime, dateTimeZone);
		dayStart = sunDateTime.withTimeAtStartOfDay();
		targetMinute = minuteOfDay(sunDateTime);

		if (sunData.hasSunrise())
		{
			sunriseTime = new DateTime(sunData.getSunriseTime(), dateTimeZone);
			sunriseMinute = minuteOfDay(sunriseTime);
		}
		else
		{
			sunriseTime = null;
			sunriseMinute = 0;
		}

		if (sunData.hasSunset())
		{
			sunsetTime = new DateTime(sunData.getSunsetTime(), dateTimeZone);
			sunsetMinute = minuteOfDay(sunsetTime);
		}
		else
		{
			sunsetTime = null;
			sunsetMinute = 0;
		}

		if (sunData.hasTransit())
		{
			noonTime = new DateTime(sunData.getTransitTime(), dateTimeZone);
			noonMinute = minuteOfDay(noonTime);
		}
		else
		{
			noonTime = null;
			noonMinute = 0;
		}

		if (sunData.hasCivilDawn())
		{
			dawnTime = new DateTime(sunData.getCivilDawnTime(), dateTimeZone);
			dawnMinute = minuteOfDay(dawnTime);
		}
		else
		{
			dawnTime = null;
			dawnMinute = 0;
		}

		if (sunData.hasCivilDusk())
		{
			duskTime = new DateTime(sunData.getCivilDuskTime(), dateTimeZone);
			duskMinute = minuteOfDay(duskTime);
		}
		else
		{
			duskTime = null;
			duskMinute = 0;
		}

		// Each bind restarts the icon from startMinute. invalidate shows it there during the
		// animator's 500 ms start delay.
		currentMinute = startMinute;
		computeDayLength();
		invalidate();

		if (animate)
		{
			if (animator == null)
			{
				// Created without values; animateTo supplies them before each start, and its
				// duration replaces the one set here.
				animator = ValueAnimator.ofInt();
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						currentMinute = (Integer)animation.getAnimatedValue();
						invalidate();
					}
				});
				animator.setStartDelay(500);
				animator.setDuration(animationDuration);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
			}

			// A running animation is not retargeted; a bind during it leaves it heading for its
			// earlier target.
			if (!animator.isRunning()) animateTo(startMinute, targetMinute);
		}


	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		if (cachedBitmap != null)
		{
			cachedBitmap.recycle();
			// Nulled so a reattached view rebuilds the cache on its next draw.
			cachedBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(backgroundColor);

		if (useCache)
		{
			if (cachedBitmap == null) buildCache();
			canvas.drawBitmap(cachedBitmap, 0, 0, null);
		}
		else
		{
			drawSun(canvas);
		}

		// Direct mode, used when bind was called without animation, never shows the icon.
		if (useCache && !noData && !isPolar()) drawSunIcon(canvas);

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);
		float xpad = (getPaddingLeft() + getPaddingRight());
		float ypad = (getPaddingTop() + getPaddingBottom());
		float usableWidth = w - xpad;
		float usableHeight = h - ypad;

		// The cached bitmap was sized for the old dimensions.
		if (width != w || height != h) cachedBitmap = null;

		width = w;
		height = h;
		centerX = w / 2;
		centerY = h / 2;
		// A third of the smaller usable side, leaving room around the ring for labels. Padding
		// shrinks the radius, but the center stays at the middle of the full view.
		radius = (int)(Math.min(usableWidth, usableHeight) / 3);
		innerRadius = radius - strokeUnit * 5;

		mediumGap = tickLength = dm * 20;

		outerRect = new RectF(centerX + strokeUnit - radius, centerY + strokeUnit - radius, centerX - strokeUnit + radius, centerY - strokeUnit + radius);
		innerRect = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
	}

	/**
	 * Only visible in cached mode after a bind; a running animator overwrites the value on its
	 * next frame.
	 */
	public void set(int m)
	{
		currentMinute = m;
		invalidate();
	}

}
