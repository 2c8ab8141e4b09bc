package app.page.contract;

/**
 * A Page that also names its preference screen XML.
 */
public interface ExtendedPage extends Page {

    /**
     * @return the XML resource id of the page's preference screen
     */
    int getPreferenceXml();

}
