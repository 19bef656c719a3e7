/*
 * Maps a Moment to its time and index, and supplies a timeline Moment.
 */
package unnamed;

public interface MeasurementSource {
	abstract long getTimeOf(Moment moment);

	abstract int getIndexOf(Moment moment);

	abstract Moment getTimeline();
}
