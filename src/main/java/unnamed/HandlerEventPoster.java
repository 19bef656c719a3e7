/*
 * Delivers queued events to subscribers on the thread of a given Looper. enqueue adds a pending
 * post and sends a handler message only when none is active. handleMessage drains the queue,
 * invoking each subscriber, and reposts itself once a run reaches maxMillisPerRun, so the looper
 * can handle other messages in between. handlerActive, guarded by this object's lock, records
 * whether a message is in flight.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class HandlerEventPoster extends Handler implements Poster {

  private final EventBus subscriber;
  private final int maxMillisPerRun;

  private final PendingPostQueue queue;
  private boolean handlerActive;

  public HandlerEventPoster(EventBus subscriber, Looper looper, int maxMillisPerRun) {
    super(looper);
    this.subscriber = subscriber;
    this.maxMillisPerRun = maxMillisPerRun;
    this.queue = new PendingPostQueue();
  }

  @Override
  public void enqueue(Subscription subscription, Object event) {
    PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
    synchronized (this) {
      queue.enqueue(pendingPost);
      // Only the first post after the handler goes idle sends a message; later posts join the
      // queue that the running message drains.
      if (!handlerActive) {
        handlerActive = true;
        if (!sendMessage(obtainMessage())) {
          throw new EventBusException("Could not send handler message");
        }
      }
    }
  }

  @Override
  public void handleMessage(Message msg) {
    boolean rescheduled = false;
    boolean cleared = false;
    try {
      long started = SystemClock.uptimeMillis();
      while (true) {
        // The first poll runs without the lock. A null result is checked again under the lock, so
        // a racing enqueue is either polled here or sees handlerActive false and sends a new
        // message.
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
          synchronized (this) {
            // Check again, this time in synchronized
            pendingPost = queue.poll();
            if (pendingPost == null) {
              handlerActive = false;
              cleared = true;
              return;
            }
          }
        }
        subscriber.invokeSubscriber(pendingPost);
        long timeInMethod = SystemClock.uptimeMillis() - started;
        // Example: with maxMillisPerRun 10, a run that reaches 12 ms after a delivery sends a
        // fresh message and returns. handlerActive stays true, because the new message carries on
        // draining.
        if (timeInMethod >= maxMillisPerRun) {
          if (!sendMessage(obtainMessage())) {
            throw new EventBusException("Could not send handler message");
          }
          rescheduled = true;
          return;
        }
      }
    } finally {
      // Reached when invokeSubscriber throws or a send fails. handlerActive is cleared so the next
      // enqueue starts a new message instead of waiting on one that will never come.
      if (!rescheduled && !cleared) {
        synchronized (this) {
          handlerActive = false;
        }
      }
    }
  }
}
