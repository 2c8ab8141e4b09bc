/*
 * Exposes a skin's name as an integer; a null or non-numeric name throws NumberFormatException.
 */
package app.skin.model;

public class NumericSkinInfo extends PackageSkinInfo {

    public int getSkinNumber() {
        return Integer.valueOf(getSkinName());
    }
}
