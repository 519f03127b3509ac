// Stand-in for the traffic client's decrypted answer. Not the real library.
package cn.newmoneyfun.traffic.client;

import cn.newmoneyfun.traffic.common.ResponseHeadClient;

public class ResponseModelClient {
    private final ResponseHeadClient head;
    private final String body;

    public ResponseModelClient(ResponseHeadClient head, String body) {
        this.head = head;
        this.body = body;
    }

    public ResponseHeadClient getHead() {
        return head;
    }

    public String getBody() {
        return body;
    }
}
