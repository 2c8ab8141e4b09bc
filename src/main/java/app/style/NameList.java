/*
 * Holder for an array of name strings, with no logic of its own.
 */
package app.style;

public class NameList
{
    public String[] names;
}
