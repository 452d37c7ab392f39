/*
 * Holds the same calendar booking logic as WebAppInterface, step for step, but without the
 * JavascriptInterface annotation. setNotification writes an event plus two reminders and keeps the
 * booking string mapped to the event id. cancelNotification later uses that mapping to delete the
 * events named in a pipe-separated list. The Context from the constructor serves every toast,
 * permission check and content resolver call.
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
import android.widget.Toast;

import java.util.TimeZone;

import qualevio.belliecapelli.SaveSharedPreference;

public class WebAppInterface16Api {
    private Context mContext;

    public WebAppInterface16Api(Context c) {
        this.mContext = c;
    }

    /**
     * evento is parsed as a millisecond timestamp and also kept as the preference key. A value
     * that is not a whole number throws, but only once permission is granted.
     */
    public void setNotification(String evento) {
        Toast.makeText(mContext, "Prenotazione effettuata", Toast.LENGTH_SHORT).show();
        // The permission check comes before any parsing, so a denied user just gets the hint
        // toast.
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
        values.put(CalendarContract.Events.DTEND, startTime);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Calendar id 1 is used as is; no query looks for a writable calendar.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.HAS_ALARM, true);
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // A calendar that refuses the event gives no uri, so no id and no reminders are stored.
        if(uri == null){
            return;
        }

        ContentValues reminders = new ContentValues();
        String id = uri.getLastPathSegment();
        SaveSharedPreference.setReservation(mContext, evento, id);
        // The id is saved before this parse, so the record exists even if parsing throws.
        long eventID = Long.parseLong(id);

        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // The reminders share EVENT_ID and METHOD; overwriting MINUTES from 60 to 15 gives a
        // second, separate row.
        reminders.put(CalendarContract.Reminders.MINUTES, 60);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        reminders.put(CalendarContract.Reminders.MINUTES, 15);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        Toast.makeText(mContext, "Promemoria aggiunto al calendario", Toast.LENGTH_SHORT).show();
    }

    public void cancelNotification(String eventi) {
        Toast.makeText(mContext, "Prenotazioni cancellate", Toast.LENGTH_SHORT).show();
        Uri eventsUri = CalendarContract.Events.CONTENT_URI;
        // The first segment is never used as a key, so "a|170" deletes only the event stored for
        // "170".
        String[] array = eventi.split("\\|");
        ContentResolver cr = mContext.getContentResolver();
        // reservation keys start after the first segment
        for(int i=1; i<array.length; i++){
            String key = array[i];
            String eventID = SaveSharedPreference.getReservation(mContext, key);
            if(eventID != null){
                // Deleting by appended id removes the single event row that the matching
                // setNotification call created.
                long eventIdLong = Long.parseLong(eventID);
                Uri deleteUri = ContentUris.withAppendedId(eventsUri, eventIdLong);
                cr.delete(deleteUri, null, null);
                Toast.makeText(mContext, "Promemoria cancellato dal calendario", Toast.LENGTH_SHORT).show();
                // The record is removed only after a found id, so unknown keys leave the
                // preferences unchanged.
                SaveSharedPreference.delete(mContext, key);
            }
            else{
                Toast.makeText(mContext, "Controllare il calendario e cancellare manualmente il promemoria se è ancora presente", Toast.LENGTH_LONG).show();
            }
        }
    }

}
