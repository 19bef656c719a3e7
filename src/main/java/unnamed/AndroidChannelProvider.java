/*
 * gRPC ManagedChannelProvider subclass: b always returns true, c returns 8 when l.a accepts this
 * class's loader and 3 otherwise, and a returns ChannelBuilder.forTarget(target).
 */
package unnamed;

import io.grpc.ManagedChannelProvider;
import io.grpc.l;

public final class AndroidChannelProvider extends ManagedChannelProvider {
  @Override
  public boolean b() {
    return true;
  }

  @Override
  public int c() {
    if (l.a(AndroidChannelProvider.class.getClassLoader())) {
      return 8;
    } else {
      return 3;
    }
  }

  @Override
  public ChannelBuilder a(String target) {
    return ChannelBuilder.forTarget(target);
  }
}
