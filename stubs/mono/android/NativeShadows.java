// Stand-in for the mono.android runtime's native bridge under Robolectric, where a native method
// runs only through a shadow: each n_ method of a service hands its call to the stand-in Runtime.
package mono.android;

import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

import symetia.trackandmonitor.droid.GeofenceTransitionsJobIntentService;
import symetia.trackandmonitor.droid.LocationForegroundService;
import symetia.trackandmonitor.droid.RequestLocationUpdatesService;

/**
 * Under Robolectric each n_ call goes through Runtime.invoke, which records it and then runs the
 * Java superclass method, whereas on a device JNI sends a native n_ method to its managed handler.
 */
public class NativeShadows {
    @Implements(LocationForegroundService.class)
    public static class ShadowLocationForegroundService extends ShadowService {
        @RealObject
        private LocationForegroundService service;

        @Implementation
        protected IBinder n_onBind(Intent intent) throws Throwable {
            return (IBinder) Runtime.invoke(service, "n_onBind", intent);
        }

        @Implementation
        protected void n_onCreate() throws Throwable {
            Runtime.invoke(service, "n_onCreate");
        }

        @Implementation
        protected void n_onDestroy() throws Throwable {
            Runtime.invoke(service, "n_onDestroy");
        }

        @Implementation
        protected int n_onStartCommand(Intent intent, int flags, int startId) throws Throwable {
            return (Integer) Runtime.invoke(service, "n_onStartCommand", intent, flags, startId);
        }

        @Implementation
        protected boolean n_stopService(Intent intent) throws Throwable {
            return (Boolean) Runtime.invoke(service, "n_stopService", intent);
        }
    }

    @Implements(RequestLocationUpdatesService.class)
    public static class ShadowRequestLocationUpdatesService extends ShadowService {
        @RealObject
        private RequestLocationUpdatesService service;

        @Implementation
        protected void n_onDestroy() throws Throwable {
            Runtime.invoke(service, "n_onDestroy");
        }

        @Implementation
        protected void n_onHandleWork(Intent intent) throws Throwable {
            Runtime.invoke(service, "n_onHandleWork", intent);
        }
    }

    @Implements(GeofenceTransitionsJobIntentService.class)
    public static class ShadowGeofenceTransitionsJobIntentService extends ShadowService {
        @RealObject
        private GeofenceTransitionsJobIntentService service;

        @Implementation
        protected void n_onHandleWork(Intent intent) throws Throwable {
            Runtime.invoke(service, "n_onHandleWork", intent);
        }
    }
}
