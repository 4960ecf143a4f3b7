/*
 * Keeps one shared registry that maps event names to lists of receivers, each pairing an activity
 * with a reflected method. addReceiver files each receiver under "singleTapBack". dispatch calls
 * every receiver listed under a given name, and removeReceivers drops those belonging to one
 * activity. The map is created in the static initializer before the instance is published.
 */
package jp.co.ixvomex.solitaire.util;

import android.view.KeyEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

/**
 * アプリ内通知センタ
 */
public class MyNotificationCenter
{
    public static class Receiver
    {
        public PlaySolitaireActivity activity;
        public Method method;
    }

    public static final MyNotificationCenter instance;
    static {
        MyNotificationCenter center = new MyNotificationCenter();
        center.listeners = new HashMap();
        instance = center;
    }

    // レシーバーの追加
    public final void addReceiver(PlaySolitaireActivity activity, Method method) {
        Receiver receiver = new Receiver();
        receiver.activity = activity;
        receiver.method = method;
        // The event name is fixed here whatever method is passed, so these receivers are reached
        // only by dispatch("singleTapBack").
        ArrayList receivers = (ArrayList) listeners.get("singleTapBack");
        if (receivers == null) {
            receivers = new ArrayList();
            listeners.put("singleTapBack", receivers);
        }
        receivers.add(receiver);
    }

    // 通知
    public final void dispatch(String eventName) {
        ArrayList receivers = (ArrayList) listeners.get(eventName);
        if (receivers != null) {
            for (Iterator it = receivers.iterator(); it.hasNext();) {
                Receiver receiver = (Receiver) it.next();
                try {
                    // The method gets one null argument, so it must take exactly one
                    // reference-type parameter; failures are printed and the loop goes on to the
                    // next receiver.
                    receiver.method.invoke(receiver.activity, new Object[]{null});
                } catch (IllegalArgumentException ite) {
                    ite.printStackTrace();
                } catch (IllegalAccessException iae) {
                    iae.printStackTrace();
                } catch (InvocationTargetException ite) {
                    ite.printStackTrace();
                }
            }
        }
    }

    // レシーバーの削除
    public final void removeReceivers(KeyEvent.Callback activity) {
        Collection arrayLists = this.listeners.values();
        ArrayList pruned = new ArrayList();
        // Matches are collected first and removed afterwards, since removing from a list while
        // iterating it throws ConcurrentModificationException; emptied lists stay in the map.
        for (Iterator it = arrayLists.iterator(); it.hasNext();) {
            ArrayList receivers = (ArrayList) it.next();
            for (Iterator it2 = receivers.iterator(); it2.hasNext();) {
                Receiver receiver = (Receiver) it2.next();
                if (receiver.activity == activity) {
                    pruned.add(receiver);
                }
            }
            for (Iterator it3 = pruned.iterator(); it3.hasNext();) {
                Receiver receiver2 = (Receiver) it3.next();
                receivers.remove(receiver2);
            }
            pruned.clear();
        }
    }

    public HashMap listeners;

}
