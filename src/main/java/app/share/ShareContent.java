/*
 * Plain holder of a share's url and title; the title is set only by assigning the field.
 */
package app.share;

public class ShareContent {
    public String url;
    public String title;

    // 空实现，传入的标题不会被保存
    public void setTitle(String title) {
    }

}
