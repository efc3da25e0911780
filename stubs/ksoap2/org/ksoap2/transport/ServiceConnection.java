// Small working replacement of ksoap2-android's ServiceConnection (ksoap2-android is served by no registry here).
package org.ksoap2.transport;

import java.io.IOException;

public interface ServiceConnection {
    void setRequestProperty(String key, String value) throws IOException;

    void disconnect() throws IOException;
}
