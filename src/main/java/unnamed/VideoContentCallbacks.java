/*
 * Gives access to one set of callbacks for video start, play, pause, end and mute changes.
 */
package unnamed;

public interface VideoContentCallbacks {
  VideoLifecycleCallbacks getVideoLifecycleCallbacks();

  public interface VideoLifecycleCallbacks {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoEnd();

    void onVideoMute(boolean isMuted);
  }
}
