/*
 * Checks an already-normalized event name against a profile schema and returns a record that
 * accepts it, accepts it with warnings, or rejects it with a discard reason. validate rejects a
 * null original name first. It then turns each recorded name change into a warning through
 * addNameWarnings. After that it rejects an empty normalized name, then a name matching any
 * reserved pattern, then one matching any pending-key pattern. Warnings collected before a
 * rejection are carried inside the Rejected record.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class EventNameValidator {
    public EventRecord2 validate(EventName eventName, ProfileFieldConfig profileSchema) {
        ArrayList warningList = new ArrayList();
        if (eventName.getOriginalName() == null) {
            warningList.add(ValidationWarnings.create(WarningType.EVENT_NAME_NULL));
            return new EventRecord2.Rejected(warningList, DiscardReason.NULL_EVENT_NAME);
        }
        // Change warnings are added before the later checks, so a name that was truncated or
        // stripped and then rejected still reports those changes.
        addNameWarnings(eventName.getChanges(), eventName.getOriginalName(), eventName.getName(), profileSchema.getMaxTotalLength(), warningList);
        // Normalization can strip every character; such a name gets the same null-name warning and
        // discard reason as a missing original.
        if (eventName.getName().length() == 0) {
            warningList.add(ValidationWarnings.create(WarningType.EVENT_NAME_NULL));
            return new EventRecord2.Rejected(warningList, DiscardReason.NULL_EVENT_NAME);
        }
        // Reserved names are checked before pending keys, so a name matching both sets is rejected
        // as restricted.
        if (matchesRestrictedPattern(eventName.getName(), profileSchema.getReservedEventNames())) {
            warningList.add(ValidationWarnings.create(WarningType.RESTRICTED_EVENT_NAME, eventName.getName()));
            return new EventRecord2.Rejected(warningList, DiscardReason.RESTRICTED_EVENT_NAME);
        }
        if (matchesDiscardedPattern(eventName.getName(), profileSchema.getPendingKeys())) {
            warningList.add(ValidationWarnings.create(WarningType.DISCARDED_EVENT_NAME, eventName.getName()));
            return new EventRecord2.Rejected(warningList, DiscardReason.DISCARDED_EVENT_NAME);
        }
        // No warnings means plain acceptance; the arguments null, 1, null are passed as they
        // stand.
        if (warningList.isEmpty()) {
            return new EventRecord2.Accepted(null, 1, null);
        }
        return new EventRecord2.AcceptedWithWarnings(warningList);
    }

    /**
     * Returns true at the first key for which NameMatcher.matches reports a match; a null or empty
     * set yields false.
     */
    private final boolean matchesDiscardedPattern(String attributeName, Set<String> discardedAttributeKeys) {
        if (discardedAttributeKeys != null) {
            if (!discardedAttributeKeys.isEmpty()) {
                Iterator<String> iterator = discardedAttributeKeys.iterator();
                while (iterator.hasNext()) {
                    if (NameMatcher.matches(attributeName, (String) iterator.next())) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Same walk as matchesDiscardedPattern, applied to the reserved names.
     */
    private final boolean matchesRestrictedPattern(String attributeName, Set<String> reservedAttributeNames) {
        if (reservedAttributeNames != null) {
            if (!reservedAttributeNames.isEmpty()) {
                Iterator<String> iterator = reservedAttributeNames.iterator();
                while (iterator.hasNext()) {
                    if (NameMatcher.matches(attributeName, (String) iterator.next())) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Adds one warning per change type, in the set's iteration order; a truncation warning reports
     * the schema's max length as text, e.g. 40 becomes "40", or "unknown" when the schema gives
     * none.
     */
    private final void addNameWarnings(Set<ChangeType> nameChanges, String original, String normalizedName, Integer maxLength, List warningList) {
        for (ChangeType changeType : nameChanges) {
            switch (changeType) {
                case TRUNCATED_TO_MAX_LENGTH: {
                    String strValueOf = maxLength != null ? String.valueOf(maxLength.intValue()) : "unknown";
                    warningList.add(ValidationWarnings.create(WarningType.EVENT_NAME_TOO_LONG, original, strValueOf, normalizedName));
                    break;
                }
                case INVALID_CHARACTERS_REMOVED: {
                    warningList.add(ValidationWarnings.create(WarningType.EVENT_NAME_INVALID_CHARACTERS, original, normalizedName));
                    break;
                }
                default:
                    // The return ends the whole loop, so any changes after an unexpected type
                    // produce no warnings.
                    Assertions.noWhenBranchMatched();
                    return;
            }
        }
    }
}
