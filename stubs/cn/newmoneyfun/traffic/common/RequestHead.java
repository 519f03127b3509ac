// Stand-in for the traffic client's request head: business name, time stamp and extra pairs. Not the real library.
package cn.newmoneyfun.traffic.common;

import java.util.Map;

public class RequestHead {
    private String biz;
    private String ts;
    private Map<String, String> ps;

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public Map<String, String> getPs() {
        return ps;
    }

    public void setPs(Map<String, String> ps) {
        this.ps = ps;
    }
}
