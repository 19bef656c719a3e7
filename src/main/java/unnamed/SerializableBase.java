/*
 * An empty abstract base whose only effect is making subclasses Serializable.
 */
package unnamed;

import java.io.Serializable;

public abstract class SerializableBase
    implements Serializable
{
}
