/*
 * Checks that a boot schedules the reminder for a stored reservation time. bootWith stores the
 * time, broadcasts BOOT_COMPLETED, runs the main looper so the receiver reacts, and returns the
 * alarms set. The first test follows the alarm's intent through MyReceiver to MyAlarmService and
 * the notification it shows. The second checks that a past or empty time schedules nothing.
 */
package qualevio.belliecapelli;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every call uses the same application's alarm list. The second test's two calls pass only
     * because neither of them adds an alarm.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> bootWith(String resTime) {
        SaveSharedPreference.setResTime(app, resTime);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void bootSetsTheAlarmAnHourBeforeAndItNotifies() {
        // Two hours ahead, so an alarm one hour earlier is still in the future. For example, now
        // 10:00 gives the reservation at 12:00 and the alarm at 11:00.
        long time = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        List<ShadowAlarmManager.ScheduledAlarm> alarms = bootWith(String.valueOf(time));
        assertEquals(1, alarms.size());
        assertEquals(time - 60 * 60 * 1000, alarms.get(0).getTriggerAtMs());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());

        new MyReceiver().onReceive(app, fired);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
        assertEquals(time, service.getLongExtra("Time", 0));

        Robolectric.buildIntentService(MyAlarmService.class, service).create().handleIntent();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Minutes are zero-padded, so five past noon reads "12:05".
        assertEquals("Il tuo appuntamento è alle " + cal.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)),
                shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Handling the alarm clears the stored time, so a later boot finds nothing to schedule.
        assertEquals("", SaveSharedPreference.getResTime(app));
    }

    @Test
    public void pastOrNoReservationSetsNoAlarm() {
        assertTrue(bootWith(String.valueOf(System.currentTimeMillis() - 1000)).isEmpty());
        assertTrue(bootWith("").isEmpty());
    }
}
