// Stand-in for the mono.android runtime's IGCUserPeer, which no registry serves: the collector's
// hooks that each wrapper implements.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
