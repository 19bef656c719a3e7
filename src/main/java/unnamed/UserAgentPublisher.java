/*
 * Builds a user-agent string from library name/version pairs. The set injected through the
 * component definition is joined once at construction. getUserAgent appends the versions currently
 * held by the LibraryVersionRegistry singleton on every call, so later registrations show up.
 * component declares the dependency on the LibraryVersionInfo set and the factory that wires both
 * in.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements UserAgentSource {
    private final LibraryVersionRegistry registry;
    private final String userAgent;

    UserAgentPublisher(Set set, LibraryVersionRegistry registry) {
        this.userAgent = joinUserAgents(set);
        this.registry = registry;
    }

    public static ComponentDefinition component() {
        return ComponentDefinition.builder(UserAgentSource.class)
                .add(ComponentDependency.setOf(LibraryVersionInfo.class))
                .factory(container -> new UserAgentPublisher(container.setOf(LibraryVersionInfo.class), LibraryVersionRegistry.getInstance()))
                .build();
    }

    /**
     * Each entry becomes name/version, with single spaces between entries, in the set's iteration
     * order. e.g. a 1.0 and b 2 give a/1.0 b/2; an empty set gives an empty string.
     */
    private static String joinUserAgents(Set versionInfos) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Iterator iterator = versionInfos.iterator(); iterator.hasNext(); ) {
            LibraryVersionInfo versionInfo = (LibraryVersionInfo) iterator.next();
            stringBuilder.append(versionInfo.getLibraryName()).append('/').append(versionInfo.getVersion());

            if (iterator.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        // With an empty injected set and a non-empty registry, the result starts with a space.
        return this.registry.getRegisteredVersions().isEmpty() ? this.userAgent : this.userAgent + ' ' + joinUserAgents(this.registry.getRegisteredVersions());
    }
}
