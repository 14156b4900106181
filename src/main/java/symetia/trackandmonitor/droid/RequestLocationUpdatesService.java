/*
 * Connects a JobIntentService to a managed peer type. Queued work in onHandleWork and the
 * onDestroy teardown both pass to native methods bound from __md_methods when the class loads. The
 * managed peer is created only when this exact class is constructed. refList holds Java objects
 * for the managed side until it clears them.
 */
package symetia.trackandmonitor.droid;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class RequestLocationUpdatesService extends JobIntentService implements IGCUserPeer {
    /**
     * There are two entries, onDestroy and onHandleWork. Adding a native override needs a matching
     * entry here.
     */
    public static final String __md_methods = "n_onDestroy:()V:GetOnDestroyHandler\nn_onHandleWork:(Landroid/content/Intent;)V:GetOnHandleWork_Landroid_content_Intent_Handler\n";
    private ArrayList refList;

    static {
        mono.android.Runtime.register("TrackAndMonitor.Droid.Services.RequestLocationUpdatesService, TrackAndMonitor.Android",
                RequestLocationUpdatesService.class, __md_methods);
    }

    public RequestLocationUpdatesService() {
        // Only create the managed peer when this exact type is instantiated
        if (getClass() == RequestLocationUpdatesService.class) {
            TypeManager.Activate("TrackAndMonitor.Droid.Services.RequestLocationUpdatesService, TrackAndMonitor.Android",
                    "", this, new Object[0]);
        }
    }

    @Override
    public void onDestroy() {
        // GeofenceTransitionsJobIntentService does not override onDestroy. This one does, so its
        // managed peer is told when the service is destroyed.
        n_onDestroy();
    }

    @Override
    public void onHandleWork(Intent intent) {
        // This runs on JobIntentService's background thread, one queued Intent per call.
        n_onHandleWork(intent);
    }

    @Override
    public void monodroidAddReference(Object o) {
        if (refList == null) {
            refList = new ArrayList<>();
        }
        // The list only grows here. Duplicates are kept, and entries are released only through
        // monodroidClearReferences.
        refList.add(o);
    }

    @Override
    public void monodroidClearReferences() {
        ArrayList refList = this.refList;
        // A null list means nothing was ever added, so there is nothing to clear.
        if (refList != null) {
            refList.clear();
        }
    }

    /**
     * The name and JNI signature here must match the first entry in __md_methods.
     */
    private native void n_onDestroy();

    private native void n_onHandleWork(Intent intent);
}
