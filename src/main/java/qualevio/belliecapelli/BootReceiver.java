/*
 * Reschedules the appointment reminder after the device restarts, because alarms set with
 * AlarmManager do not survive a reboot. It reads the stored booking time and, if that time is
 * still in the future, sets an alarm one hour earlier that fires MyReceiver.
 */
package qualevio.belliecapelli;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // An empty string means no booking is pending, so nothing is rescheduled.
        String res_time = SaveSharedPreference.getResTime(context);

        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            if (!res_time.equals("")) {

                long timeInMillis = Long.parseLong(res_time);

                Calendar cal = Calendar.getInstance();

                long now= cal.getTimeInMillis();

                //Solo se appuntamento non passato.
                if(timeInMillis > now) {

                    // The reminder is set one hour before the booking. For example, a 15:00
                    // booking gives an alarm at 14:00. If that moment has already passed,
                    // AlarmManager fires the alarm right away.
                    cal.setTimeInMillis(timeInMillis - (60 * 60 * 1000));

                    Intent myIntent = new Intent(context, MyReceiver.class);
                    // The extra carries the booking time, not the alarm time, so the notification
                    // can show when the appointment is.
                    myIntent.putExtra("Time", timeInMillis);
                    // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same
                    // request code.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) timeInMillis,
                            myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) context.
                            getSystemService(Context.ALARM_SERVICE);
                    // RTC does not wake the device; the alarm is delivered when the device next
                    // wakes.
                    alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(),
                            pendingIntent);
                }
            }
        }
    }
}
