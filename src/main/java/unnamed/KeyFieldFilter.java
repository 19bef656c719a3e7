/*
 * Query filter whose value must be a reference value: the constructor rejects any other value
 * through checkArgument, then parses the reference into the FieldPath kept in fieldPath.
 */
package unnamed;

public class KeyFieldFilter extends QueryFilter {
    private final FieldPath fieldPath;

    KeyFieldFilter(QueryContext queryContext, QueryFilter.FilterOperator operator, FieldValue value) {
        super(queryContext, operator, value);
        Preconditions2.checkArgument(ValueChecks.isReferenceValue(value), "KeyFieldFilter expects a ReferenceValue");
        this.fieldPath = FieldPath.parse(this.getValue().getReferenceValue());
    }
}
