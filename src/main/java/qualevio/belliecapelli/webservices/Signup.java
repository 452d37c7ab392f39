/*
 * Registers a new client. ButterKnife binds the form fields; signup() checks all of them, then
 * posts name, phone, email, password, address and city to the "signup" path. On success it saves
 * email and password so the Login screen underneath shows them filled in, then closes. On failure
 * it re-enables the button and shows a toast. The privacy link opens the fixed privacy page in
 * Web.
 */
package qualevio.belliecapelli.webservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import qualevio.belliecapelli.MainActivity;
import qualevio.belliecapelli.R;
import qualevio.belliecapelli.SaveSharedPreference;
import qualevio.belliecapelli.Web;

public class Signup extends AppCompatActivity {

    @BindView(R.id.input_name) EditText _nameText;
    @BindView(R.id.input_number_cellular) EditText _phoneText;
    @BindView(R.id.input_email) EditText _emailText;
    @BindView(R.id.input_password) EditText _passwordText;
    @BindView(R.id.input_password_confirm) EditText _passwordcText;
    @BindView(R.id.input_address) EditText _indirizzoText;
    @BindView(R.id.input_city) EditText _cittaText;
    @BindView(R.id.link_privacy) TextView _privacyLink;
    @BindView(R.id.btn_sign_up) Button _signupButton;

    /**
     * Kept from bind so that onDestroy can release the bound views.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Must come after setContentView, because binding looks the views up in the layout just
        // set. Before this call every @BindView field is null.
        unbinder = ButterKnife.bind(this);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });

        _privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_privacy = new Intent(Signup.this, Web.class);
                Bundle extras = new Bundle();
                extras.putString("Url", MainActivity.PAGES_URL + "privacy.html");
                extras.putString("Nome", "Privacy");
                intent_privacy.putExtras(extras);
                startActivity(intent_privacy);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets the bound fields to null, so no view field may be used after this line.
        unbinder.unbind();
        super.onDestroy();
    }

    private void signup() {
        // Every check runs even after one fails, so one tap shows all the errors. valid only
        // records whether any check failed.
        boolean valid = true;
        for (EditText field : new EditText[]{_nameText, _phoneText, _emailText, _passwordText,
                _passwordcText, _indirizzoText, _cittaText}) {
            if (field.getText().toString().isEmpty()) {
                field.setError("Campo obbligatorio");
                valid = false;
            }
        }

        final String email = _emailText.getText().toString();
        final String password = _passwordText.getText().toString();

        // An empty email is skipped here because the loop has already marked it. A non-empty one
        // such as "anna.example.com" fails the pattern and gets "Email non valida".
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("Email non valida");
            valid = false;
        }
        // Two empty passwords are equal and pass this check, leaving the loop's "Campo
        // obbligatorio" errors as they are.
        if (!password.equals(_passwordcText.getText().toString())) {
            _passwordcText.setError("Le password non coincidono");
            valid = false;
        }
        if (!valid) {
            return;
        }

        // Disabled while the request is pending so repeated taps send no second registration. Only
        // onFailure enables it again, since success closes the screen.
        _signupButton.setEnabled(false);

        RequestParams params = new RequestParams();
        params.put("name", _nameText.getText().toString());
        params.put("phone", _phoneText.getText().toString());
        params.put("email", email);
        params.put("password", password);
        params.put("address", _indirizzoText.getText().toString());
        params.put("city", _cittaText.getText().toString());

        HttpRestClient.post("signup", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                //Al ritorno il Login trova le credenziali.
                SaveSharedPreference.setEmail(getApplicationContext(), email);
                SaveSharedPreference.setPassword(getApplicationContext(), password);
                Toast.makeText(getApplicationContext(), "Registrazione completata", Toast.LENGTH_LONG).show();
                // No token is kept from this answer; Login obtains one at the next login.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                _signupButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Registrazione non riuscita", Toast.LENGTH_LONG).show();
            }
        });
    }
}
