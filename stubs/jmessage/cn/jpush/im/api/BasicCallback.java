/* Stand-in for the JMessage SDK (no registry serves it): the answer to a call, 0 for success. */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
