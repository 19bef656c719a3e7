/*
 * Serves token results from an in-memory token that the constructor starts loading from
 * TokenStorage on the lightweight executor. getToken chains on that load task, so it reads the
 * cache only after any stored token has been applied. It returns the cached token only when z is
 * false and the token is fresh, and otherwise a "No AppCheckProvider installed." error result.
 * getLimitedUseToken always ends in that error, because its source task always fails. Adding a
 * listener reports the combined listener count to the TokenRefresher and pushes a fresh token to
 * the new listener at once.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class AppCheckTokenManager extends AppCheckTokenSource {
  private final AppInfo appInfo;
  private final ObjectProvider tokenProvider;
  private final List listeners;
  private final List pendingListeners;
  private final TokenStorage storage;
  private final TokenRefresher refresher;
  private final Executor backgroundExecutor;
  private final Executor blockingExecutor;
  private final Executor lightweightExecutor;
  private final TimeSource clock;

  /**
   * Completes with null once the stored-token read has run; getToken waits on it before looking at
   * the cache.
   */
  private final Task initializationTask;

  /**
   * Null until a stored token is loaded through setToken, and stays null if storage holds none.
   */
  private AppToken token;

  public AppCheckTokenManager(
      AppInfo appInfo, 
      final ObjectProvider objectProvider, 
      Executor backgroundExecutor,
      Executor blockingExecutor, 
      Executor lightweightExecutor, 
      ScheduledExecutorService scheduledExecutorService) {
    Preconditions.checkNotNull(appInfo);
    Preconditions.checkNotNull(objectProvider);
    this.appInfo = appInfo;
    this.tokenProvider = objectProvider;
    this.listeners = new ArrayList();
    this.pendingListeners = new ArrayList();
    this.storage = new TokenStorage(appInfo.getContext(), appInfo.getPersistenceKey());
    // The refresher gets this manager and the blocking executor, and later learns listener counts
    // from addTokenListener.
    this.refresher = new TokenRefresher(appInfo.getContext(), this, blockingExecutor, scheduledExecutorService);
    this.backgroundExecutor = backgroundExecutor;
    this.blockingExecutor = blockingExecutor;
    this.lightweightExecutor = lightweightExecutor;
    this.initializationTask = fetchStoredToken(lightweightExecutor);
    this.clock = new TimeSource.Default();
  }

  // A cached token is only reused while it stays valid for more than five minutes.
  private boolean isTokenFresh() {
    AppToken token = this.token;
    // Example: expiry 10,000,000 ms and now 9,800,000 ms leaves 200,000, which is not above
    // 300,000, so the token counts as stale.
    return token != null && token.getExpireTimeMillis() - this.clock.currentTimeMillis() > 300000L;
  }

  private Task fetchStoredToken(Executor executor) {
    TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
    executor.execute(() -> {
      AppToken storedToken = this.storage.loadToken();
      if (storedToken != null) {
        setToken(storedToken);
      }
      // Set even when nothing was stored, so the task also completes on an empty store.
      taskCompletionSource.setResult(null);
    });
    return taskCompletionSource.getTask();
  }

  Task getPendingToken() {
    throw null;
  }

  @Override
  public Task getLimitedUseToken() {
    return getUninstalledTokenTask().continueWithTask(this.blockingExecutor, task -> {
      // A failed task becomes a successful one that carries an error TokenResult, with the cause
      // wrapped in a FirebaseException that keeps its message.
      return task.isSuccessful() ? Tasks.forResult(TokenResult.fromToken(task.getResult())) : Tasks.forResult(TokenResult.fromError(new FirebaseException(task.getException().getMessage(), task.getException())));
    });
  }

  @Override
  public Task getToken(boolean z) {
    return this.initializationTask.continueWithTask(this.blockingExecutor, task -> {
      // True z skips the cache and yields the same error as a missing or stale token.
      if (z) {
        return Tasks.forResult(TokenResult.fromError(new FirebaseException("No AppCheckProvider installed.")));
      }
      if (isTokenFresh()) {
        return Tasks.forResult(TokenResult.fromToken(this.token));
      }
      return Tasks.forResult(TokenResult.fromError(new FirebaseException("No AppCheckProvider installed.")));
    });
  }

  public Task<AppToken> getUninstalledTokenTask() {
    return Tasks.forException(new FirebaseException("No AppCheckProvider installed."));
  }

  @Override
  public void addTokenListener(TokenListener listener) {
    Preconditions.checkNotNull(listener);
    this.listeners.add(listener);
    // Pending listeners are counted too, so the refresher sees the total.
    this.refresher.onListenerCountChanged(this.listeners.size() + this.pendingListeners.size());
    if (isTokenFresh()) {
      listener.onTokenChanged(TokenResult.fromToken(this.token));
    }
  }

  void setToken(AppToken token) {
    this.token = token;
  }
}
