package unnamed;

/**
 * Pairs a name with two ContentSources built from it, one for the current value and one for the
 * maximum, and toString returns the bare name.
 */
final class MetricNames implements NamedMetric {
  private final String name;
  private final ContentSources currentMetric;
  private final ContentSources maximumMetric;

  public MetricNames(String str) {
    this.name = str;
    this.currentMetric = ContentSourcesFactory.create(str);
    // For a name such as "heap", this source is created from "heap maximum".
    this.maximumMetric = ContentSourcesFactory.create(str + " maximum");
  }

  @Override // unnamed.NamedMetric
  public ContentSources getCurrent() {
    return this.currentMetric;
  }

  @Override // unnamed.NamedMetric
  public ContentSources getMaximum() {
    return this.maximumMetric;
  }

  public String toString() {
    return this.name;
  }
}
