/*
 * Extends BaseEventHandler with a single callback that receives an Event.
 */
package unnamed;

public interface EventHandler extends BaseEventHandler {
  void handleEvent(Event cmd);
}
