/*
 * Int constants for style resources: notification text appearances, compat widget styles, a dialog
 * window animation and dialog_dim. Being static final ints, they are compile-time constants, so
 * each caller has the value inlined and must be recompiled when one changes.
 */
package app.share;

public final class ShareStyleIds {

    public static final int TextAppearance_Compat_Notification = 0x7f0d00fe;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00ff;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0100;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0101;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0102;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0170;
    public static final int Widget_Compat_NotificationActionText = 0x7f0d0171;
    public static final int Widget_Support_CoordinatorLayout = 0x7f0d0172;

    public static final int WindowDialogAnimation = 0x7f0d0173;
    /**
     * dialog_dim
     */
    public static final int dialog_dim = 0x7f0d0175;
}
