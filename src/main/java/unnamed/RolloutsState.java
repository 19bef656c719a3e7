/*
 * Immutable wrapper around a list of rollout assignments, created only through its builder. The
 * builder refuses a null list in the setter and refuses to build before a list has been set.
 * Equality compares the list with that of any Rollouts implementation, read through its getter.
 */
package unnamed;

import java.util.List;

final class RolloutsState extends CrashReport.Session.Event.Rollouts {
  private final List rolloutAssignments;

  @Override
  public List getRolloutAssignments() {
    return this.rolloutAssignments;
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof CrashReport.Session.Event.Rollouts) {
      return this.rolloutAssignments.equals(((CrashReport.Session.Event.Rollouts) obj).getRolloutAssignments());
    }
    return false;
  }

  public int hashCode() {
    // XORs the list's hash with 1000003, so equal lists give equal hashes, consistent with equals.
    return this.rolloutAssignments.hashCode() ^ 1000003;
  }

  public String toString() {
    return "RolloutsState{rolloutAssignments=" + this.rolloutAssignments + "}";
  }

  private RolloutsState(List list) {
    this.rolloutAssignments = list;
  }

  static final class RolloutsStateBuilder extends CrashReport.Session.Event.Rollouts.Builder {
    private List rolloutAssignments;

    @Override
    public CrashReport.Session.Event.Rollouts.Builder setRolloutAssignments(List list) {
      if (list != null) {
        this.rolloutAssignments = list;
        return this;
      }
      // Null is never stored here, so build depends on a non-null list having been set.
      NullValueError.raise("Null rolloutAssignments");
      return null;
    }

    @Override
    public CrashReport.Session.Event.Rollouts build() {
      List list = this.rolloutAssignments;
      if (list != null) {
        return new RolloutsState(list);
      }
      MissingPropertyError.raise("Missing required properties: rolloutAssignments");
      return null;
    }
  }
}
