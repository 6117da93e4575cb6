package stubhost;

import com.cyvaza.nile.App;
import com.facebook.soloader.SoLoader;

import stubserver.StubServer;

/**
 * The Android host's part under Robolectric (robolectric.properties names it): SoLoader's test mode,
 * which the JVM needs before Fresco starts, and the stub server on a free loopback port, whose root
 * the nile.api.root setting points at before the app's own App initialisation runs.
 */
public class HostApp extends App {
    private static StubServer sServer;

    public static StubServer server() {
        return sServer;
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (sServer == null) {
            sServer = StubServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("nile.api.root", sServer.root());
        }
        super.onCreate();
    }
}
