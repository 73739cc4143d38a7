// Stand-in for the hybrid-app host's ResultCallback (com.lt.plugin; the host is not served).
package com.lt.plugin;

public interface ResultCallback<T> {
    void callback(T result);
}
