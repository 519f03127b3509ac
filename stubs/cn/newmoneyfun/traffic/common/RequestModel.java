// Stand-in for the traffic client's request: a head and a DES-encrypted body. Not the real library.
package cn.newmoneyfun.traffic.common;

public class RequestModel {
    private RequestHead head;
    private String body;

    public RequestHead getHead() {
        return head;
    }

    public void setHead(RequestHead head) {
        this.head = head;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
