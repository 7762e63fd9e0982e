/*
 * Maps network exceptions to fixed numeric error codes.
 */
package com.huawei.hms.framework.common;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ExceptionCode {
    public static final int UNKNOWN = 10000000;
    public static final int CONNECT_FAILED = 10000201;
    public static final int TIMEOUT = 10000202;
    public static final int UNKNOWN_HOST = 10000203;
    public static final int SSL_FAILED = 10000204;
    public static final int PROTOCOL_ERROR = 10000205;

    /**
     * The first matching type wins; for example a SocketTimeoutException gives 10000202, and any
     * other exception, or null (instanceof is false for null), falls through to 10000000.
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof SSLException) {
            return SSL_FAILED;
        }
        if (e instanceof ProtocolException) {
            return PROTOCOL_ERROR;
        }
        return UNKNOWN;
    }
}
