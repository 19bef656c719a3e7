/*
 * Analytics bridge that starts out holding a DeferredProvider and switches to the real
 * AnalyticsBridge once the provider reports it is available. Until then, logEvent and
 * setUserProperty calls are dropped. registerListener returns either the real handle or a
 * placeholder that buffers event names and hands them to the real handle later. The property query
 * and conditional methods return empty results or do nothing.
 */
package unnamed;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeferredAnalyticsConnector implements AnalyticsBridge {

  public DeferredAnalyticsConnector(DeferredProvider provider) {
    delegate = provider;
    // The callback replaces the provider with the bridge it yields. delegate is volatile so that
    // other threads see the swap.
    provider.whenAvailable(p -> delegate = p.get());
  }

  private static class DeferredEventListener implements Handle {

    private static final Object UNSET = new Object();

    private DeferredEventListener(
        String topic, Listener handler, DeferredProvider provider) {
      // When the bridge arrives, the listener is registered on it, and then any event names
      // gathered earlier are flushed to the new handle under this object's lock.
      provider.whenAvailable(p -> {
        if (delegate == UNSET) {
          return;
        }
        delegate = ((AnalyticsBridge) p.get()).registerListener(topic, handler);
        synchronized (DeferredEventListener.this) {
          if (!pendingTopics.isEmpty()) {
            ((AnalyticsBridge.Handle) delegate).registerEventNames(pendingTopics);
            pendingTopics = new HashSet<>();
          }
        }
      });
    }

    /**
     * Null until the real Handle is set. Volatile so that the unlocked read in registerEventNames
     * sees the swap.
     */
    private volatile Object delegate;
    /**
     * Guarded by this object's monitor. It holds names given before the real handle exists.
     */
    private Set<String> pendingTopics = new HashSet<>();

    @Override
    public void registerEventNames(Set topics) {
      Object obj = delegate;
      if (obj == UNSET) {
        return;
      }
      if (obj instanceof Handle) {
        ((Handle) obj).registerEventNames(topics);
      } else {
        // This second read under the lock pairs with the flush in the provider callback. Either
        // the handle is already set and gets the names directly, or the names go into
        // pendingTopics before that flush runs.
        synchronized (this) {
          Object current = delegate;
          if (current instanceof Handle) {
            ((Handle) current).registerEventNames(topics);
          } else {
            pendingTopics.addAll(topics);
          }
        }
      }
    }
  }

  private volatile Object delegate;

  /**
   * Returns null while delegate still holds the provider, which is why calls made before
   * availability are dropped.
   */
  private AnalyticsBridge resolveDelegate() {
    Object d = delegate;
    return d instanceof AnalyticsBridge ? (AnalyticsBridge) d : null;
  }

  @Override
  public void logEvent(String origin, String name, Bundle params) {
    AnalyticsBridge d = resolveDelegate();
    if (d != null) {
      d.logEvent(origin, name, params);
    }
  }

  @Override
  public void setUserProperty(String origin, String name, Object params) {
    AnalyticsBridge d = resolveDelegate();
    if (d != null) {
      d.setUserProperty(origin, name, params);
    }
  }

  /**
   * Always empty, even after the real bridge becomes available.
   */
  @Override
  public Map<String, Object> getUserProperties(boolean arg) {
    return Collections.emptyMap();
  }

  @Override
  public Handle registerListener(String origin, Listener listener) {
    // Before availability, delegate holds the DeferredProvider, so the listener is wrapped in a
    // handle that registers itself later.
    Object placeholder = delegate;
    if (placeholder instanceof AnalyticsBridge) {
      return ((AnalyticsBridge) placeholder).registerListener(origin, listener);
    }
    return new DeferredEventListener(origin, listener, (DeferredProvider) placeholder);
  }

  @Override
  public void clearConditionalUserProperty(String name, String eventName, Bundle eventParams) {
  }

  @Override
  public void setConditionalUserProperty(ConditionalProperty property) {
  }

  @Override
  public int getMaxUserProperties(String name) {
    return 0;
  }

  @Override
  public List getConditionalUserProperties(String origin, String namePrefix) {
    return Collections.emptyList();
  }
}
