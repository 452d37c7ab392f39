/*
 * Links page script to the device calendar for bookings. setNotification turns a booking time into
 * a calendar event with two alert reminders, then records the booking string against the new event
 * id through SaveSharedPreference. cancelNotification takes a pipe-separated list of booking
 * strings, reads each stored id, deletes that event and removes the record. A booking can be
 * removed this way only after setNotification has stored its id.
 */
package qualevio.belliecapelli.webservices;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.TimeZone;

import qualevio.belliecapelli.SaveSharedPreference;

public class WebAppInterface {
    private Context mContext;

    public WebAppInterface(Context c) {
        this.mContext = c;
    }

    /**
     * The annotation lets page JavaScript call this once the object is added to a WebView. evento
     * must be a decimal millisecond timestamp, such as "1700000000000". It serves as both the
     * event time and the preference key, and a non-numeric value throws NumberFormatException
     * after the permission check.
     */
    @JavascriptInterface
    public void setNotification(String evento) {
        Toast.makeText(mContext, "Prenotazione effettuata", Toast.LENGTH_SHORT).show();
        // Without calendar write permission nothing is stored, though the booking toast has
        // already appeared.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "Attiva i permessi calendario dall'app per ricevere i promemoria delle prenotazioni", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, "Prenotazione Belli&Capelli");
        values.put(CalendarContract.Events.DESCRIPTION, "Il tuo appuntamento è tra meno di un ora");
        long startTime = Long.parseLong(evento);
        values.put(CalendarContract.Events.DTSTART, startTime);
        // Start and end are the same instant, so the event has no duration.
        values.put(CalendarContract.Events.DTEND, startTime);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // The event always goes into calendar id 1; nothing checks that this calendar exists.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.HAS_ALARM, true);
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // A calendar that refuses the event gives no uri, so no id and no reminders are stored.
        if(uri == null){
            return;
        }

        ContentValues reminders = new ContentValues();
        // The new row's id is the uri's last segment: a uri ending in /42 gives "42", the value
        // cancelNotification later reads back.
        String id = uri.getLastPathSegment();
        SaveSharedPreference.setReservation(mContext, evento, id);
        long eventID = Long.parseLong(id);

        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // One ContentValues is reused, and the second insert changes only MINUTES, so alerts fire
        // 60 and 15 minutes before the start.
        reminders.put(CalendarContract.Reminders.MINUTES, 60);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        reminders.put(CalendarContract.Reminders.MINUTES, 15);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        Toast.makeText(mContext, "Promemoria aggiunto al calendario", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void cancelNotification(String eventi) {
        Toast.makeText(mContext, "Prenotazioni cancellate", Toast.LENGTH_SHORT).show();
        Uri eventsUri = CalendarContract.Events.CONTENT_URI;
        // split keeps a leading empty segment but drops trailing ones. "x|170|180" gives keys 170
        // and 180, while a string with no pipe gives one entry and no deletions.
        String[] array = eventi.split("\\|");
        ContentResolver cr = mContext.getContentResolver();
        // reservation keys start after the first segment
        for(int i=1; i<array.length; i++){
            String key = array[i];
            String eventID = SaveSharedPreference.getReservation(mContext, key);
            if(eventID != null){
                long eventIdLong = Long.parseLong(eventID);
                Uri deleteUri = ContentUris.withAppendedId(eventsUri, eventIdLong);
                cr.delete(deleteUri, null, null);
                Toast.makeText(mContext, "Promemoria cancellato dal calendario", Toast.LENGTH_SHORT).show();
                SaveSharedPreference.delete(mContext, key);
            }
            else{
                // No stored id means the event cannot be found by key, so the user is asked to
                // remove it by hand.
                Toast.makeText(mContext, "Controllare il calendario e cancellare manualmente il promemoria se è ancora presente", Toast.LENGTH_LONG).show();
            }
        }
    }

}
