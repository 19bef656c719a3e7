/*
 * Runs a source Completable and, if it fails, subscribes to a fallback that errorMapper builds
 * from that error, then passes the fallback's outcome downstream. subscribeActual gives downstream
 * one DisposableHolder before subscribing. The source's disposable and then the fallback's are
 * both placed in that holder, so a single handle follows whichever stage is active. Completion
 * from either stage goes straight through to downstream.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

/**
 * Resumes the flow with a completable returned by a function for the case when
 * the current Completable signals an error.
 */
public final class CompletableResumeNext extends Completable {
    final CompletableSource source;

    final ErrorMapper errorMapper;

    public CompletableResumeNext(CompletableSource source,
                                 ErrorMapper errorMapper) {
        this.source = source;
        this.errorMapper = errorMapper;
    }

    @Override
    protected void subscribeActual(final CompletableObserver observer) {
        DisposableHolder set = new DisposableHolder();
        observer.onSubscribe(set);

        source.subscribe(new ResumeObserver(observer, set));
    }

    final class ResumeObserver implements CompletableObserver {

        final DisposableHolder sequentialDisposable;

        final CompletableObserver downstream;

        ResumeObserver(CompletableObserver observer, DisposableHolder sequentialDisposable) {
            this.downstream = observer;
            this.sequentialDisposable = sequentialDisposable;
        }

        @Override
        public void onSubscribe(Disposable d) {
            sequentialDisposable.set(d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            CompletableSource c;

            try {
                c = (CompletableSource) errorMapper.apply(e);
            } catch (Throwable ex) {
                // A fatal mapper failure is rethrown. Any other mapper failure is reported
                // together with the original error as a CompositeException, with the mapper's
                // error first.
                Exceptions.throwIfFatal(ex);
                downstream.onError(new CompositeException(ex, e));
                return;
            }

            // A null fallback is reported as a NullPointerException whose cause is the original
            // error.
            if (c == null) {
                NullPointerException npe = new NullPointerException("The CompletableConsumable returned is null");
                npe.initCause(e);
                downstream.onError(npe);
                return;
            }

            c.subscribe(new FallbackObserver());
        }

        final class FallbackObserver implements CompletableObserver {

            @Override
            public void onSubscribe(Disposable d) {
                sequentialDisposable.set(d);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }

            /**
             * Errors from the fallback go downstream unchanged and are never passed through the
             * mapper again.
             */
            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        }
    }
}
