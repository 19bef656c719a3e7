/*
 * Wraps an Android CountDownTimer so callers receive only the finish callback; tick events are
 * received and ignored.
 */
package unnamed;

import android.os.CountDownTimer;

public class CountdownTimer {
    private android.os.CountDownTimer timer;

    CountdownTimer() {
    }

    public static interface FinishListener {
        void onFinish();
    }

    public void cancel() {
        if (this.timer != null) {
            this.timer.cancel();
            // Clearing the field makes a second cancel() call do nothing.
            this.timer = null;
        }
    }

    public void start(final FinishListener listener, long millis, long countDownInterval) {
        timer = new CountDownTimer(millis, countDownInterval) {
            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onTick(long l) {
            }
        }.start();
    }
}
