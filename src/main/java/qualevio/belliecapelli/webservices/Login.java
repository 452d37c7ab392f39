/*
 * Logs a client in by posting the typed email and password to the "login" path. A JSON answer
 * carrying barber_token makes it save email, password and token in SaveSharedPreference, then open
 * Web on the reservations page with that token in the query. The fields are refilled from the
 * saved credentials on every resume, so coming back from Signup shows the new account ready to
 * use. Any failure, including an answer without the token, only shows a toast.
 */
package qualevio.belliecapelli.webservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import qualevio.belliecapelli.R;
import qualevio.belliecapelli.SaveSharedPreference;
import qualevio.belliecapelli.Web;

public class Login extends AppCompatActivity {

    EditText _emailText;
    EditText _passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        _emailText = findViewById(R.id.input_email);
        _passwordText = findViewById(R.id.input_password);
        Button loginButton = findViewById(R.id.btn_login);
        TextView signupLink = findViewById(R.id.link_signup);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Signup.class));
            }
        });
    }

    /**
     * This runs after onCreate has found the fields, and again each time the screen returns to the
     * front. It overwrites whatever was typed with the stored values.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Credenziali salvate: basta premere il bottone.
        _emailText.setText(SaveSharedPreference.getEmail(this));
        _passwordText.setText(SaveSharedPreference.getPassword(this));
    }

    private void login() {
        final String email = _emailText.getText().toString();
        final String password = _passwordText.getText().toString();

        // Both checks run before the early return, so a single tap marks every empty field, not
        // just the first.
        if (email.isEmpty()) {
            _emailText.setError("Inserire l'email");
        }
        if (password.isEmpty()) {
            _passwordText.setError("Inserire la password");
        }
        if (email.isEmpty() || password.isEmpty()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);

        // The answer arrives asynchronously. The final email and password captured here are what
        // get saved, so later edits to the fields don't change what is stored.
        HttpRestClient.post("login", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when barber_token is missing, so in that case nothing is
                    // saved and no page opens.
                    String token = response.getString("barber_token");
                    SaveSharedPreference.setEmail(getApplicationContext(), email);
                    SaveSharedPreference.setPassword(getApplicationContext(), password);
                    SaveSharedPreference.setBarberToken(getApplicationContext(), token);

                    //Pagina delle prenotazioni con il token del cliente.
                    Intent intent_res = new Intent(Login.this, Web.class);
                    Bundle extras = new Bundle();
                    // For example, token "abc" gives the base address +
                    // "prenotazioni?barber_token=abc".
                    extras.putString("Url", HttpRestClient.getAbsoluteUrl("prenotazioni?barber_token=" + token));
                    extras.putString("Nome", "Prenotazioni");
                    intent_res.putExtras(extras);
                    startActivity(intent_res);
                } catch (JSONException e) {
                    // Sends a missing token to the same toast as an HTTP error.
                    onFailure(statusCode, headers, e, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), "Accesso non riuscito", Toast.LENGTH_LONG).show();
            }
        });
    }
}
