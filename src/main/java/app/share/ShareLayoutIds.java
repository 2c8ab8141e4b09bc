/*
 * Int constants for layout resources: the share dialog and its custom variant, a default header, a
 * dialog item, an hbshare item and view, and notification templates. Like the other id classes,
 * they are compile-time constants inlined into callers.
 */
package app.share;

public final class ShareLayoutIds {

    public static final int dialog_share = 0x7f0a0053;
    public static final int dialog_share_custom = 0x7f0a0054;
    public static final int header_default_share = 0x7f0a0061;
    public static final int item_dialog_share = 0x7f0a0068;

    public static final int hbshare_item = 0x7f0a005f;
    public static final int hbshare_view = 0x7f0a0060;

    public static final int notification_action = 0x7f0a0084;
    public static final int notification_action_tombstone = 0x7f0a0085;
    public static final int notification_template_custom_big = 0x7f0a0086;
    public static final int notification_template_icon_group = 0x7f0a0087;
    public static final int notification_template_part_chronometer = 0x7f0a0088;
    public static final int notification_template_part_time = 0x7f0a0089;
}
