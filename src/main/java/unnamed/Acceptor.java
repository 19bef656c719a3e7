/*
 * Declares a single callback that receives one Item at a time.
 */
package unnamed;

public interface Acceptor
{
    void accept(Item item);
}
