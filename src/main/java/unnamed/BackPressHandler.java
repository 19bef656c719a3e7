/*
 * Bridges two back-handling callback types to one set of overridable hooks: onBackPressed must be
 * implemented, while the started, progressed and cancelled hooks do nothing by default. Both
 * callbacks are created disabled and are switched together by setEnabled, and the getters expose
 * each callback.
 */
package unnamed;

public abstract class BackPressHandler {
    private final BackDispatcher backDispatcher;
    private final DispatcherBackCallback lifecycleCallback;
    private final BackPressCallback onBackCallback;

    public BackPressHandler(BackDispatcher backDispatcher) {
        this.backDispatcher = backDispatcher;
        // Created with false, so nothing is handled until setEnabled(true) is called.
        onBackCallback = new BackPressCallback(false) {
            @Override
            public void handleOnBackCancelled() {
                BackPressHandler.this.onBackCancelled();
            }

            @Override
            public void handleOnBackPressed() {
                BackPressHandler.this.onBackPressed();
            }

            @Override
            public void handleOnBackProgressed(BackEventInfo backEvent) {
                BackPressHandler.this.onBackProgressed(backEvent);
            }

            @Override
            public void handleOnBackStarted(BackEventInfo backEvent) {
                BackPressHandler.this.onBackStarted(backEvent);
            }
        };
        // Bound to backDispatcher; its touch events are wrapped in BackEventInfo before reaching
        // the same hooks the first callback uses.
        lifecycleCallback = new DispatcherBackCallback(backDispatcher, false) {
            @Override
            protected void handleBackCancelled() {
                BackPressHandler.this.onBackCancelled();
            }

            @Override
            protected void handleBackPressed() {
                BackPressHandler.this.onBackPressed();
            }

            @Override
            protected void handleBackProgressed(BackTouchEvent touch) {
                BackPressHandler.this.onBackProgressed(new BackEventInfo(touch));
            }

            @Override
            protected void handleBackStarted(BackTouchEvent touch) {
                BackPressHandler.this.onBackStarted(new BackEventInfo(touch));
            }
        };
    }

    public abstract void onBackPressed();

    public final DispatcherBackCallback getLifecycleCallback() {
        return this.lifecycleCallback;
    }

    public final BackPressCallback getOnBackCallback() {
        return this.onBackCallback;
    }

    /**
     * True only when both callbacks are enabled; if one is toggled directly through its getter,
     * the two disagree and this returns false.
     */
    public boolean isHandlingEnabled() {
        return this.onBackCallback.isEnabled() && this.lifecycleCallback.isEnabled();
    }

    public void onBackCancelled() {
    }

    public void onBackProgressed(BackEventInfo backEvent) {
    }

    public void onBackStarted(BackEventInfo backEvent) {
    }

    public void setEnabled(boolean enabled) {
        this.onBackCallback.setEnabled(enabled);
        this.lifecycleCallback.setEnabled(enabled);
    }
}
