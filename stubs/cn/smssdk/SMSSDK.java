// Stand-in for the SMS SDK: issues a random code per phone, logs it (tag SMSSDK) instead of texting it, and checks it. Not the real library.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_ERROR = 1;
    public static boolean askPermissionOnReadContact;
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void setAskPermisionOnReadContact(boolean ask) {
        askPermissionOnReadContact = ask;
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * The template and zone are ignored here and the code is keyed by phone alone, whereas the
     * real SDK texts the number within the given zone.
     */
    public static void getVerificationCode(String template, String zone, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(phone, code);
        Log.i("SMSSDK", "code for " + phone + ": " + code);
        send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        if (code != null && CODES.remove(phone, code)) {
            send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("验证码错误"));
        }
    }

    private static void send(int event, int result, Object data) {
        new Thread(() -> {
            for (EventHandler h : HANDLERS) {
                h.afterEvent(event, result, data);
            }
        }).start();
    }
}
