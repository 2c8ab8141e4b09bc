package app.page.contract;

/**
 * A Page that also reports a page type.
 */
public interface ExtendedPage extends Page {

    /**
     * @return 返回页面的类型
     */
    int getPageType();

}
