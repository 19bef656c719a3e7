/*
 * InputConnection wrapper whose forwarded calls go to the delegate returned by getDelegate,
 * returning false or null when that delegate is null.
 */
package unnamed;

import android.os.Handler;
import android.view.inputmethod.InputConnection;

import kotlin.jvm.functions.Function1;

abstract class ConnectionDelegate extends InputConnectionWrapper {
    public ConnectionDelegate(InputConnection delegate, Function1 callback) {
        super(delegate, callback);
    }

    @Override
    protected final void closeConnection(InputConnection inputConnection) {
        inputConnection.closeConnection();
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // getDelegate is read once into a local, so the null check and the call use the same
        // connection.
        InputConnection c = getDelegate();
        if (c != null) {
            return c.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }
        return false;
    }

    @Override
    public final Handler getHandler() {
        InputConnection c = getDelegate();
        if (c != null) {
            return c.getHandler();
        }
        return null;
    }
}
