/*
 * Callback that reacts when a tracking condition fires for an ad controller, with the branch fixed
 * by the kind given to the constructor. Kind 0 handles an impression: it reads the controller
 * state under a lock, then either reports an unexpected-state error or posts a render task to the
 * renderer's handler. Kind 1 sends the viewable-impression beacon and event. Any other kind sends
 * the beacon of the first condition event matching the given condition, then sends the target of
 * every condition beacon registered for it.
 */
package app.ad.state;

import admodel.AdInstanceSelection;

import app.events.AdCheckErrorType;
import app.events.AdCheckResult;
import app.events.AdRenderTask;
import app.events.AdRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tracking.ConditionBeacon;
import tracking.ConditionEvent;
import tracking.TrackingCondition;
import tracking.TrackingEvent;

public final class BeaconTracker
    implements com.five_corp.ad.internal.beacon.d_2
{
    /**
     * Chosen once at construction and switched on at every callback: 0 for impression, 1 for
     * viewable impression, any other value for the generic condition path.
     */
    public final int kind;
    public final com.five_corp.ad.a_2 ad;

    public BeaconTracker(com.five_corp.ad.a_2 adController, int i)
    {
        kind = i;
        ad = adController;
    }

    @Override
    public final void a(long l, TrackingCondition condition)
    {
        switch (kind)
        {
        case 0:
        {
            int i;
            com.five_corp.ad.a_2 ad1 = ad;
            // The state is read inside the controller's m monitor but acted on after the lock is
            // released.
            synchronized (ad1.m)
            {
                i = ad1.u;
            }
            // Only state 1 lets the impression go ahead. For states 2 and 3 the error message
            // names the state, for example "CurrentState: CLOSED" when the state is 2.
            if (i != 1)
            {
                String state;
                switch (i)
                {
                case 1:
                    state = "LOADED";
                    break;
                case 2:
                    state = "CLOSED";
                    break;
                case 3:
                    state = "ERROR";
                    break;
                default:
                    throw null;
                }
                ad1.c(0, new AdCheckResult(AdCheckErrorType.AD_CONTROLLER_UNEXPECTED_STATE_ON_IMPRESSION, (new StringBuilder("CurrentState: ")).append(state).toString(), null));
                return;
            } else
            {
                AdRenderer adrenderer = ad1.o;
                double d1 = ad1.t;
                // The render task is posted to the renderer's handler rather than run on this
                // thread, carrying the callback time, the controller's t value and the code 9.
                adrenderer.handler.post(new AdRenderTask(adrenderer, l, d1, 9));
                return;
            }
        }

        case 1:
        {
            com.five_corp.ad.a_2 ad2 = ad;
            AdRenderer adrenderer2 = ad2.o;
            // Code 14 is sent with the viewable condition of the selected ad rather than the
            // condition argument, and the event notification follows the beacon.
            adrenderer2.sendBeacon(14, l, ad2.t, adrenderer2.adSource.ad.viewable.condition, null);
            adrenderer2.notifyEvent(TrackingEvent.VIEWABLE_IMPRESSION);
            return;
        }

        default:
        {
            com.five_corp.ad.a_2 ad3 = ad;
            AdRenderer adrenderer1 = ad3.o;
            double d2 = ad3.t;
            List list = adrenderer1.adSource.ad.conditionEvents;
            // Only the first condition event whose condition equals the argument is used. With a
            // null list or no match, no event beacon is sent, but the condition beacons below are
            // still sent.
            ConditionEvent event = null;
            if (list != null)
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {
                    ConditionEvent candidate = (ConditionEvent)iterator.next();
                    if (condition.equals(candidate.condition))
                    {
                        event = candidate;
                        break;
                    }
                }
            }
            if (event != null)
            {
                adrenderer1.sendBeacon(event.eventCode, l, d2, condition, null);
            }
            AdInstanceSelection selection = adrenderer1.adSource.ad;
            List list1;
            // Unlike the event lookup, every matching condition beacon is collected, so two
            // entries sharing a target send that target twice.
            if (selection.conditionBeacons == null)
            {
                list1 = Collections.emptyList();
            } else
            {
                list1 = new ArrayList();
                Iterator iterator1 = selection.conditionBeacons.iterator();
                while (iterator1.hasNext())
                {
                    ConditionBeacon beacon = (ConditionBeacon)iterator1.next();
                    if (condition.equals(beacon.condition))
                    {
                        list1.add(beacon);
                    }
                }
            }
            for (Iterator iterator2 = list1.iterator(); iterator2.hasNext(); )
            {
                ConditionBeacon beacon1 = (ConditionBeacon)iterator2.next();
                adrenderer1.beaconClient.send(beacon1.target);
            }

            return;
        }
        }
    }
}
