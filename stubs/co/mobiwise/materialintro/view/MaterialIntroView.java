// Stand-in for MaterialIntroView (co.mobiwise.materialintro.view.MaterialIntroView), which Maven Central doesn't serve.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

/**
 * A plain intro overlay: a mask over the activity with a hole around the target (a view or a
 * point) and the info text. A touch dismisses it (if dismissOnTouch), clicks the target view (if
 * performClick) and tells the listener. An intro whose usage id was shown before is not shown again.
 */
public class MaterialIntroView extends RelativeLayout {

    private static final String PREFERENCES = "material_intro_preferences";

    private int maskColor = 0x70000000;
    private long delayMillis;
    /**
     * Kept but never read in this stub, so no fade plays; the library fades the overlay in when
     * this is on.
     */
    private boolean fadeAnimationEnabled;
    /**
     * Kept but never read in this stub; the library shows an animated dot on the target when this
     * is on.
     */
    private boolean dotAnimationEnabled;
    /**
     * Focus type and gravity are kept but not read here. The hole always sits on the target's
     * centre, with half the target's larger side plus padding as its radius, whereas the library
     * sizes and places the focus by these settings.
     */
    private Focus focusType = Focus.ALL;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private ShapeType shapeType = ShapeType.CIRCLE;
    private int padding;
    private View targetView;
    private Point targetPoint;
    private boolean dismissOnTouch;
    private boolean performClick;
    private final Rect insets = new Rect();
    private String usageId;
    private MaterialIntroListener listener;
    private boolean showing;

    private final TextView infoText;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable showLater = () -> setVisibility(VISIBLE);

    public MaterialIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(infoText, lp);
    }

    private Point targetCenter() {
        if (targetPoint != null)
            return targetPoint;
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        return new Point(location[0] + targetView.getWidth() / 2, location[1] + targetView.getHeight() / 2);
    }

    private int focusRadius() {
        int size = targetView != null ? Math.max(targetView.getWidth(), targetView.getHeight()) / 2 : 0;
        return size + padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Point c = targetCenter();
        int r = focusRadius();
        if (shapeType == ShapeType.CIRCLE)
            mask.addCircle(c.x, c.y, r, Path.Direction.CW);
        else
            mask.addRect(c.x - r, c.y - r, c.x + r, c.y + r, Path.Direction.CW);
        maskPaint.setColor(maskColor);
        canvas.drawPath(mask, maskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP)
            return true;
        Point c = targetCenter();
        int r = focusRadius();
        boolean onTarget = Math.abs(event.getX() - c.x) <= r && Math.abs(event.getY() - c.y) <= r;
        if (onTarget && performClick && targetView != null)
            targetView.performClick();
        if (dismissOnTouch || onTarget)
            dismiss();
        return true;
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Adds the overlay to the activity's window after the delay, unless its usage id was shown before. */
    public void show(Activity activity) {
        if (showing || (usageId != null && preferences().getBoolean(usageId, false)))
            return;
        if (targetView == null && targetPoint == null)
            return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
        showing = true;
        setVisibility(delayMillis > 0 ? INVISIBLE : VISIBLE);
        postDelayed(showLater, delayMillis);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Removes the overlay, records its usage id as shown and tells the listener. */
    public void dismiss() {
        if (!showing)
            return;
        // The overlay is removed at once on every dismiss in this stub, while the library fades it
        // out.
        dismissWithoutAnimation();
        if (usageId != null)
            preferences().edit().putBoolean(usageId, true).apply();
        if (listener != null)
            listener.onUserClicked(usageId);
    }

    public void dismissWithoutAnimation() {
        showing = false;
        removeCallbacks(showLater);
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }

    public void setListener(MaterialIntroListener listener) {
        this.listener = listener;
    }

    /** Collects an intro's settings. */
    public static class Builder {

        private final MaterialIntroView view;
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialIntroView(activity);
        }

        public Builder setMaskColor(int maskColor) {
            view.maskColor = maskColor;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean isFadeAnimationEnabled) {
            view.fadeAnimationEnabled = isFadeAnimationEnabled;
            return this;
        }

        public Builder enableDotAnimation(boolean isDotAnimationEnabled) {
            view.dotAnimationEnabled = isDotAnimationEnabled;
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            view.focusType = focusType;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            view.focusGravity = focusGravity;
            return this;
        }

        public Builder setShape(ShapeType shape) {
            view.shapeType = shape;
            return this;
        }

        public Builder setTargetPadding(int padding) {
            view.padding = padding;
            return this;
        }

        public Builder setTarget(View view) {
            this.view.targetView = view;
            return this;
        }

        /** A target given as a point in window coordinates. */
        public Builder setTarget(Point point) {
            this.view.targetPoint = point;
            return this;
        }

        public Builder setWindowInsets(int left, int top, int right, int bottom) {
            view.insets.set(left, top, right, bottom);
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            view.infoText.setText(infoText);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            view.performClick = isPerformClick;
            return this;
        }

        public Builder setUsageId(String materialIntroViewId) {
            view.usageId = materialIntroViewId;
            return this;
        }

        public Builder setListener(MaterialIntroListener materialIntroListener) {
            view.listener = materialIntroListener;
            return this;
        }

        public MaterialIntroView build() {
            return view;
        }

        public MaterialIntroView show() {
            view.show(activity);
            return view;
        }
    }
}
