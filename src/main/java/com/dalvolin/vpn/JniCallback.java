/*
 * Defines the callbacks the native layer uses to report to Java: state and result codes, text
 * messages, endpoint, auth, route and traffic details, named values and flags, and log lines.
 * queryStatus is the only method that returns a value, so it is the one path by which native code
 * reads an int back from the implementer.
 */
package com.dalvolin.vpn;

/**
 * 接口：供JNI层回调
 */
public interface JniCallback {
    void notifyState(int code);

    void notifyMessage(int code, String data);

    void notifyEndpoint(int code, String data, int tag, int payload, int negotiation);

    void notifyAuth(int code, String subaoip, String dns1);

    void notifyRoute(int code, String arg1, String arg2, String arg3);

    void notifyTraffic(int code, String appName, String netName, String ip, int port);

    /**
     * Carries a full traffic record: application, network, address and port, plus reason, request
     * id, url and command.
     */
    void notifyDetail(int code, String appName, String netName, String ip, int port, String reason, int requst_id, String url, int cmd);

    /**
     * 库log
     *
     * @param log
     */
    void logMessage(String log);

    void notifyNamedValue(String tag, int value);

    void notifyPair(String price, String vg);

    void notifyTriple(String s1, String s2, String v_size);

    void notifyFlag(String tag, String name, boolean value);

    void notifyEnabled(boolean b);

    void onCode(int code);

    void onCodeMessage(int code, String message);

    void onCodeDetail(int code, String s1, String s2);

    void onCodeDetails(int code, String s1, String s2, String s3);

    void onText(String text);

    /**
     * The implementer answers the native layer's query for the given selector.
     */
    int queryStatus(int what);

    void onCommand(int arg1, String arg2, String arg3);

    void onLog(String msg);
}
