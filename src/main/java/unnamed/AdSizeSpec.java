package unnamed;

/** Written from its only user, BannerAdHandler. */
public class AdSizeSpec {
}
