/*
 * Type key shared through INSTANCE that always reports KeyTarget.class as its key class.
 */
package unnamed;

class TargetClassProvider extends BaseTypeKeyed implements TypeKeyed
{
    final static TargetClassProvider INSTANCE = new TargetClassProvider();

    protected TargetClassProvider() { }

    @Override
    public Class getKeyClass() { return KeyTarget.class; }
}
