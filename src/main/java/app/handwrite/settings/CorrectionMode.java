/*
 * Lists seven named correction modes as enum constants, in declaration order.
 */
package app.handwrite.settings;

public enum CorrectionMode {
    Recover,
    DeleteUserWord,
    DeleteUserWordAndAss,
    DeleteAss,
    Remember,
    Unaltered,
    AttachContact
}
