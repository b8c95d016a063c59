package com.valravia.android.base.exceptions;

import android.content.Context;

import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.android.base.R;
import com.valravia.android.base.network.NetworkConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * A failed request. code is the server's envelope code, the HTTP status, or
 * NetworkConfig.CODE_REQUEST_Exception_Local when no answer came back.
 */
public class NetworkException extends Exception {

    private int code;
    private String message;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public NetworkException(Throwable cause) {
        super(cause);
        // Only an HttpException brings its status. Any other cause, null included, counts as a
        // local failure with no server answer.
        if (cause instanceof HttpException) {
            code = ((HttpException) cause).getCode();
        } else {
            code = NetworkConfig.CODE_REQUEST_Exception_Local;
        }
        message = cause != null ? cause.getMessage() : null;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * 将网络层的异常转换为用户可读的提示
     */
    public void setErrorMessage(Context context) {
        if (context == null) {
            return;
        }
        Throwable cause = getCause();
        // Walks the cause chain to the first IOException, so a wrapped timeout is still found.
        while (cause != null && !(cause instanceof IOException)) {
            cause = cause.getCause();
        }
        // The timeout is tested first because SocketTimeoutException is itself an IOException. A
        // 5xx code replaces the message only when no I/O cause was found; other codes keep the
        // server's message.
        if (cause instanceof SocketTimeoutException) {
            message = context.getString(R.string.base_exception_timeout);
        } else if (cause != null) {
            message = context.getString(R.string.base_exception_network_error);
        } else if (code >= 500) {
            message = context.getString(R.string.msg_server_error);
        }
    }
}
