/*
 * Connects an Android Service to a managed peer type. onCreate, onStartCommand, onBind, onDestroy
 * and the stopService call each pass straight to a native counterpart, and their return values
 * come back unchanged. The native methods are bound from __md_methods when the class loads, and
 * the managed peer is created in the constructor. Every native declared at the bottom has an entry
 * in that table. refList holds Java objects for the managed side until it clears them.
 */
package symetia.trackandmonitor.droid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class LocationForegroundService extends Service implements IGCUserPeer {
    public static final String __md_methods = "n_onCreate:()V:GetOnCreateHandler\nn_stopService:(Landroid/content/Intent;)Z:GetStopService_Landroid_content_Intent_Handler\nn_onStartCommand:(Landroid/content/Intent;II)I:GetOnStartCommand_Landroid_content_Intent_IIHandler\nn_onBind:(Landroid/content/Intent;)Landroid/os/IBinder;:GetOnBind_Landroid_content_Intent_Handler\nn_onDestroy:()V:GetOnDestroyHandler\n";
    private ArrayList refList;

    static {
        // Registering at class load means no lifecycle callback can reach an unbound native.
        mono.android.Runtime.register("TrackAndMonitor.Droid.Services.LocationForegroundService, TrackAndMonitor.Android",
                LocationForegroundService.class, __md_methods);
    }

    public LocationForegroundService() {
        // Only create the managed peer when this exact type is instantiated
        if (getClass() == LocationForegroundService.class) {
            TypeManager.Activate("TrackAndMonitor.Droid.Services.LocationForegroundService, TrackAndMonitor.Android",
                    "", this, new Object[0]);
        }
    }

    @Override
    public void onCreate() {
        n_onCreate();
    }

    @Override
    public boolean stopService(Intent intent) {
        // stopService is a Context call made on this service, not a lifecycle callback. Its result
        // reports what the managed code returns.
        return n_stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The returned int is the start mode the system uses to decide whether to restart the
        // service after killing it. The managed code chooses it, and startId identifies this
        // particular start request.
        return n_onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // If the managed side returns null, clients cannot bind to this service.
        return n_onBind(intent);
    }

    @Override
    public void onDestroy() {
        n_onDestroy();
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
        // The field is read once into a local, so the null check and the clear act on the same
        // list.
        ArrayList refList = this.refList;
        if (refList != null) {
            refList.clear();
        }
    }

    private native IBinder n_onBind(Intent intent);

    private native void n_onCreate();

    private native void n_onDestroy();

    private native int n_onStartCommand(Intent intent, int flags, int startId);

    private native boolean n_stopService(Intent intent);
}
