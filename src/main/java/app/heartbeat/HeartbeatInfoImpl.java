/*
 * Builds a user-agent string from library name/version pairs. The set from the container is joined
 * once at construction, and each getUserAgent call appends whatever the registry holds at that
 * moment. registerComponent declares the set dependency and hands creation to
 * HeartbeatComponentFactory.
 */
package app.heartbeat;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class HeartbeatInfoImpl implements HeartbeatInfo {
    private final HeartbeatRegistry registry;
    private final String userAgent;

    HeartbeatInfoImpl(Set<LibraryVersion> set, HeartbeatRegistry heartbeatRegistry) {
        this.userAgent = joinHeartbeats(set);
        this.registry = heartbeatRegistry;
    }

    public static Component<HeartbeatInfo> registerComponent() {
        Component.Builder<HeartbeatInfo> builder = Component.builder(HeartbeatInfo.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(HeartbeatComponentFactory.getInstance());
        return builder.build();
    }

    /**
     * Joins entries as name/version, separated by single spaces in iteration order, e.g. {a 1, b
     * 2} gives "a/1 b/2"; no separator follows the last entry.
     */
    private static String joinHeartbeats(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.getName());
            sb.append('/');
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registry entries the fixed part is returned alone, so no trailing space appears.
        if (this.registry.getHeartbeats().isEmpty()) {
            return this.userAgent;
        }
        return this.userAgent + " " + joinHeartbeats(this.registry.getHeartbeats());
    }
}
