/*
 * Runs Signup and Login against a new SalonServer for each test, reached through the server.url
 * property. One test signs up, goes back to the login, logs in, and checks that the reservations
 * page opens with the stored token. Another checks that a wrong password shows the toast and saves
 * nothing. The last checks that incomplete or inconsistent forms show errors and send no request.
 */
package qualevio.belliecapelli.webservices;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import qualevio.belliecapelli.R;
import qualevio.belliecapelli.SaveSharedPreference;
import qualevio.belliecapelli.Waiting;
import qualevio.belliecapelli.Web;
import salon.SalonServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {

    private SalonServer server;

    /**
     * A new server per test, so one test's requests never count in another test's received list.
     */
    @Before
    public void startServer() throws Exception {
        server = new SalonServer(0, "", "");
        System.setProperty("server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens Signup the way a user does, from the login's link. Every field is filled validly
     * except the two passwords, which the caller chooses.
     */
    private static Signup signup(Login login, String password, String confirm) {
        login.findViewById(R.id.link_signup).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        Signup signup = Robolectric.buildActivity(Signup.class, intent).setup().get();
        type(signup, R.id.input_name, "Anna Rossi");
        type(signup, R.id.input_number_cellular, "3331234567");
        type(signup, R.id.input_email, "anna@example.com");
        type(signup, R.id.input_password, password);
        type(signup, R.id.input_password_confirm, confirm);
        type(signup, R.id.input_address, "Via Roma 1");
        type(signup, R.id.input_city, "Milano");
        return signup;
    }

    @Test
    public void signUpThenLogInOpensTheReservationsWithTheToken() throws Exception {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        final Signup signup = signup(controller.get(), "segreta", "segreta");
        signup.findViewById(R.id.btn_sign_up).performClick();
        // Signup closes only after a successful answer, so this waits until the server has
        // accepted the registration.
        Waiting.until(signup::isFinishing);

        // Back on the login, the fields are filled and a tap logs in.
        final Login login = controller.pause().resume().get();
        assertEquals("anna@example.com", ((EditText) login.findViewById(R.id.input_email)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        // The token is saved in the same callback, before the page is started. Once it is
        // non-empty, the started intent is already there.
        Waiting.until(() -> !SaveSharedPreference.getBarberToken(login).isEmpty());
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("Prenotazioni", web.getStringExtra("Nome"));
        String token = SaveSharedPreference.getBarberToken(login);
        // The page address is built from the same server.url property, so it begins with the
        // server's url.
        assertEquals(server.url() + "prenotazioni?barber_token=" + token, web.getStringExtra("Url"));
        assertEquals("segreta", SaveSharedPreference.getPassword(login));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.input_email, "anna@example.com");
        type(login, R.id.input_password, "sbagliata");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for any toast; no toast appears before the answer arrives.
        Waiting.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Accesso non riuscito", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Empty strings show that the failed login saved neither token nor email.
        assertEquals("", SaveSharedPreference.getBarberToken(login));
        assertEquals("", SaveSharedPreference.getEmail(login));
    }

    @Test
    public void faultyFormsAreNotSent() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With both fields empty, login returns before making any request.
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.input_email)).getError());

        Signup signup = signup(login, "segreta", "altra");
        // Three faults at once: empty city, malformed email and mismatched confirmation. The name
        // stays filled in, so it must have no error.
        type(signup, R.id.input_city, "");
        type(signup, R.id.input_email, "anna.example.com");
        signup.findViewById(R.id.btn_sign_up).performClick();
        assertNotNull(((EditText) signup.findViewById(R.id.input_city)).getError());
        assertNotNull(((EditText) signup.findViewById(R.id.input_email)).getError());
        assertNotNull(((EditText) signup.findViewById(R.id.input_password_confirm)).getError());
        assertNull(((EditText) signup.findViewById(R.id.input_name)).getError());
        // Still enabled, because the checks return before the button is disabled.
        assertTrue(signup.findViewById(R.id.btn_sign_up).isEnabled());
        Waiting.settle();
        // settle gives any request time to reach the server before checking that none did.
        assertTrue(server.received.isEmpty());
        assertFalse(signup.isFinishing());
    }
}
