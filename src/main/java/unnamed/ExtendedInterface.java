/*
 * Adds no members to BaseInterface; it only gives that contract another name.
 */
package unnamed;

public interface ExtendedInterface extends BaseInterface {
}
