/*
 * Combines ScopeProvider and ValueDescriptor, and also exposes a separate value descriptor.
 */
package unnamed;

public interface DescriptorPair extends ScopeProvider, ValueDescriptor {
   ValueDescriptor getValueDescriptor();
}
