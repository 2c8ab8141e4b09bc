/*
 * Declares an empty interface that UserWordDialogHelper holds as its host.
 */
package word.manage.dialog;

public interface WordManageHost {
}
