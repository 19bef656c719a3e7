/*
 * Collects dependencies while tracking is on and tells the caller whether each added one is new.
 * The first dependency sits alone in pendingDependency, and only the second moves both into an
 * ObjectSet, so no set is created for a single dependency. Newness is checked against
 * excludedDependencies when that set exists, otherwise against the single previousDependency. The
 * static accessors let outside code read and replace this state and switch tracking.
 */
package unnamed;

public final class DependencyTracker {
	private ObjectSet dependencies;
	private ObjectSet excludedDependencies;
	private Dependency pendingDependency;
	private Dependency previousDependency;
	private boolean tracking;

	public static final ObjectSet access$getDependencies$p(DependencyTracker $this) {
		return $this.dependencies;
	}

	public static final Dependency access$getPendingDependency$p(DependencyTracker $this) {
		return $this.pendingDependency;
	}

	public static final ObjectSet access$getExcludedDependencies$p(DependencyTracker $this) {
		return $this.excludedDependencies;
	}

	public static final Dependency access$getPreviousDependency$p(DependencyTracker $this) {
		return $this.previousDependency;
	}

	public static final void access$setPendingDependency$p(DependencyTracker $this, Dependency value) {
		$this.pendingDependency = value;
	}

	public static final void access$setExcludedDependencies$p(DependencyTracker $this, ObjectSet value) {
		$this.excludedDependencies = value;
	}

	public static final void access$setPreviousDependency$p(DependencyTracker $this, Dependency value) {
		$this.previousDependency = value;
	}

	public static final void access$setTracking$p(DependencyTracker $this, boolean value) {
		$this.tracking = value;
	}

	public final boolean addDependency(Dependency dependency) {
		if (!this.tracking) {
			String message = "Only add dependencies during a tracking";
			RuntimeErrors.report(message);
		}

		if (this.dependencies != null) {
			ObjectSet current = this.dependencies;
			current.add(dependency);
		} else if (this.pendingDependency != null) {
			ObjectSet defaultDependencies = ObjectSets.create();
			Dependency pending = this.pendingDependency;
			defaultDependencies.add(pending);
			defaultDependencies.add(dependency);
			this.dependencies = defaultDependencies;
			this.pendingDependency = null;
		} else {
			this.pendingDependency = dependency;
		}

		boolean isNew;
		if (this.excludedDependencies != null) {
			ObjectSet excluded = this.excludedDependencies;
			// An existing excluded set takes priority: the result is true only when the dependency
			// is not in it, and previousDependency is left untouched.
			isNew = excluded.contains(dependency) ^ true;
		} else if (this.previousDependency != dependency) {
			isNew = true;
		} else {
			// A match clears previousDependency, so adding the same dependency again afterwards
			// returns true.
			isNew = false;
			this.previousDependency = null;
		}

		return isNew;
	}
}
