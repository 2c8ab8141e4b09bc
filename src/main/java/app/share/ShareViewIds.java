/*
 * Int constants for view ids named after parts of the share dialogs and the notification
 * templates, each a compile-time constant inlined into the code that reads it. After the first
 * five, the entries are sorted by name, and their values rise in the same order.
 */
package app.share;

public final class ShareViewIds {

    /**
     * action_container
     */
    public static final int action_container = 0x7f08000f;
    /**
     * action_divider
     */
    public static final int action_divider = 0x7f080011;
    /**
     * action_image
     */
    public static final int action_image = 0x7f080012;
    /**
     * action_text
     */
    public static final int action_text = 0x7f080018;
    /**
     * actions
     */
    public static final int actions = 0x7f080019;


    public static final int async = 0x7f080026;
    public static final int blocking = 0x7f08002d;
    public static final int bottom = 0x7f080030;
    public static final int chronometer = 0x7f080047;
    public static final int end = 0x7f08009a;
    public static final int forever = 0x7f0800bc;
    /**
     * gv_dialog_share, iv_dialog_share and tv_dialog_share carry the dialog_share name of the
     * share dialog layouts in ShareLayoutIds, and tv_cancel, ll_header, ll_main and ll_top_custom
     * are listed alongside them.
     */
    public static final int gv_dialog_share = 0x7f0800d5;
    public static final int icon = 0x7f0800dd;
    public static final int icon_group = 0x7f0800de;
    public static final int info = 0x7f0800e8;
    public static final int italic = 0x7f0800ee;
    public static final int iv_dialog_share = 0x7f080105;
    public static final int left = 0x7f08010e;
    public static final int line1 = 0x7f080110;
    public static final int line3 = 0x7f080111;
    public static final int ll_header = 0x7f080128;
    public static final int ll_main = 0x7f080129;
    public static final int ll_top_custom = 0x7f08012c;

    public static final int none = 0x7f080156;
    public static final int normal = 0x7f080157;

    /**
     * These three share the notification_ prefix of the notification templates in ShareLayoutIds.
     */
    public static final int notification_background = 0x7f080159;
    public static final int notification_main_column = 0x7f08015a;
    public static final int notification_main_column_container = 0x7f08015b;


    public static final int right = 0x7f080198;
    public static final int right_icon = 0x7f080199;
    public static final int right_side = 0x7f08019a;
    public static final int start = 0x7f0801ed;
    public static final int tag_transition_group = 0x7f0801f4;
    public static final int text = 0x7f0801f5;
    public static final int text2 = 0x7f0801f6;
    public static final int time = 0x7f080204;
    public static final int title = 0x7f080205;
    public static final int top = 0x7f08020d;
    public static final int tv_cancel = 0x7f08024d;
    public static final int tv_dialog_share = 0x7f080250;


}
