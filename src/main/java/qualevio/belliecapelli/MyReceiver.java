/*
 * Receives the alarm set by BootReceiver and forwards its "Time" extra, the booking time in
 * milliseconds, to MyAlarmService, which builds the notification.
 */
package qualevio.belliecapelli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("Receiver");
        long time = intent.getExtras().getLong("Time");
        Intent new_intent = new Intent(context, MyAlarmService.class);
        new_intent.putExtra("Time", time);
        context.startService(new_intent);
    }
}
