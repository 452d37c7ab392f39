package qualevio.belliecapelli.product;

import android.os.Bundle;

import qualevio.belliecapelli.MainActivity;
import qualevio.belliecapelli.Web;

public class ProductActivity extends Web {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Il bottone del negozio non invia nulla: la pagina dei prodotti e' fissa.
        getIntent().putExtra("Url", MainActivity.PAGES_URL + "prodotti.html");
        getIntent().putExtra("Nome", "Prodotti");
        // The extras must be set before super.onCreate, which reads them to set the title and load
        // the page.
        super.onCreate(savedInstanceState);
    }
}
