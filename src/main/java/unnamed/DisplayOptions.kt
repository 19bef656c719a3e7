/*
 * Immutable value holding six display settings, compared and hashed by all six. The Boolean-based
 * constructors chain downward: the four-argument one fixes inherit mode to Inherit and wrap to
 * true, the six-argument one fixes animated to false, and the seven-argument one turns
 * prioritized, inheritMode and boosted into a priority through DisplayRules before reaching the
 * primary constructor.
 */
package unnamed

class DisplayOptions(priority: Int, inheritFlag: Boolean, visible: Boolean, locked: Boolean, flag: Boolean, animated: Boolean) {
    val priority: Int
    val inherit: Boolean
    val visible: Boolean
    val locked: Boolean
    val wrap: Boolean
    val animated: Boolean

    init {
        this.priority = priority
        this.inherit = inheritFlag
        this.visible = visible
        this.locked = locked
        this.wrap = flag
        this.animated = animated
    }

    constructor(prioritized: Boolean = false, visible: Boolean = true, locked: Boolean = true, boosted: Boolean = true) : this(prioritized, visible, locked, InheritMode.Inherit, true, boosted)

    constructor(prioritized: Boolean = false, visible: Boolean = true, locked: Boolean = true, inheritMode: InheritMode = InheritMode.Inherit, wrap: Boolean = true, boosted: Boolean = true) : this(prioritized, visible, locked, inheritMode, wrap, boosted, false)

    /**
     * inherit is true only for InheritMode.Inherit; any other mode gives false.
     */
    constructor(prioritized: Boolean, visible: Boolean, locked: Boolean, inheritMode: InheritMode, wrap: Boolean, boosted: Boolean, animated: Boolean) : this(DisplayRules.priority(prioritized, inheritMode, boosted), inheritMode == InheritMode.Inherit, visible, locked, wrap, animated)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is DisplayOptions) {
            return false
        }

        if (this.priority != other.priority) {
            return false
        }

        if (this.inherit != other.inherit) {
            return false
        }

        if (this.visible != other.visible) {
            return false
        }

        if (this.locked != other.locked) {
            return false
        }

        if (this.wrap != other.wrap) {
            return false
        }

        return this.animated == other.animated
    }

    /**
     * Folds the same six fields that equals compares, in field order, with multiplier 31, so equal
     * options always hash equally.
     */
    override fun hashCode(): Int {
        return ((((((this.priority * 31 + this.inherit.hashCode()) * 31 + this.visible
            .hashCode()) * 31 + this.locked.hashCode()) * 31 + this.wrap.hashCode())
            * 31) + this.animated.hashCode())
    }
}
