package app.userdata.remote;

public interface SkinCallbackG {
    void onTrigger();
}
