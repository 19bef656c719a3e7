/*
 * Success callback that wraps a String token in a TokenResult and completes the given task with
 * it.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

final class TokenSuccessListener implements OnSuccessListener {
    private final TaskCompletionSource<TokenResult> taskSource;

    TokenSuccessListener(TokenSource tokenSource, TaskCompletionSource<TokenResult> taskSource) {
        this.taskSource = taskSource;
        // The token source is only null-checked here and is not kept.
        Objects.requireNonNull(tokenSource);
    }

    @Override
    public final void onSuccess(Object result) {
        String token = (String) result;
        TokenResult tokenResult = new TokenResultBuilder().setToken(token).build();
        // Completing a task that is already complete makes setResult throw IllegalStateException.
        taskSource.setResult(tokenResult);
    }
}
