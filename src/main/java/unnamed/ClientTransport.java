/*
 * Extends ValueSource2 with newStream, which returns a ClientStream for a method, headers, call
 * options and tracers, and with start, which takes a FlowCallback and an Executor.
 */
package unnamed;

import io.grpc.CallOptions;
import io.grpc.ClientStreamTracer;
import io.grpc.Metadata;

import java.util.concurrent.Executor;

public interface ClientTransport extends ValueSource2 {
    ClientStream newStream(MethodDescriptor methodDescriptor, Metadata headers, CallOptions callOptions, ClientStreamTracer[] tracers);

    void start(FlowCallback flowCallback, Executor executor);

    interface FlowCallback {
        void onRequest(long value);

        void onFailure(Throwable throwable);
    }
}
