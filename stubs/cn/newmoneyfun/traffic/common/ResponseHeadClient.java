// Stand-in for the traffic client's answer head. Not the real library.
package cn.newmoneyfun.traffic.common;

public class ResponseHeadClient {
    private final int code;
    private final String message;

    public ResponseHeadClient(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
