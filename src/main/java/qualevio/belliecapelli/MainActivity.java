/*
 * Builds the home screen: a toolbar with a custom layout, a grid of image buttons, and a bell
 * button. Each image button opens another screen, passing a URL and a title as the "Url" and
 * "Nome" extras. At startup it asks for calendar write permission. When a network is connected, it
 * also fetches the two server texts. If either text differs from the copy in SaveSharedPreference
 * and is not empty, the new text is saved and the bell switches to its lit icon. Tapping the bell
 * restores the normal icon and opens the notification list, and Back asks for confirmation before
 * finishing.
 */
package qualevio.belliecapelli;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qualevio.belliecapelli.comunication.NotificationActivity;
import qualevio.belliecapelli.gallery.GalleryActivity;
import qualevio.belliecapelli.product.ProductActivity;
import qualevio.belliecapelli.webservices.HttpRestClient;
import qualevio.belliecapelli.webservices.Login;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     * Any value works, as long as both places use this field.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Base for page URLs. Each menu case below appends a page name, for example "team.html".
     */
    public static final String PAGES_URL = "http://www.salon.example/web-page/";
    /**
     * Base for gallery folders. The promo button appends "promo/" and the gallery menu entry
     * appends "galleria/".
     */
    private static final String GALLERY_URL = "http://gallery.salon.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.home_toolbar);

        // getSupportActionBar returns this toolbar only after this call, so the block below
        // depends on it running first.
        setSupportActionBar(toolbar);

        /////////////////////////////////////////
        // Set il layout verde sulla toolbar. //
        ///////////////////////////////////////

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // abs_layout is shown because DISPLAY_SHOW_CUSTOM is set in the line above.
            getSupportActionBar().setCustomView(R.layout.abs_layout);
        }

        /////////////////////////////////
        // Listener sulla gallery PROMO //
        ///////////////////////////////////

        ImageButton buttonPromo = findViewById(R.id.promo);

        // Opens the same GalleryActivity as the gallery menu entry, with the "promo/" folder and
        // the "Promo" title instead.
        buttonPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_gallery = new Intent(MainActivity.this,
                        GalleryActivity.class);

                //Invio l'url a Gallery.
                Bundle extras = new Bundle();
                extras.putString("Url", GALLERY_URL + "promo/");
                extras.putString("Nome", "Promo");
                intent_gallery.putExtras(extras);
                startActivity(intent_gallery);
            }
        });

        /////////////////////////////
        // Listener sulla campanella.
        ////////////////////////////

        final ImageButton buttonNotify = findViewById(R.id.notification);

        // buttonNotify is final so that both this listener and the network callback below can
        // change its icon.
        buttonNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Restauro icona notifiche spente.
                buttonNotify.setImageResource(R.drawable.ic_notifications_white_48dp_natalizio);
                // The icon is set back to the normal bell before the list opens, which marks the
                // texts as seen. Only the startup check below lights it again.
                Intent intent_notice = new Intent(MainActivity.this,
                        NotificationActivity.class);
                startActivity(intent_notice);
            }
        });

        ///////////////////////////////////////////
        // Permessi per il calendario prenotazioni.
        /////////////////////////////////////////

        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from Android M (API 23) onward. On older versions the
            // manifest grant is applied at install, so nothing is asked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(
                        new String[]{Manifest.permission.WRITE_CALENDAR},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }

        ////////////////////////////////////////////////////////////
        // Check notifiche all'avvio, solo se connesso.
        ///////////////////////////////////////////////////////////

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, so the null check must come
        // before isConnected.
        boolean connected = networkInfo != null && networkInfo.isConnected();

        if (connected) {
            // The Handler belongs to the main thread, so the request runs after onCreate returns
            // instead of inline.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null params argument sends the request with no query parameters.
                    HttpRestClient.get("settings/noauth_notifications", null,
                            new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            //Risposta per 2 tipi di notifiche.
                            boolean trovato = false;

                            try {
                                // Expects at least two objects in "notifications": the one at
                                // index 0 is the notice and the one at index 1 is the message. A
                                // missing key or a shorter array throws a JSONException, which is
                                // caught below and leaves the icon unchanged.
                                JSONArray array_notice = response.getJSONArray("notifications");

                                String notice = array_notice.getJSONObject(0).getString("text");
                                // Both texts are read before anything is saved, so a malformed
                                // response changes neither stored value.
                                String message = array_notice.getJSONObject(1).getString("text");

                                //Se è cambiato avviso.
                                if (!notice.equals(SaveSharedPreference.
                                        getAvviso(getApplicationContext()))) {

                                    // Even an empty text is saved, so that if the old text comes
                                    // back later it counts as a change again.
                                    SaveSharedPreference.setAvviso(getApplicationContext(),
                                            notice);

                                    //Se non vuoto.
                                    if (!notice.equals("")) {
                                        trovato = true;
                                    }

                                }

                                //Se è cambiato messaggio.
                                if (!message.equals(SaveSharedPreference.
                                        getMessage(getApplicationContext()))) {

                                    SaveSharedPreference.setMessage(getApplicationContext(),
                                            message);

                                    //Non vuoto.
                                    if (!message.equals("")) {
                                        trovato = true;
                                    }
                                }

                                //Avviso luminoso della notifica sull'icona.
                                if(trovato){
                                    //Aggiorno icona notifiche in campanella accesa.
                                    buttonNotify.setImageResource(
                                            R.drawable.ic_notifications_active_white_48dp_natalizio);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("Problema response");
                            }
                        }
                    });
                }
            });
        }


        /////////////////////////////////////////////////////
        // Listener per i bottoni del menu.
        ///////////////////////////////////////////////////

        ImageButton buttonProdotti = findViewById(R.id.prodotti);
        ImageButton buttonGallery  = findViewById(R.id.gallery);
        ImageButton buttonServizi  = findViewById(R.id.servizi);
        ImageButton buttonTeam     = findViewById(R.id.team);
        ImageButton buttonInfo     = findViewById(R.id.informazioni);
        ImageButton buttonRes      = findViewById(R.id.prenotazioni);

        // A single listener dispatches by view id. A button is handled only if its id has a case
        // here and it is wired up at the end of onCreate.
        View.OnClickListener myList = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.prodotti:
                        Intent intent_shop = new Intent(MainActivity.this, ProductActivity.class);
                        startActivity(intent_shop);
                        break;

                    case R.id.gallery:
                        Intent intent_gallery = new Intent(MainActivity.this,
                                GalleryActivity.class);

                        //Invio l'url a Gallery.
                        Bundle extras_gallery = new Bundle();
                        extras_gallery.putString("Url", GALLERY_URL + "galleria/");
                        extras_gallery.putString("Nome", "Galleria");
                        intent_gallery.putExtras(extras_gallery);
                        startActivity(intent_gallery);
                        break;

                    // Team, services and information all open Web with a page under PAGES_URL and
                    // a title. They differ only in the page name and the title.
                    case R.id.team:
                        Intent intent_team = new Intent(MainActivity.this, Web.class);

                        //Invio l'url a Web.
                        Bundle extras_team = new Bundle();
                        extras_team.putString("Url", PAGES_URL + "team.html");
                        extras_team.putString("Nome", "Team");
                        intent_team.putExtras(extras_team);
                        startActivity(intent_team);
                        break;

                    case R.id.servizi:
                        Intent intent_servizi = new Intent(MainActivity.this, Web.class);

                        //Invio l'url a Web.
                        Bundle extras_servizi = new Bundle();
                        extras_servizi.putString("Url", PAGES_URL + "servizi.html");
                        extras_servizi.putString("Nome", "Servizi");
                        intent_servizi.putExtras(extras_servizi);
                        startActivity(intent_servizi);
                        break;

                    case R.id.informazioni:
                        Intent intent_info = new Intent(MainActivity.this, Web.class);

                        //Invio l'url a Web.
                        Bundle extras_info = new Bundle();
                        extras_info.putString("Url", PAGES_URL + "informazioni.html");
                        extras_info.putString("Nome", "Informazioni");
                        intent_info.putExtras(extras_info);
                        startActivity(intent_info);
                        break;

                    // Bookings open Login rather than a booking screen directly.
                    case R.id.prenotazioni:
                        final Intent intent_res = new Intent(MainActivity.this,
                                Login.class);
                        startActivity(intent_res);
                        break;
                }
            }
        };

        //Setto il listener.
        buttonProdotti.setOnClickListener(myList);
        buttonGallery.setOnClickListener(myList);
        buttonServizi.setOnClickListener(myList);
        buttonTeam.setOnClickListener(myList);
        buttonInfo.setOnClickListener(myList);
        buttonRes.setOnClickListener(myList);
    }


    @Override
    public void onBackPressed(){
        // super.onBackPressed is not called, so Back closes the activity only through "Si". The
        // "No" button has a null listener, which just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Conferma")
                .setMessage("Sei sicuro di voler uscire dall'applicazione?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("No", null).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is checked, since a single permission was requested. An
                // empty array, from an interrupted request, shows nothing. On denial only a toast
                // is shown.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permesso negato disabilito le funzionalita' che dipendono da questo permesso.
                    Toast.makeText(this, "Per ricevere promemoria delle prenotazioni "+
                            "è necessario accettare il permesso", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Results for request codes not issued here are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
