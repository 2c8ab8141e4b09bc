package standin;

import com.valsaro.minebex.netlibrary.NetManager;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server on loopback for one test and points the app's base-url setting at
 * it; afterwards the setting keeps pointing at loopback.
 */
public final class StandIn extends ExternalResource {

    public GatewayServer server;

    @Override
    protected void before() throws Throwable {
        server = GatewayServer.start(0);
        System.setProperty(NetManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
