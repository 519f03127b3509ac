// Stand-in for the traffic library's shared code: DES/CBC keyed by the request's ts, and the server side of the exchange. Not the real library.
package cn.newmoneyfun.traffic.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TrafficCodec {
    public static String encrypt(String ts, String text) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, ts, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String ts, String base64) throws GeneralSecurityException {
        return new String(des(Cipher.DECRYPT_MODE, ts, Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] des(int mode, String ts, byte[] data) throws GeneralSecurityException {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(ts.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(h, 8), "DES"), new IvParameterSpec(Arrays.copyOfRange(h, 8, 16)));
        return c.doFinal(data);
    }

    /** Server side: a request's JSON text -> the model with its body decrypted to the caller's json. */
    public static RequestModel readRequest(String text) throws GeneralSecurityException {
        RequestModel r = JSON.parseObject(text, RequestModel.class);
        r.setBody(decrypt(r.getHead().getTs(), r.getBody()));
        return r;
    }

    /** Server side: the answer text for the request with this ts; body is json text or null. */
    public static String answer(String ts, int code, String message, String body) throws GeneralSecurityException {
        JSONObject o = new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("body", body);
        return encrypt(ts, ts + "\n" + o.toJSONString());
    }
}
