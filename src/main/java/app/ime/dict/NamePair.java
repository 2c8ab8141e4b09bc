/*
 * Plain holder for two strings, first and second.
 */
package app.ime.dict;

public class NamePair {
    public String first;
    public String second;
}
