/*
 * Sends GET and POST requests through one shared AsyncHttpClient. Each relative path is turned
 * into a full address by prefixing the server.url property, or BASE_URL when that property is
 * unset.
 */
package qualevio.belliecapelli.webservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpRestClient {

    //Indirizzo dell'API del salone, sostituibile con la proprieta' server.url.
    private static final String BASE_URL = "http://www.salon.example/api/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    static String getAbsoluteUrl(String relativeUrl) {
        return System.getProperty("server.url", BASE_URL) + relativeUrl;
    }
}
