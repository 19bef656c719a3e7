/*
 * Forwards getOriginAssociatedProductId and getInfo to the delegate that a subclass returns from
 * getDelegate, calling getDelegate again on each access.
 */
package unnamed;

public abstract class DelegatingIntValue extends PRequestContextBase {

  @Override
  public Integer getOriginAssociatedProductId() {
    return this.getDelegate().getOriginAssociatedProductId();
  }

  public final Primitive getInfo() {
    return this.getDelegate().getInfo();
  }

  public abstract ValueDelegate getDelegate();
}
