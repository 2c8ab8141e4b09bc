/*
 * Int constants for string resources used by sharing: the app name, setting_* entries, share menu
 * labels, share tips and result messages. Each use is inlined at compile time. Values do not rise
 * in declaration order; for example, setting_mms_package is declared after setting_momo_package
 * yet has a smaller value, so the order of declarations carries no meaning.
 */
package app.share;

public final class ShareStringIds {

    public static final int app_name = 0x7f0c001e;

    public static final int content_recommend_to_friend = 0x7f0c0040;


    public static final int qq_share_result_msg = 0x7f0c0102;
    public static final int string_permission_external_storage = 0x7f0c0223;

    /**
     * Going by their names, the setting_* entries hold a default share url and, for each target
     * app, a package name; the qq entries also have class names for sending to a friend and to a
     * PC.
     */
    public static final int setting_default_share_url = 0x7f0c0164;
    public static final int setting_momo_package = 0x7f0c0197;
    public static final int setting_mms_package = 0x7f0c0196;
    public static final int setting_qq_package = 0x7f0c01a0;
    public static final int setting_qq_to_friend_classname = 0x7f0c01a1;

    public static final int setting_qq_to_pc_classname = 0x7f0c01a2;
    public static final int setting_qzone_package = 0x7f0c01a3;

    public static final int setting_renren_package = 0x7f0c01a9;
    public static final int setting_sina_weibo_package = 0x7f0c01b3;
    public static final int setting_sougou_ime_package = 0x7f0c01b8;

    public static final int setting_tencent_mm_package = 0x7f0c01c7;
    public static final int setting_tencent_wblog_package = 0x7f0c01c8;

    public static final int share_default_title = 0x7f0c0206;

    /**
     * The share_menu_* labels use the same target names as the ic_share_* icons in ShareIconIds,
     * such as qq, weibo, weixin, copy and erweima.
     */
    public static final int share_menu_consult = 0x7f0c0207;

    public static final int share_menu_copy = 0x7f0c0208;
    public static final int share_menu_erweima = 0x7f0c0209;
    public static final int share_menu_home = 0x7f0c020a;
    public static final int share_menu_long_screenshoot = 0x7f0c020b;
    public static final int share_menu_message = 0x7f0c020c;
    public static final int share_menu_open_wechat = 0x7f0c020d;
    public static final int share_menu_qq = 0x7f0c020e;
    public static final int share_menu_qzone = 0x7f0c020f;
    public static final int share_menu_savepicture = 0x7f0c0210;
    public static final int share_menu_send_to_wechat_friend = 0x7f0c0211;
    public static final int share_menu_timeline = 0x7f0c0212;

    public static final int share_menu_weibo = 0x7f0c0213;
    public static final int share_menu_weixin = 0x7f0c0214;
    public static final int share_menu_weixinxiaochengxu = 0x7f0c0215;
    /**
     * The share_tip_* entries are named for the outcomes of a share: back, cancel, deny and
     * success.
     */
    public static final int share_tip_back = 0x7f0c0216;
    public static final int share_tip_cancel = 0x7f0c0217;

    public static final int share_tip_deny = 0x7f0c0218;
    public static final int share_tip_success = 0x7f0c0219;
    public static final int share_to_qq_friend = 0x7f0c021a;

    public static final int share_to_qzone = 0x7f0c021b;
    public static final int share_to_renren = 0x7f0c021c;
    /**
     * The last two entries are named for a status bar overflow text and a notice that something
     * was copied to the clipboard.
     */
    public static final int status_bar_notification_info_overflow = 0x7f0c0222;
    public static final int tip_info_been_copied_to_clipboard = 0x7f0c0236;

}
