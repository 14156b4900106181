/*
 * Connects an Android JobIntentService to a managed peer type in the TrackAndMonitor.Android
 * assembly. Loading the class registers the native method table. Constructing the exact class
 * activates the managed peer, and each unit of work given to onHandleWork is passed to
 * n_onHandleWork. refList keeps Java objects reachable on behalf of the managed side until it asks
 * for them to be cleared.
 */
package symetia.trackandmonitor.droid;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class GeofenceTransitionsJobIntentService extends JobIntentService implements IGCUserPeer {
    /**
     * Each newline-terminated entry is three colon-separated fields: the native method name, its
     * JNI signature, and the managed handler to bind. This single entry covers
     * onHandleWork(Intent) returning void.
     */
    public static final String __md_methods = "n_onHandleWork:(Landroid/content/Intent;)V:GetOnHandleWork_Landroid_content_Intent_Handler\n";
    /**
     * Created lazily, so it stays null for a peer that never has a reference added.
     */
    private ArrayList refList;

    static {
        mono.android.Runtime.register("TrackAndMonitor.Droid.Services.GeofenceTransitionsJobIntentService, TrackAndMonitor.Android",
                GeofenceTransitionsJobIntentService.class, __md_methods);
    }

    public GeofenceTransitionsJobIntentService() {
        // Only create the managed peer when this exact type is instantiated
        if (getClass() == GeofenceTransitionsJobIntentService.class) {
            TypeManager.Activate("TrackAndMonitor.Droid.Services.GeofenceTransitionsJobIntentService, TrackAndMonitor.Android",
                    "", this, new Object[0]);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        // JobIntentService calls this on its own background thread, so the managed implementation
        // runs off the main thread.
        n_onHandleWork(intent);
    }

    @Override
    public void monodroidAddReference(Object o) {
        if (refList == null) {
            refList = new ArrayList<>();
        }
        refList.add(o);
    }

    @Override
    public void monodroidClearReferences() {
        ArrayList refList = this.refList;
        if (refList != null) {
            refList.clear();
        }
    }

    private native void n_onHandleWork(Intent intent);
}
