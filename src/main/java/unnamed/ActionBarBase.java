/*
 * Defines the contract for an action bar: title, subtitle, logo, background, display options and
 * shortcuts are abstract, while optional features such as expanded action views, overflow state,
 * custom action modes and configuration changes have default bodies that return false or null, or
 * do nothing. The nested layout params add a gravity value that is read from layout attributes or
 * copied from another instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

public abstract class ActionBarBase {
    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(CharSequence title);

    public boolean hasExpandedActionView() {
        return false;
    }

    public abstract void collapseActionView();

    void onInvalidate() {
    }

    public abstract void setBackgroundDrawable(Drawable drawable);

    /**
     * Returns null unless a subclass overrides it, so callers must treat null as meaning no action
     * mode was created.
     */
    public ActionModeBase createCustomView(ActionModeBase.Callback callback) {
        return null;
    }

    public abstract Context getThemedContext();

    public abstract void setDisplayOptions(int options);

    public abstract void setDisplayHomeAsUpEnabled(boolean enabled);

    public abstract void setDisplayShowCustomEnabled(boolean enabled);

    public abstract void setDisplayShowTitleEnabled(boolean enabled);

    public abstract void setDisplayShowHomeEnabled(boolean enabled);

    public abstract void setDisplayUseLogoEnabled(boolean enabled);

    public boolean isHomeAsUp() {
        return false;
    }

    public abstract boolean isShowing();

    public abstract int getDisplayOptions();

    public void onConfigurationChanged(Configuration config) {
    }

    public abstract void setHomeButtonEnabled(boolean enabled);

    public boolean isOverflowShowing() {
        return false;
    }

    public boolean onKeyShortcut(KeyEvent event) {
        return false;
    }

    public abstract boolean performShortcut(int keyCode, KeyEvent event);


    public abstract void setLogo(Drawable logo);
    public abstract static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;

        public ActionBarLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.gravity = 0;
            // Gravity is read from the ACTION_BAR_LAYOUT styleable and stays 0 when the attribute
            // is absent; the TypedArray must be recycled once it has been read.
            TypedArray array = context.obtainStyledAttributes(attrs, Styleables.ACTION_BAR_LAYOUT);
            this.gravity = array.getInt(Styleables.ACTION_BAR_LAYOUT_GRAVITY, 0);
            array.recycle();
        }

        public ActionBarLayoutParams(int width, int height) {
            super(width, height);
            // Size-based construction sets a fixed non-zero default gravity, whereas the
            // attribute-based and generic-params constructors start from 0.
            this.gravity = 0x800013;
        }

        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            // Because source is a MarginLayoutParams, this overload also copies its margins;
            // gravity is then taken from the source.
            super(source);
            this.gravity = 0;
            this.gravity = source.gravity;
        }

        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            // Only the width and height of a plain LayoutParams carry over, and gravity resets to
            // 0.
            super(source);
            this.gravity = 0;
        }
    }
}
