package app.device.info;

import app.vibrate.AppInfo;

/**
 * Runnable handed to UiUtils.runAsync by DeviceInfo; it only calls AppInfo.getCpuSerial() and never reads
 * deviceInfo.
 */
public class RefreshTask implements Runnable {

    public final DeviceInfo deviceInfo;

    public RefreshTask(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        AppInfo.getCpuSerial();
    }
}
