// Stand-in for Ping++'s log switch: kept, nothing is logged.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}
