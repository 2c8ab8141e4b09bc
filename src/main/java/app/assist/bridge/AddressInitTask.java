/*
 * Runnable that calls loadAddresses on the given UrlAddressManager, so the load can run off the
 * caller's thread.
 */
package app.assist.bridge;

public class AddressInitTask implements Runnable {
    public final UrlAddressManager target;

    public AddressInitTask(UrlAddressManager host) {
        this.target = host;
    }

    @Override
    public void run() {
        target.loadAddresses();
    }
}
