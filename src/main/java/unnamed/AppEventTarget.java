/*
 * Marks event targets as value suppliers, adding no members of its own.
 */
package unnamed;

public interface AppEventTarget extends ValueSupplier {}
