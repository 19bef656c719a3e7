/*
 * Mutation that carries only a document key and a precondition. Applying it locally or to a remote
 * document always throws through Assertions.fail, and it reports no field mask. Equality, hashing
 * and the string form depend only on the key and the precondition.
 */
package unnamed;

import com.google.firebase.Timestamp;

public final class VerifyMutation extends Mutation {
    public VerifyMutation(DocumentKey key, Precondition precondition) {
        super(key, precondition);
    }

    @Override
    public FieldMask applyToLocalView(MutableDocument document, FieldMask previousMask, Timestamp localWriteTime) {
        throw Assertions.fail("VerifyMutation should only be used in Transactions.");
    }

    @Override
    public void applyToRemoteDocument(MutableDocument document, MutationResult mutationResult) {
        throw Assertions.fail("VerifyMutation should only be used in Transactions.");
    }

    @Override
    public FieldMask getFieldMask() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requiring this exact class keeps other Mutation types that have the same key and
        // precondition from comparing equal to this one.
        return o != null && VerifyMutation.class == o.getClass() && hasSameKeyAndPrecondition((VerifyMutation) o);
    }

    @Override
    public int hashCode() {
        return keyAndPreconditionHashCode();
    }

    @Override
    public String toString() {
        return "VerifyMutation{" + keyAndPreconditionString() + "}";
    }
}
