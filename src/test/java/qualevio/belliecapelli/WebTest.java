/*
 * Opens Web, GalleryActivity and ProductActivity with the given extras. It checks the title, the
 * page loaded, and that the page receives a WebAppInterface under the name "Android".
 */
package qualevio.belliecapelli;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import qualevio.belliecapelli.gallery.GalleryActivity;
import qualevio.belliecapelli.product.ProductActivity;
import qualevio.belliecapelli.webservices.WebAppInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static ShadowWebView open(Class<? extends Activity> screen, String url, String name, String title) {
        Intent intent = new Intent().putExtra("Url", url).putExtra("Nome", name);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, activity.getTitle().toString());
        // Web sets a bare WebView as its content, so it is the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(view).getJavascriptInterface("Android") instanceof WebAppInterface);
        return shadowOf(view);
    }

    @Test
    public void pagesLoadWhatTheyAreHanded() {
        String team = MainActivity.PAGES_URL + "team.html";
        assertEquals(team, open(Web.class, team, "Team", "Team").getLastLoadedUrl());
        String promo = "http://gallery.salon.example/promo/";
        assertEquals(promo, open(GalleryActivity.class, promo, "Promo", "Promo").getLastLoadedUrl());
        // ProductActivity is handed null extras and still loads the products page titled
        // "Prodotti". It writes its own extras before Web reads them.
        assertEquals(MainActivity.PAGES_URL + "prodotti.html",
                open(ProductActivity.class, null, null, "Prodotti").getLastLoadedUrl());
    }
}
