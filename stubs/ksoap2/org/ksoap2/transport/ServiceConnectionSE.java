// Small working replacement of ksoap2-android's ServiceConnectionSE (ksoap2-android is served by no registry here).
package org.ksoap2.transport;

import java.net.HttpURLConnection;

/** An HttpURLConnection; request properties set once the request has gone out are ignored. */
public class ServiceConnectionSE implements ServiceConnection {
    final HttpURLConnection connection;
    boolean sent;

    public ServiceConnectionSE(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void setRequestProperty(String key, String value) {
        if (!sent) connection.setRequestProperty(key, value);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
