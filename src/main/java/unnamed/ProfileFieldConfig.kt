/*
 * Holds one immutable set of text limits (key, value, event name, tag and total lengths, nesting
 * depth, array, object and count caps), forbidden character sets, reserved event names, standard
 * profile field names and a function that supplies a fallback string. Instances are made only
 * through Builder, whose setters each store one value and return the same builder for chaining,
 * and build passes every stored value to the private constructor. Factory.createDefault returns a
 * Builder already loaded with fixed limits, so callers can override some of them before build, and
 * copyFrom seeds a Builder from an existing config to derive a changed copy.
 */
package unnamed

/**
 * Every limit and set is nullable: a value the Builder never set arrives here as null.
 * defaultValueProvider is never null, because build substitutes a function that returns null.
 */
class ProfileFieldConfig private constructor(
    val maxKeyLength: Int?,
    val maxValueLength: Int?,
    val maxNestedDepth: Int?,
    val maxArraySize: Int?,
    val maxObjectSize: Int?,
    val maxEventNameLength: Int?,
    val maxTagLength: Int?,
    val forbiddenPrefixChars: Set<Char>?,
    val forbiddenValueChars: Set<Char>?,
    val maxTotalLength: Int?,
    val forbiddenFieldChars: Set<Char>?,
    val reservedEventNames: Set<String>?,
    val standardProfileFields: Set<String>?,
    val maxCount: Int?,
    val defaultValueProvider: (() -> String?),
) {
    /**
     * The only mutable member. build assigns it after construction, and in the shown code its
     * value comes only from copyFrom.
     */
    var pendingKeys: Set<String>? = null

    companion object Factory {
        @JvmField
        val RESERVED_EVENT_NAMES: Set<String> = setOf("Stayed", "Notification Clicked", "Notification Viewed", "UTM Visited", "Notification Sent", "App Launched", "wzrk_d", "App Uninstalled", "Notification Bounced", "Geocluster Entered", "Geocluster Exited", "SCOutgoing", "SCIncoming", "SCEnd", "SCCampaignOptOut")
        private val STANDARD_PROFILE_KEYS: Set<String> = setOf("name", "email", "education", "married", "dob", "gender", "phone", "age", "fbid", "gpid", "birthday", "identity")

        fun getStandardProfileKeys(): Set<String> {
            return STANDARD_PROFILE_KEYS
        }

        /**
         * Returns the Builder rather than a config so callers can change any default before
         * calling build. When function is null the provider stays unset, and build later replaces
         * it with one that returns null.
         */
        fun createDefault(function: (() -> String?)?): Builder {
            val builder = Builder()
                    .setMaxKeyLength(120)
                    .setMaxValueLength(512)
                    .setMaxNestedDepth(3)
                    .setMaxArraySize(5)
                    .setMaxObjectSize(5)
                    .setMaxEventNameLength(100)
                    .setMaxTagLength(100)
                    .setMaxCount(50)
                    .setForbiddenPrefixChars(setOf(':', '$', '\'', '"', '\\'))
                    .setForbiddenValueChars(setOf('\'', '"', '\\'))
                    .setMaxTotalLength(512)
                    .setForbiddenFieldChars(setOf('.', ':', '$', '\'', '"', '\\'))
                    .setReservedEventNames(RESERVED_EVENT_NAMES)
                    .setStandardProfileFields(getStandardProfileKeys())
            if (function != null) {
                builder.setDefaultValueProvider(function)
            }
            return builder
        }
    }

    /**
     * Setters may be called in any order and more than once, and the last call for a field wins.
     * One Builder can build several configs that hold the same set references.
     */
    class Builder {
        /**
         * Each field starts null, and build passes that null on for any setter that was never
         * called.
         */
        private var maxKeyLength: Int? = null
        private var maxValueLength: Int? = null
        private var maxNestedDepth: Int? = null
        private var maxArraySize: Int? = null
        private var maxObjectSize: Int? = null
        private var maxEventNameLength: Int? = null
        private var maxTagLength: Int? = null
        private var forbiddenPrefixChars: Set<Char>? = null
        private var forbiddenValueChars: Set<Char>? = null
        private var maxTotalLength: Int? = null
        private var forbiddenFieldChars: Set<Char>? = null
        private var reservedEventNames: Set<String>? = null
        private var standardProfileFields: Set<String>? = null
        private var maxCount: Int? = null
        /**
         * Filled only by copyFrom in the shown code, then copied onto the built config after
         * construction.
         */
        private var pendingKeys: Set<String>? = null
        private var defaultValueProvider: (() -> String?)? = null

        fun setMaxArraySize(value: Int): Builder {
            this.maxArraySize = value
            return this
        }

        fun setMaxEventNameLength(value: Int): Builder {
            this.maxEventNameLength = value
            return this
        }

        fun setMaxCount(value: Int): Builder {
            this.maxCount = value
            return this
        }

        fun setMaxNestedDepth(value: Int): Builder {
            this.maxNestedDepth = value
            return this
        }

        fun setForbiddenFieldChars(value: Set<Char>): Builder {
            this.forbiddenFieldChars = value
            return this
        }

        fun setMaxTotalLength(value: Int): Builder {
            this.maxTotalLength = value
            return this
        }

        fun setMaxTagLength(value: Int): Builder {
            this.maxTagLength = value
            return this
        }

        fun setForbiddenPrefixChars(value: Set<Char>): Builder {
            this.forbiddenPrefixChars = value
            return this
        }

        fun setMaxKeyLength(value: Int): Builder {
            this.maxKeyLength = value
            return this
        }

        fun setMaxObjectSize(value: Int): Builder {
            this.maxObjectSize = value
            return this
        }

        fun setForbiddenValueChars(value: Set<Char>): Builder {
            this.forbiddenValueChars = value
            return this
        }

        fun setMaxValueLength(value: Int): Builder {
            this.maxValueLength = value
            return this
        }

        /**
         * Each call creates a new config from the current field values. The sets are passed by
         * reference, not copied.
         */
        fun build(): ProfileFieldConfig {
            val config = ProfileFieldConfig(
                    this.maxKeyLength,
                    this.maxValueLength,
                    this.maxNestedDepth,
                    this.maxArraySize,
                    this.maxObjectSize,
                    this.maxEventNameLength,
                    this.maxTagLength,
                    this.forbiddenPrefixChars,
                    this.forbiddenValueChars,
                    this.maxTotalLength,
                    this.forbiddenFieldChars,
                    this.reservedEventNames,
                    this.standardProfileFields,
                    this.maxCount,
                    this.defaultValueProvider ?: { null },
            )
            // pendingKeys is not a constructor parameter, so it is set on the new instance before
            // it is returned.
            config.pendingKeys = this.pendingKeys
            return config
        }

        /**
         * Overwrites every field with the config's values, including pendingKeys and the provider.
         * Setters called before copyFrom are lost, and setters called after it take effect. A
         * config built with no provider hands back its null-returning function, not null.
         */
        fun copyFrom(config: ProfileFieldConfig): Builder {
            maxKeyLength = config.maxKeyLength
            maxValueLength = config.maxValueLength
            maxNestedDepth = config.maxNestedDepth
            maxArraySize = config.maxArraySize
            maxObjectSize = config.maxObjectSize
            maxEventNameLength = config.maxEventNameLength
            maxTagLength = config.maxTagLength
            forbiddenPrefixChars = config.forbiddenPrefixChars
            forbiddenValueChars = config.forbiddenValueChars
            maxTotalLength = config.maxTotalLength
            forbiddenFieldChars = config.forbiddenFieldChars
            reservedEventNames = config.reservedEventNames
            standardProfileFields = config.standardProfileFields
            maxCount = config.maxCount
            pendingKeys = config.pendingKeys
            defaultValueProvider = config.defaultValueProvider
            return this
        }

        /**
         * Replaces any provider set earlier, including one supplied through createDefault.
         */
        fun setDefaultValueProvider(value: (() -> String?)): Builder {
            this.defaultValueProvider = value
            return this
        }

        fun setReservedEventNames(value: Set<String>): Builder {
            this.reservedEventNames = value
            return this
        }

        fun setStandardProfileFields(value: Set<String>): Builder {
            this.standardProfileFields = value
            return this
        }
    }
}
