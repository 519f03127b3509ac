// Stand-in for the traffic client's extra head pairs. Not the real library.
package cn.newmoneyfun.traffic.common;

import java.util.LinkedHashMap;

public class PsMap extends LinkedHashMap<String, String> {
    public PsMap add(String key, String value) {
        put(key, value);
        return this;
    }
}
