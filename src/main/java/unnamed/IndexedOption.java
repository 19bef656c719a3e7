/*
 * Pairs a RainfallFormatter.PrecipType value with an int position; both fields are final.
 */
package unnamed;

public class IndexedOption {
  public final RainfallFormatter.PrecipType option;
  public final int position;

  public IndexedOption(RainfallFormatter.PrecipType option, int position) {
    this.option = option;
    this.position = position;
  }
}
