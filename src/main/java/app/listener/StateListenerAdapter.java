/*
 * Abstract base that turns onUpdate into a no-op, so subclasses implement only the two
 * state-change callbacks.
 */
package app.listener;

public abstract class StateListenerAdapter implements StateListener
{

    @Override
    public void onUpdate(com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2 source, int i)
    {
    }
}
