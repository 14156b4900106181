/*
 * Robolectric tests that check each of the three services sends its lifecycle or work calls to its
 * managed peer, and that the Android base behaviour still runs around that hand-off.
 * TypeManager.peerCalls gives the calls that reached an instance's peer, each as a handler name
 * followed by its arguments, so a test drives a service and then compares that list in order. The
 * other tests cover a bad registration line, an instance with no peer, the IGCUserPeer reference
 * list, and the permission the manifest gives each service.
 */
package symetia.trackandmonitor.droid;

import static java.util.List.of;
import static mono.android.TypeManager.peerCalls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.util.Arrays;

import mono.android.IGCUserPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void foregroundServiceHandsEachCallToItsPeerAndReturnsItsResult() {
        Intent intent = new Intent(context, LocationForegroundService.class);
        // create, startCommand(0, 1) and bind each add one peer call; startCommand passes flags 0
        // and start id 1, which show up as the arguments of the second entry.
        ServiceController<LocationForegroundService> controller =
                Robolectric.buildService(LocationForegroundService.class, intent).create().startCommand(0, 1).bind();
        // The result comes back through the peer hand-off, so this checks that the value is passed
        // through; the null intent and start id 2 become the fourth recorded call.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 2));
        // This call adds nothing to the peer list, as the expected list below shows, so only the
        // service's own stopService call is recorded next.
        context.startService(intent);
        assertTrue(controller.get().stopService(intent));
        controller.destroy();
        String start = "GetOnStartCommand_Landroid_content_Intent_IIHandler";
        // Arrays.asList is needed for the entry with the null intent, because List.of throws on a
        // null element; List equality compares element by element, so the boxed ints match the
        // recorded ones.
        assertEquals(of(of("GetOnCreateHandler"), of(start, intent, 0, 1),
                of("GetOnBind_Landroid_content_Intent_Handler", intent), Arrays.asList(start, null, 0, 2),
                of("GetStopService_Landroid_content_Intent_Handler", intent), of("GetOnDestroyHandler")),
                peerCalls(controller.get()));
    }

    @Test
    public void enqueuedGeofenceWorkReachesThePeerWithItsIntent() {
        Intent work = new Intent("geofence");
        // Job id 7 is the key the scheduler stores the pending job under, which the next assertion
        // reads back.
        JobIntentService.enqueueWork(context, GeofenceTransitionsJobIntentService.class, 7, work);
        assertEquals(GeofenceTransitionsJobIntentService.class.getName(),
                context.getSystemService(JobScheduler.class).getPendingJob(7).getService().getClassName());
        // The enqueued job is never run here; a separately built instance gets the work directly,
        // and its create adds no peer call, as the one-entry list shows.
        GeofenceTransitionsJobIntentService service =
                Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get();
        service.onHandleWork(work);
        assertEquals(of(of("GetOnHandleWork_Landroid_content_Intent_Handler", work)), peerCalls(service));
    }

    @Test
    public void locationUpdatesReachThePeerAndJobIntentServiceStillTearsDown() {
        ServiceController<RequestLocationUpdatesService> controller =
                Robolectric.buildService(RequestLocationUpdatesService.class).create();
        Intent work = new Intent("locations");
        controller.get().onHandleWork(work);
        // A foreground notification is attached before destroy so that the last assertion can show
        // the base teardown still ran after the peer got its destroy call.
        controller.get().startForeground(1, new Notification());
        assertTrue(shadowOf(controller.get()).isLastForegroundNotificationAttached());
        controller.destroy();
        assertEquals(of(of("GetOnHandleWork_Landroid_content_Intent_Handler", work), of("GetOnDestroyHandler")),
                peerCalls(controller.get()));
        assertFalse(shadowOf(controller.get()).isLastForegroundNotificationAttached());
    }

    @Test
    public void aWrongMethodLineFailsAndOnlyTheExactTypeGetsAPeer() {
        // The (I)V descriptor matches no n_onCreate that the class declares, so register throws
        // before storing anything, and the bindings made earlier stay in place.
        assertThrows(NoSuchMethodError.class, () -> mono.android.Runtime.register("Managed",
                LocationForegroundService.class, "n_onCreate:(I)V:GetOnCreateHandler\n"));
        // An anonymous subclass instance is never given a peer, so peerCalls returns null for it.
        assertNull(peerCalls(new LocationForegroundService() {
        }));
    }

    @Test
    public void referencesAreKeptUntilClearedAndClearingFirstDoesNothing() throws Exception {
        for (IGCUserPeer peer : of(new LocationForegroundService(), new RequestLocationUpdatesService(),
                new GeofenceTransitionsJobIntentService())) {
            // refList is private, so it is read by reflection after setAccessible.
            Field refList = peer.getClass().getDeclaredField("refList");
            refList.setAccessible(true);
            // Clearing before any reference was added leaves the field null, so the list is only
            // created by the first add.
            peer.monodroidClearReferences();
            assertNull(refList.get(peer));
            peer.monodroidAddReference(context);
            assertEquals(of(context), refList.get(peer));
            // After a clear the list stays in place but empty, so the result is an empty list, not
            // null.
            peer.monodroidClearReferences();
            assertEquals(of(), refList.get(peer));
        }
    }

    @Test
    public void manifestDeclaresEachServiceAndGuardsTheJobServices() throws Exception {
        for (Class<?> type : of(LocationForegroundService.class, RequestLocationUpdatesService.class,
                GeofenceTransitionsJobIntentService.class)) {
            // Only the two job services must carry BIND_JOB_SERVICE, which JobScheduler requires
            // of any service it runs; the foreground service has no permission, so the manifest
            // gives null.
            assertEquals(type == LocationForegroundService.class ? null : "android.permission.BIND_JOB_SERVICE",
                    context.getPackageManager().getServiceInfo(new ComponentName(context, type), 0).permission);
        }
    }
}
