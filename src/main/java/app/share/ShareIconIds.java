/*
 * Int constants for resource ids named for share icons and notification backgrounds. As static
 * final ints they are compile-time constants, so every use has the value inlined, and code that
 * reads them must be recompiled when a value changes.
 */
package app.share;

public final class ShareIconIds {


    /**
     * The ic_share_* and c2c_ic_share_erweima names match the targets of the share_menu_* strings
     * in ShareStringIds, such as qq, weibo, weixin, copy and erweima.
     */
    public static final int c2c_ic_share_erweima = 0x7f070083;
    public static final int ic_share_copy = 0x7f0700f9;
    public static final int ic_share_home = 0x7f0700fa;
    public static final int ic_share_img_download = 0x7f0700fb;
    public static final int ic_share_kongjian = 0x7f0700fc;
    public static final int ic_share_long_screen_capture = 0x7f0700fd;
    public static final int ic_share_message = 0x7f0700fe;
    public static final int ic_share_miniprogram = 0x7f0700ff;
    public static final int ic_share_pengyouquan = 0x7f070100;
    public static final int ic_share_qq = 0x7f070101;
    public static final int ic_share_save_image_del = 0x7f070102;
    public static final int ic_share_save_imge = 0x7f070103;
    public static final int ic_share_weibo = 0x7f070104;
    public static final int ic_share_weixin = 0x7f070105;

    /**
     * These entries share the notification_ prefix used by the notification layouts in
     * ShareLayoutIds and the notification views in ShareViewIds.
     */
    public static final int notification_action_background = 0x7f070149;
    public static final int notification_bg = 0x7f07014a;
    public static final int notification_bg_low = 0x7f07014b;
    public static final int notification_bg_low_normal = 0x7f07014c;
    public static final int notification_bg_low_pressed = 0x7f07014d;
    public static final int notification_bg_normal = 0x7f07014e;
    public static final int notification_bg_normal_pressed = 0x7f07014f;
    public static final int notification_icon_background = 0x7f070150;
    public static final int notification_template_icon_bg = 0x7f070151;
    public static final int notification_template_icon_low_bg = 0x7f070152;
    public static final int notification_tile_bg = 0x7f070153;
    public static final int notify_panel_notification_icon_bg = 0x7f070154;
    public static final int share_label = 0x7f0701af;

}
