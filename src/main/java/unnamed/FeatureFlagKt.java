/*
 * Looks up a single key, built with Boolean.TRUE, in a request's config extras and returns the
 * value as a boolean.
 */
package unnamed;

public abstract class FeatureFlagKt {
	private static final ImageOptions.Key enabledKey = new ImageOptions.Key(Boolean.TRUE);

	public static final boolean isEnabled(ImageRequest.LoaderOptions imageRequest) {
		Object value = OptionsLookup.getOrDefault(imageRequest.getConfig().getExtras(), enabledKey);
	return ((Boolean)value).booleanValue();
	}
}
