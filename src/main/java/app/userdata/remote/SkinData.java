package app.userdata.remote;

/**
 * Marker interface with no methods; callers cast to the implementing class.
 */
public interface SkinData {
}
