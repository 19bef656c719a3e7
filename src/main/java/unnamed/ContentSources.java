/*
 * Supplies two Content values and two Action values, and Default refers to the one shared Holder
 * instance.
 */
package unnamed;

public interface ContentSources {
  Holder Default = Holder.INSTANCE;

  Content getPrimaryContent();

  Content getSecondaryContent();

  Action getPrimaryAction();

  Action getSecondaryAction();

  /**
   * Holder has only a private constructor, so INSTANCE is its only instance.
   */
  final class Holder {
    static final Holder INSTANCE = new Holder();

    private Holder() {
    }
  }
}
