package qualevio.belliecapelli.gallery;

import qualevio.belliecapelli.Web;

//La gallery riceve Url e Nome come Web e li mostra allo stesso modo.
public class GalleryActivity extends Web {
}
