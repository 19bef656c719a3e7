/*
 * Relays the source's items, completion and errors unchanged, except when the source completes
 * without emitting anything. In that case the same observer subscribes to the fallback source and
 * relays its items instead. The downstream receives the observer's CompositeDisposable before any
 * subscription, and the source's and the fallback's disposables are added to it.
 */
package unnamed;

public final class ObservableResumeOnComplete<T> extends Observable<T> {
    final UpstreamSource<? extends T> fallbackSource;
    public ObservableResumeOnComplete(UpstreamSource<? extends T> source, UpstreamSource<? extends T> fallbackSource) {
        super(source);
        this.fallbackSource = fallbackSource;
    }

    @Override
    public void subscribeActual(DownstreamObserver<? super T> downstream) {
        ResumeObserver<T> observer = new ResumeObserver<T>(downstream, fallbackSource);
        // The container goes to the downstream before source.subscribe, so the disposables that
        // arrive later through onSubscribe, from source and fallback alike, land in the container
        // the downstream already holds.
        downstream.onSubscribe(observer.disposables);
        source.subscribe(observer);
    }

    static final class ResumeObserver<T> implements DownstreamObserver<T> {
        final DownstreamObserver<? super T> downstream;
        final UpstreamSource<? extends T> fallback;
        /**
         * True until the first item or the first completion arrives; it decides whether a
         * completion switches to the fallback or ends the stream.
         */
        boolean awaitingFirst;
        final CompositeDisposable disposables;

        ResumeObserver(DownstreamObserver<? super T> downstream, UpstreamSource<? extends T> fallback) {
            this.downstream = downstream;
            this.fallback = fallback;
            this.awaitingFirst = true;
            this.disposables = new CompositeDisposable();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onNext(T item) {
            if (awaitingFirst) {
                awaitingFirst = false;
            }
            downstream.onNext(item);
        }

        @Override
        public void onComplete() {
            if (awaitingFirst) {
                // upstream completed without items: continue with the fallback source
                awaitingFirst = false;
                // Reusing this observer sends the fallback's items and completion back through
                // onNext and onComplete. Because awaitingFirst is already false, the fallback's
                // completion ends the downstream even if it emitted nothing, e.g. two empty
                // sources give one onComplete, not a loop.
                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable error) {
            // Errors from the source and the fallback both go straight downstream, with no switch.
            downstream.onError(error);
        }
    }
}
