/*
 * Provides static pass-throughs to Room helper code. Each method hands its arguments unchanged to
 * RoomInternal, or in releaseConnection to RoomConnectionUtil, and returns that result without
 * inspecting it. The object a method acts on is always its first parameter. No method keeps state,
 * so calls can come in any order.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.File;
import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public abstract class DatabaseBridge {
    public static final CancellationSignal createCancellationSignal() {
        return RoomInternal.createCancellationSignal();
    }

    public static final void releaseConnection(SupportSQLiteDatabase $this$releaseConnection) {
        RoomConnectionUtil.releaseConnection($this$releaseConnection);
    }

    public static final void releaseStatement(SqliteDatabaseCompat $this$releaseStatement) {
        RoomInternal.releaseStatement($this$releaseStatement);
    }

    /**
     * Takes a Continuation and returns Object, the calling shape of a Kotlin suspend function;
     * whatever RoomInternal returns reaches the caller as is.
     */
    public static final Object runInTransaction(RoomDatabase $this$runInTransaction, boolean writeTransaction, Continuation function) {
        return RoomInternal.runInTransaction($this$runInTransaction, writeTransaction, function);
    }

    public static final Object runInTransactionWithResult(RoomDatabase $this$runInTransactionWithResult,
                                                          boolean writeTransaction, boolean shouldQueryTriggers, Function1 inner) {
        return RoomInternal.runInTransactionWithResult($this$runInTransactionWithResult, writeTransaction, shouldQueryTriggers, inner);
    }

    public static final Object runInTransactionSuspend(RoomDatabase $this$runInTransactionSuspend, boolean writeTransaction, boolean shouldQueryTriggers, Function1 inner,
                                                       Continuation function) {
        return RoomInternal.runInTransactionSuspend($this$runInTransactionSuspend, writeTransaction, shouldQueryTriggers, inner, function);
    }

    public static final Cursor queryWithCancellation(RoomDatabase $this$queryWithCancellation, SupportSQLiteQuery query, boolean canReadFromSubscriber, CancellationSignal signal) {
        return RoomInternal.queryWithCancellation($this$queryWithCancellation, query, canReadFromSubscriber, signal);
    }

    /**
     * An IOException from RoomInternal.getFileSize propagates to the caller; the size comes back
     * as an int.
     */
    public static final int getFileSize(File $this$getFileSize) throws IOException {
        return RoomInternal.getFileSize($this$getFileSize);
    }
}
