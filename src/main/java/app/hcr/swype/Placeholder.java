/*
 * An empty class with no fields, methods or declared constructor.
 */
package app.hcr.swype;

public class Placeholder {
}
