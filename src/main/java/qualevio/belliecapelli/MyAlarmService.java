/*
 * Shows the appointment reminder when MyReceiver starts this service with a "Time" extra, then
 * clears the stored booking time. onHandleIntent runs on the IntentService worker thread, and the
 * service stops itself once the intent is handled. Tapping the notification reopens MainActivity.
 */
package qualevio.belliecapelli;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.IBinder;

import java.util.Calendar;

public class MyAlarmService extends IntentService{
    public MyAlarmService(String name) {
        super(name);
    }

    /**
     * The system creates services through their public no-argument constructor.
     */
    public MyAlarmService() {
        super(null);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        //Mostro la notifica.
        NotificationManager manager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("Service");

        //Con il tap accedo all'applicazione.
        Intent myintent = new Intent(getApplicationContext(), MainActivity.class);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder.
        // CLEAR_TOP combined with SINGLE_TOP brings back an existing MainActivity instead of
        // stacking a new one.
        PendingIntent contentIntent = PendingIntent.
                getActivity(getApplicationContext(), 0, myintent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // This is the booking time, not the alarm time. A 14:05 alarm for a 15:05 booking shows
        // "15:05". The minute is padded with %02d and the hour is not, so 9:05 shows as "9:05".
        long time = intent.getExtras().getLong("Time");
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(time);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.icon)
                .setContentTitle("Prenotazioni Salone Esempio")
                .setContentText("Il tuo appuntamento è alle "
                        + cal.get(Calendar.HOUR_OF_DAY)
                        + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        //Fondamentale identificativo unico per la notifica.
        manager.notify((int) System.currentTimeMillis(), builder.build());

        //Dopo la notifica non serve più il res_time in shared preference.
        SaveSharedPreference.setResTime(getApplicationContext(), "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
