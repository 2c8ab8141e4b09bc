/*
 * Adds no members to ActionListener; BusinessHub implements it.
 */
package app.dict;

import app.candidate.view.ActionListener;

public interface BusinessListener extends ActionListener {
}
