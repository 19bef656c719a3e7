/*
 * Reactive-streams source that replays an Iterable's elements to each subscriber while honouring
 * requested demand. subscribeActual takes a fresh iterator per subscription, and
 * subscribeToIterator checks hasNext once, completing at once on an empty source or installing a
 * subscription otherwise. That subscription emits from request, choosing an unbounded fast path
 * when Long.MAX_VALUE is requested and a counted slow path otherwise, and also supports
 * synchronous fusion through poll. Iterator failures and null elements end the stream with
 * onError. Inside the emission loops a volatile cancelled flag is rechecked around every call out
 * to the iterator or subscriber.
 */
package unnamed;

import java.util.Iterator;

/**
 * Emits the contents of an Iterable source.
 *
 * @param <T> the value type
 */
public final class FromIterable<T> extends Flowable<T> {

	final Iterable<? extends T> source;

	public FromIterable(Iterable<? extends T> source) {
		this.source = source;
	}

	public static <T> void subscribeToIterator(Subscriber<? super T> subscriber, Iterator<? extends T> it) {
		boolean b;
		try {
			b = it.hasNext();
		} catch (Throwable ex) {
			Exceptions.b(ex);
			EmptySubscription.error(ex, subscriber);
			return;
		}

		// An empty source completes here, so the subscriptions below can assume at least one
		// element.
		if (!b) {
			EmptySubscription.complete(subscriber);
			return;
		}

		// Conditional subscribers get a variant whose slow path counts only the items that
		// tryOnNext accepts.
		if (subscriber instanceof ConditionalSubscriber) {
			subscriber.onSubscribe(new ConditionalIterableSubscription<>((ConditionalSubscriber<? super T>) subscriber, it));
		} else {
			subscriber.onSubscribe(new IterableSubscription<>(subscriber, it));
		}
	}

	@Override
	public void subscribeActual(Subscriber<? super T> s) {
		Iterator<? extends T> it;

		try {
			it = source.iterator();
		} catch (Throwable ex) {
			Exceptions.b(ex);
			EmptySubscription.error(ex, s);
			return;
		}

		subscribeToIterator(s, it);
	}

	static final class ConditionalIterableSubscription<T> extends BaseIterableSubscription<T> {

		final ConditionalSubscriber<? super T> conditionalSubscriber;

		ConditionalIterableSubscription(ConditionalSubscriber<? super T> actual, Iterator<? extends T> it) {
			super(it);
			this.conditionalSubscriber = actual;
		}

		@Override
		void fastPath() {
			Iterator<? extends T> it = iterator;
			ConditionalSubscriber<? super T> a = conditionalSubscriber;

			for (;;) {
				if (cancelled) {
					return;
				}

				T v;

				try {
					v = it.next();
				} catch (Throwable ex) {
					Exceptions.b(ex);
					a.onError(ex);
					return;
				}

				if (cancelled) {
					return;
				}

				// A null element ends the stream with a NullPointerException rather than reaching
				// the subscriber.
				if (v == null) {
					a.onError(new NullPointerException("Iterator.next() returned a null value"));
					return;
				}

				a.tryOnNext(v);

				if (cancelled) {
					return;
				}

				boolean b;

				try {
					b = it.hasNext();
				} catch (Throwable ex) {
					Exceptions.b(ex);
					a.onError(ex);
					return;
				}

				if (!b) {
					if (!cancelled) {
						a.onComplete();
					}
					return;
				}
			}
		}

		/**
		 * Rejected items (tryOnNext returning false) do not use up demand: with r = 2 and the
		 * first of three items rejected, all three are emitted.
		 */
		@Override
		void slowPath(long r) {
			Iterator<? extends T> it = iterator;
			ConditionalSubscriber<? super T> a = conditionalSubscriber;

			long e = 0L;

			for (;;) {

				while (e != r) {
					if (cancelled) {
						return;
					}

					T t;

					try {
						t = it.next();
					} catch (Throwable ex) {
						Exceptions.b(ex);
						a.onError(ex);
						return;
					}

					if (cancelled) {
						return;
					}

					if (t == null) {
						a.onError(new NullPointerException("Iterator.next() returned a null value"));
						return;
					}

					boolean b = a.tryOnNext(t);

					if (cancelled) {
						return;
					}

					boolean c;

					try {
						c = it.hasNext();
					} catch (Throwable ex) {
						Exceptions.b(ex);
						a.onError(ex);
						return;
					}

					// Completion is checked before the item is counted, so the last element is
					// followed straight by onComplete.
					if (!c) {
						if (!cancelled) {
							a.onComplete();
						}
						return;
					}

					if (b) {
						e++;
					}
				}

				// After meeting the last known demand, re-read it: with r = 3 and nothing added,
				// addAndGet(-3) = 0 and the loop exits. If request(2) arrived meanwhile, get()
				// returns 5 and emission continues to 5 before that demand is retired.
				r = get();
				if (e == r) {
					r = addAndGet(-e);
					if (r == 0L) {
						break;
					}
					e = 0L;
				}
			}
		}
	}

