/*
 * Callback contract with three notifications about a source object: a plain update, a state
 * change, and a state change carrying a message string.
 */
package app.listener;

public interface StateListener
{
    void onUpdate(com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2 source, int i);
    void onStateChanged(com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2 source, int i);
    void onStateChangedWithMessage(com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2 source, int i, String str);
}
