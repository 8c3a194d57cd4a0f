// Stand-in for Firebase Performance's FirebasePerfUrlConnection: the real one wraps a
// URLConnection to measure it; this one returns the connection unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
