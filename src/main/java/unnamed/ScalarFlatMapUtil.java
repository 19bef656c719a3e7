/*
 * Shortcut paths for flat-mapping sources that can give their value synchronously through
 * Callable. tryScalarMap handles a Callable source at subscription time: it calls the source and
 * maps the value to a publisher. It then emits a single value, completes empty, reports an error,
 * or subscribes the subscriber to that publisher. deferredFlatMap passes a LazyFlatMapSource
 * through ErrorReporter.wrap; that source applies the mapper to a fixed value only when it is
 * subscribed.
 */
package unnamed;

import java.util.concurrent.Callable;

public abstract class ScalarFlatMapUtil {
    public static FlowSource deferredFlatMap(Object obj, Mapper mapper) {
        return ErrorReporter.wrap(new LazyFlatMapSource(obj, mapper));
    }

    /**
     * Returns false only when the source is not a Callable, so the caller should subscribe
     * normally; true means s has already been signalled or subscribed.
     */
    public static boolean tryScalarMap(SourcePublisher source, SourceSubscriber s, Mapper mapper) {
        if (source instanceof Callable) {
            Object obj;
            try {
                obj = ((Callable) source).call();
            } catch (Throwable e) {
                // throwIfFatal rethrows fatal errors, and any other error reaches the subscriber
                // as an error signal.
                Exceptions.throwIfFatal(e);
                EmptySubscriptions.error(e, s);
                return true;
            }
            // A null result counts as an empty source, so the subscriber just completes.
            if (obj == null) {
                EmptySubscriptions.complete(s);
                return true;
            }
            SourcePublisher publisher;
            try {
                publisher = (SourcePublisher) NullChecks.requireNonNull(mapper.apply(obj), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptySubscriptions.error(e, s);
                return true;
            }
            // A Callable publisher is read right away and its value is delivered through
            // SingleValueSubscription, without subscribing to it.
            if (publisher instanceof Callable) {
                Object obj2;
                try {
                    obj2 = ((Callable) publisher).call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptySubscriptions.error(e, s);
                    return true;
                }
                if (obj2 == null) {
                    EmptySubscriptions.complete(s);
                    return true;
                }
                s.onSubscribe(new SingleValueSubscription(s, obj2));
            } else {
                publisher.subscribe(s);
            }
            return true;
        } else {
            return false;
        }
    }

    static final class LazyFlatMapSource extends FlowSource {
        final Object value;
        final Mapper mapper;

        LazyFlatMapSource(Object obj, Mapper mapper) {
            this.value = obj;
            this.mapper = mapper;
        }


        @Override
        public void subscribeActual(SourceSubscriber s) {
            // The mapper runs again on every subscription, so separate subscribers may each
            // receive a different publisher.
            SourcePublisher publisher;
            try {
                publisher = (SourcePublisher) NullChecks.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                // This catch does not call throwIfFatal, so every Throwable from the mapper
                // becomes an error signal.
                EmptySubscriptions.error(e, s);
                return;
            }
            if (publisher instanceof Callable) {
                Object v;

                try {
                    v = ((Callable) publisher).call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptySubscriptions.error(e, s);
                    return;
                }
                if (v == null) {
                    EmptySubscriptions.complete(s);
                    return;
                }
                s.onSubscribe(new SingleValueSubscription(s, v));
                return;
            }
            publisher.subscribe(s);
        }
    }
}
