package unnamed;

/**
 * Pairs a precipitation type with its position; both are fixed at construction.
 */
public class IndexedOption {
  public final WeatherOptions.PrecipitationType option;
  public final int position;

  public IndexedOption(WeatherOptions.PrecipitationType option, int position) {
    this.option = option;
    this.position = position;
  }
}
