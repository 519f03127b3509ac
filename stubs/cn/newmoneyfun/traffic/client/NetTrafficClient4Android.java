// Stand-in for the traffic client: builds DES requests and checks and decrypts answers (see TrafficCodec). Not the real library.
package cn.newmoneyfun.traffic.client;

import cn.newmoneyfun.traffic.common.PsMap;
import cn.newmoneyfun.traffic.common.RequestHead;
import cn.newmoneyfun.traffic.common.RequestModel;
import cn.newmoneyfun.traffic.common.ResponseHeadClient;
import cn.newmoneyfun.traffic.common.TrafficCodec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class NetTrafficClient4Android {
    private static final AtomicLong SEQ = new AtomicLong();

    public static RequestModel buildByDES(String biz, String json, String rsaKey, PsMap ps) throws Exception {
        RequestHead head = new RequestHead();
        head.setBiz(biz);
        head.setTs(System.currentTimeMillis() + "-" + SEQ.incrementAndGet());
        head.setPs(ps);
        RequestModel r = new RequestModel();
        r.setHead(head);
        r.setBody(TrafficCodec.encrypt(head.getTs(), json));
        return r;
    }

    public static ResponseModelClient analyseResponse(String ts, String text, String rsaKey) throws Exception {
        String plain = TrafficCodec.decrypt(ts, text.trim());
        if (!plain.startsWith(ts + "\n")) throw new SecurityException("answer not for this request");
        JSONObject o = JSON.parseObject(plain.substring(ts.length() + 1));
        return new ResponseModelClient(new ResponseHeadClient(o.getIntValue("code"), o.getString("message")), o.getString("body"));
    }
}
