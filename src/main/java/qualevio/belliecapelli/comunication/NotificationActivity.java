/*
 * Shows the notice and the message saved in SaveSharedPreference in two text views under the title
 * "Notifiche". It only reads them, so the text is whatever was last stored, and nothing here
 * changes or clears it.
 */
package qualevio.belliecapelli.comunication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import qualevio.belliecapelli.R;
import qualevio.belliecapelli.SaveSharedPreference;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle("Notifiche");

        //Mostro avviso e messaggio salvati all'avvio.
        ((TextView) findViewById(R.id.avviso)).setText(SaveSharedPreference.getAvviso(this));
        ((TextView) findViewById(R.id.message)).setText(SaveSharedPreference.getMessage(this));
    }
}
