/*
 * Adapts an InfoSource to CaptureInfo. It forwards listener registration, snapshot and timestamp
 * to the delegate, reads the count from the delegate's state, and always reports zero flags.
 */
package unnamed;

public final class DelegatingSource implements CaptureInfo {
	private final InfoSource delegate;

	public DelegatingSource(InfoSource delegate) {
		this.delegate = delegate;
	}

	@Override
	public void addListener(MetadataSet.Builder builder) {
		this.delegate.addListener(builder);
	}

	@Override
	public int getCount() {
		return this.delegate.getState().getCount();
	}

	@Override
	public BaseMapBundle getSnapshot() {
		return this.delegate.getSnapshot();
	}

	@Override
	public int getFlags() {
		return 0;
	}

	public InfoSource getDelegate() {
		return this.delegate;
	}

	@Override
	public long getTimestamp() {
		return this.delegate.getTimestamp();
	}
}
