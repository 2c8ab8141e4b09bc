/*
 * Empty class with only a no-argument constructor and no state.
 */
package app.cache.decoder.model;

public class ReservedSlotA {

    public ReservedSlotA() {
    }

}
