/*
 * Drives MainActivity against a SalonServer built with a given notice and message, reached through
 * the server.url property that HttpRestClient reads. The bell's icon shows whether unseen notices
 * arrived. Because answers come back asynchronously, tests wait on that icon, or on the server's
 * received list, using Waiting. Other tests check that each menu button starts its screen with the
 * right extras, that back asks for confirmation, and that a refused calendar permission is
 * explained.
 */
package qualevio.belliecapelli;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qualevio.belliecapelli.comunication.NotificationActivity;
import qualevio.belliecapelli.gallery.GalleryActivity;
import qualevio.belliecapelli.product.ProductActivity;
import qualevio.belliecapelli.webservices.Login;
import salon.SalonServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SalonServer server;

    /**
     * The property must be set before the activity starts, because its start-up request builds its
     * address then.
     */
    private MainActivity start(String notice, String message) throws Exception {
        server = new SalonServer(0, notice, message);
        System.setProperty("server.url", server.url());
        return again();
    }

    /**
     * Starts another activity against the same server and the same saved preferences, to show what
     * a second launch does.
     */
    private static MainActivity again() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clearing the property keeps later tests from sending requests to this stopped server.
     */
    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /**
     * Reads which drawable resource the bell's image came from. This is how the lit icon is told
     * apart from the plain one.
     */
    private static int bell(MainActivity activity) {
        ImageButton bell = (ImageButton) activity.findViewById(R.id.notification);
        return shadowOf(bell.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newNoticesLightTheBellAndTheBellShowsThem() throws Exception {
        final MainActivity activity = start("Chiuso lunedi'", "Sconto del 10%");
        // Waiting for the lit icon also means the answer has been handled and the notices saved.
        Waiting.until(() -> bell(activity) == R.drawable.ic_notifications_active_white_48dp_natalizio);
        assertEquals("Chiuso lunedi'", SaveSharedPreference.getAvviso(activity));
        assertEquals("Sconto del 10%", SaveSharedPreference.getMessage(activity));

        activity.findViewById(R.id.notification).performClick();
        // A click opens the notices and turns the bell back off straight away.
        assertEquals(R.drawable.ic_notifications_white_48dp_natalizio, bell(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("Chiuso lunedi'", ((TextView) notices.findViewById(R.id.avviso)).getText().toString());
        assertEquals("Sconto del 10%", ((TextView) notices.findViewById(R.id.message)).getText().toString());

        // Started again, the same notices are no longer news.
        MainActivity second = again();
        // Two requests in total: the first launch and this one. settle then gives the second
        // answer time to be handled before the bell is read.
        Waiting.until(() -> server.received.size() == 2);
        Waiting.settle();
        assertEquals(R.drawable.ic_notifications_white_48dp_natalizio, bell(second));
    }

    @Test
    public void emptyNoticesLeaveTheBellOff() throws Exception {
        MainActivity activity = start("", "");
        // The icon is not expected to change, so the request count shows the request was made, and
        // settle gives the answer time to be handled.
        Waiting.until(() -> server.received.size() == 1);
        Waiting.settle();
        assertEquals(R.drawable.ic_notifications_white_48dp_natalizio, bell(activity));
    }

    @Test
    public void menuButtonsStartTheirScreens() throws Exception {
        MainActivity activity = start("", "");
        // Each row holds the button id, the expected screen, and the expected Url and Nome extras.
        // null means the click sends that extra empty, as for the products and reservations
        // buttons.
        Object[][] buttons = {
                {R.id.promo, GalleryActivity.class, "http://gallery.salon.example/promo/", "Promo"},
                {R.id.gallery, GalleryActivity.class, "http://gallery.salon.example/galleria/", "Galleria"},
                {R.id.team, Web.class, MainActivity.PAGES_URL + "team.html", "Team"},
                {R.id.servizi, Web.class, MainActivity.PAGES_URL + "servizi.html", "Servizi"},
                {R.id.informazioni, Web.class, MainActivity.PAGES_URL + "informazioni.html", "Informazioni"},
                {R.id.prodotti, ProductActivity.class, null, null},
                {R.id.prenotazioni, Login.class, null, null},
        };
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            // Read straight after each click, so one started activity is taken per row, in order.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
            assertEquals(button[2], intent.getStringExtra("Url"));
            assertEquals(button[3], intent.getStringExtra("Nome"));
        }
    }

    @Test
    public void backAsksToConfirmAndSiCloses() throws Exception {
        MainActivity activity = start("", "");
        // The first back press only opens the dialog; pressing the positive button is what closes
        // the activity.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waiting.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedCalendarPermissionIsExplained() throws Exception {
        MainActivity activity = start("", "");
        // Calls the result callback directly, with WRITE_CALENDAR denied and no permission dialog
        // involved.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Per ricevere promemoria"));
    }
}
