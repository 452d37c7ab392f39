package qualevio.belliecapelli;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import qualevio.belliecapelli.webservices.WebAppInterface;
import qualevio.belliecapelli.webservices.WebAppInterface16Api;

/**
 * Shows a web page in the app, titled from the "Nome" extra. Subclasses that set the extras
 * themselves must do so before calling onCreate.
 */
public class Web extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Url e Nome arrivano da chi avvia la pagina.
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("Nome"));

        WebView webView = new WebView(this);
        // The WebView is the whole content view. The tests find it as the first child of
        // android.R.id.content.
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        //I link si aprono nell'app.
        webView.setWebViewClient(new WebViewClient());

        //Ponte per la pagina delle prenotazioni (la 16 non ha @JavascriptInterface).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        } else {
            webView.addJavascriptInterface(new WebAppInterface16Api(this), "Android");
        }

        // The bridge is added before loading, because an interface added later is only seen after
        // the next page load.
        webView.loadUrl(extras.getString("Url"));
    }
}
