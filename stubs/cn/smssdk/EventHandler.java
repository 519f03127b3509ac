// Stand-in for the SMS SDK's event callback. Not the real library.
package cn.smssdk;

public class EventHandler {
    /** Called on a worker thread. */
    public void afterEvent(int event, int result, Object data) {
    }
}
