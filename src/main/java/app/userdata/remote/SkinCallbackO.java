package app.userdata.remote;

public interface SkinCallbackO {
    void onSelectionChanged(int selStart, int selEnd);
}
