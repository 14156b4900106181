// Stand-in for the mono.android runtime's TypeManager, which no registry serves: it gives a Java
// instance its managed peer, a managed subclass with no code of its own.
package mono.android;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TypeManager {
    private static final Map<Object, List<List<Object>>> peers = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Ignores typeName, sig and parameterList; the real runtime constructs the named managed peer.
     */
    public static void Activate(String typeName, String sig, Object instance, Object[] parameterList) {
        peers.put(instance, new CopyOnWriteArrayList<>());
    }

    /** The calls, each a handler and its arguments, that reached the peer of instance, if it has one. */
    public static List<List<Object>> peerCalls(Object instance) {
        return peers.get(instance);
    }
}
