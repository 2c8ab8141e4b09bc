/*
 * An activity that implements this lets ActivityStopTask record sys_out tagged with the returned
 * type.
 */
package app.analyse.listener;

public interface StopTypeProvider {

    String stopEventType();

}
