/*
 * Holds a parsed server reply: status code, two message fields, a typed payload and the raw JSON.
 * The code starts at -1, so a reply that never sets it is not a success.
 */
package com.elnoro.guanjia.base.network;

public class APIResponse<T> {
    private static final int STATE_SUCCESS = 0;//状态码 成功
    public String msg;
    public int code=-1;
    public String message;
    public T data;
    public String json;//存储原始json数据

    public boolean isSuccess() {
        return  code== STATE_SUCCESS;
    }

    @Override
    public String toString() {
        return "APIResponse{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
