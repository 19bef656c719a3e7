/*
 * Protobuf-lite enum whose wire numbers 0, 1 and 2 map to the three constants; fromNumber and the
 * verifier both treat every other number as unknown.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum EventType implements Internal.EnumLite {
  /** Unknown event type. */
  UNKNOWN_EVENT_TYPE(0),
  /** Event of type 'impression'. */
  IMPRESSION_EVENT_TYPE(1),
  /** Event of type 'click'. */
  CLICK_EVENT_TYPE(2),
  ;

  @Override
  public final int getNumber() { return this.value; }

  /**
   * Returns null rather than UNKNOWN_EVENT_TYPE for numbers outside 0–2, so 5 gives null and the
   * verifier reports it out of range.
   */
  public static EventType fromNumber(int number) {
    switch (number) {
      case 0: return UNKNOWN_EVENT_TYPE;
      case 1: return IMPRESSION_EVENT_TYPE;
      case 2: return CLICK_EVENT_TYPE;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<EventType> internalValueMap =
      new Internal.EnumLiteMap<EventType>() {
        @Override
        public EventType findValueByNumber(int number) {
          return EventType.fromNumber(number);
        }
      };

  public static Internal.EnumVerifier getVerifier() {
    return EventTypeVerifier.INSTANCE;
  }

  private static final class EventTypeVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new EventTypeVerifier();
    @Override
    public boolean isInRange(int number) {
      return EventType.fromNumber(number) != null;
    }
  }

  private final int value;

  private EventType(int value) {
    this.value = value;
  }
}
