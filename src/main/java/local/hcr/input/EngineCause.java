/*
 * Empty type, used only as the constructor argument of HcrEngine's internal error.
 */
package local.hcr.input;

public class EngineCause {
}
