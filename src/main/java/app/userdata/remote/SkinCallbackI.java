package app.userdata.remote;

public interface SkinCallbackI {
    void onTrigger();
}
