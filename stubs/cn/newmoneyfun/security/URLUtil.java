// Stand-in for the traffic client's URL helper. Not the real library.
package cn.newmoneyfun.security;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {
    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset);
    }
}