	static final class IterableSubscription<T> extends BaseIterableSubscription<T> {
		final Subscriber<? super T> subscriber;

		IterableSubscription(Subscriber<? super T> actual, Iterator<? extends T> it) {
			super(it);
			this.subscriber = actual;
		}

		@Override
		void fastPath() {
			Iterator<? extends T> it = iterator;
			Subscriber<? super T> a = subscriber;

			for (;;) {
				if (cancelled) {
					return;
				}

				T v;

				try {
					v = it.next();
				} catch (Throwable ex) {
					Exceptions.b(ex);
					a.onError(ex);
					return;
				}

				if (cancelled) {
					return;
				}

				if (v == null) {
					a.onError(new NullPointerException("Iterator.next() returned a null value"));
					return;
				}

				a.onNext(v);

				if (cancelled) {
					return;
				}

				boolean b;

				try {
					b = it.hasNext();
				} catch (Throwable ex) {
					Exceptions.b(ex);
					a.onError(ex);
					return;
				}

				if (!b) {
					if (!cancelled) {
						a.onComplete();
					}
					return;
				}
			}
		}

		@Override
		void slowPath(long r) {
			Iterator<? extends T> it = iterator;
			Subscriber<? super T> a = subscriber;

			long e = 0L;

			for (;;) {

				while (e != r) {
					if (cancelled) {
						return;
					}

					T t;

					try {
						t = it.next();
					} catch (Throwable ex) {
						Exceptions.b(ex);
						a.onError(ex);
						return;
					}

					if (cancelled) {
						return;
					}

					if (t == null) {
						a.onError(new NullPointerException("Iterator.next() returned a null value"));
						return;
					}

					a.onNext(t);

					if (cancelled) {
						return;
					}

					boolean b;

					try {
						b = it.hasNext();
					} catch (Throwable ex) {
						Exceptions.b(ex);
						a.onError(ex);
						return;
					}

					if (!b) {
						if (!cancelled) {
							a.onComplete();
						}
						return;
					}

					e++;
				}

				r = get();
				if (e == r) {
					r = addAndGet(-e);
					if (r == 0L) {
						break;
					}
					e = 0L;
				}
			}
		}
	}

	abstract static class BaseIterableSubscription<T> extends BasicQueueSubscription<T> {

		Iterator<? extends T> iterator;

		/**
		 * Lets the first poll skip hasNext, which subscribeToIterator already confirmed true.
		 */
		boolean first;

		/**
		 * Volatile so a cancel from another thread is seen by a running emission loop.
		 */
		volatile boolean cancelled;

		BaseIterableSubscription(Iterator<? extends T> it) {
			this.iterator = it;
		}

		@Override
		public final void cancel() {
			cancelled = true;
		}

		@Override
		public final void clear() {
			// Dropping the iterator makes isEmpty true and poll return null from then on.
			iterator = null;
		}

		@Override
		public final boolean isEmpty() {
			Iterator<? extends T> it = iterator;
			return it == null || !it.hasNext();
		}

		@Override
		public final int requestFusion(int mode) {
			// only synchronous fusion (mode 1) is supported
			return mode & 1;
		}

		@Override
		public final void request(long n) {
			if (SubscriptionHelper.validate(n)) {
				// Draining runs only when BackpressureHelper.a returns 0; Long.MAX_VALUE selects
				// the fast path, which does no demand accounting.
				if (BackpressureHelper.a(this, n) == 0) {
					if (n == Long.MAX_VALUE) {
						fastPath();
					} else {
						slowPath(n);
					}
				}
			}
		}

		@Override
		public final T poll() {
			Iterator<? extends T> it = iterator;
			if (it == null) {
				return null;
			}
			if (!first) {
				first = true;
			} else if (!it.hasNext()) {
				return null;
			}

			// Null elements throw here instead of being returned, because a null from poll marks
			// the end.
			return ObjectHelper.requireNonNull(iterator.next(), "Iterator.next() returned a null value");
		}

		abstract void fastPath();

		abstract void slowPath(long r);
	}
}
