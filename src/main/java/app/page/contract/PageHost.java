/*
 * A host that attaches one page and detaches it without naming which one.
 */
package app.page.contract;

public interface PageHost {

    void attachPage(Page page);

    void detachPage();

}
