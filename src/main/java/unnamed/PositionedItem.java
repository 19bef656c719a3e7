/*
 * Pairs a weather category with an int position; both are final and set only in the constructor.
 */
package unnamed;

public class PositionedItem {
	public final WeatherConverter.WeatherCategory item;
	public final int position;

	public PositionedItem(WeatherConverter.WeatherCategory item, int position) {
		this.item = item;
		this.position = position;
	}
}
