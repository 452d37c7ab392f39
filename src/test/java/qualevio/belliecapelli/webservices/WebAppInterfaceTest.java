/*
 * Tests the calendar side of the reservations bridge. setNotification takes a start time in
 * milliseconds; cancelNotification takes a "|"-separated string whose second part is that time.
 * The bridge is taken from a real Web activity, so it is the one the page would receive.
 * Robolectric's content resolver records inserts and deletes, and SaveSharedPreference keeps each
 * reservation's event id under its start time.
 */
package qualevio.belliecapelli.webservices;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import qualevio.belliecapelli.SaveSharedPreference;
import qualevio.belliecapelli.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    /**
     * Start of the reservation in epoch milliseconds, passed as a string.
     */
    private static final String START = "1800000000000";
    /**
     * The toast expected after a cancellation, both when an event is deleted and when none is.
     */
    private static final String MANUAL = "Controllare il calendario e cancellare manualmente il promemoria se è ancora presente";

    private Application app;
    private ShadowContentResolver calendar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        calendar = shadowOf(app.getContentResolver());
    }

    /** The bridge that Web hands to the reservations page. */
    private WebAppInterface bridge() {
        Intent intent = new Intent(app, Web.class).putExtra("Url", "http://127.0.0.1/").putExtra("Nome", "Prenotazioni");
        Web web = Robolectric.buildActivity(Web.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return (WebAppInterface) shadowOf(view).getJavascriptInterface("Android");
    }

    @Test
    public void bookingAddsAReminderAndCancellingRemovesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        WebAppInterface bridge = bridge();
        bridge.setNotification(START);

        // One event followed by two reminders. The event starts and ends at the same instant.
        assertEquals(3, calendar.getInsertStatements().size());
        ShadowContentResolver.InsertStatement event = calendar.getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals(Long.valueOf(START), event.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(Long.valueOf(START), event.getContentValues().getAsLong(CalendarContract.Events.DTEND));
        assertEquals(Integer.valueOf(60), calendar.getInsertStatements().get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(Integer.valueOf(15), calendar.getInsertStatements().get(2).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        // This stored id is the one the cancellation must delete.
        String id = SaveSharedPreference.getReservation(app, START);

        // The second part of the string is the start time used to look up the stored id. The
        // deleted uri is the events uri with that id appended.
        bridge.cancelNotification("x|" + START + "|1800000999999");
        assertEquals(Arrays.asList(CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(id).build()),
                calendar.getDeletedUris());
        // Cancelling also removes the saved id.
        assertNull(SaveSharedPreference.getReservation(app, START));
        assertEquals(MANUAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionNothingIsWritten() {
        // setUp grants no permission, so calendar writing is refused here.
        bridge().setNotification(START);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attiva i permessi calendario"));
        assertTrue(calendar.getInsertStatements().isEmpty());
    }

    @Test
    public void aCalendarThatRefusesTheEventStoresNoReservation() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Registers a calendar provider whose insert returns null, so no event uri comes back.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
        });
        bridge().setNotification(START);
        new WebAppInterface16Api(app).setNotification(START);
        // Each bridge makes one insert, two in total. Neither goes on to the reminders when the
        // event insert returns null.
        assertEquals(2, calendar.getInsertStatements().size());
        assertNull(SaveSharedPreference.getReservation(app, START));
        // The booking toast is still shown even though no reservation was stored.
        assertEquals("Prenotazione effettuata", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void api16BridgeAsksToCheckUnknownBookings() {
        // No reservation is stored under this time, so nothing is deleted and only the
        // manual-check toast appears.
        new WebAppInterface16Api(app).cancelNotification("x|" + START);
        assertEquals(MANUAL, ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.getDeletedUris().isEmpty());
    }
}
