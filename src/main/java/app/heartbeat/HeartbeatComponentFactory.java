/*
 * Supplies the dependency container with one shared factory whose create call builds a
 * HeartbeatInfoImpl from every registered LibraryVersion and the HeartbeatRegistry singleton.
 */
package app.heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartbeatComponentFactory implements ComponentFactory {
    private static final HeartbeatComponentFactory INSTANCE = new HeartbeatComponentFactory();

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private HeartbeatComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        return new HeartbeatInfoImpl(componentContainer.setOf(LibraryVersion.class), HeartbeatRegistry.getInstance());
    }
}
