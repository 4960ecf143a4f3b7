/*
 * Collects viewability URIs from a VAST viewable-impression element into three lists: viewable,
 * not viewable and undetermined. The constructor creates the lists and then fills each one from
 * matching descendants. merge adds another instance's lists to these.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import java.util.List;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VastViewableImpression {

    public List<String> viewables;
    public List<String> notViewables;
    public List<String> viewUndetermineds;

    private VastViewableImpression() {
    }

    /**
     * Appends rather than replaces: the text of every descendant named nodeName goes onto target
     * in document order, so target must already exist.
     */
    private void populateUris(Element element, String nodeName, List<String> target) {
        NodeList viewables = element.getElementsByTagName(nodeName);
        for (int i = 0; i < viewables.getLength(); i++) {
            target.add(viewables.item(i).getTextContent());
        }
    }

    /**
     * Each of the three lists is combined with its counterpart in other through Utils.mergeLists
     * and reassigned. Returns this.
     */
    public VastViewableImpression merge(VastViewableImpression other) {
        Utils<String> utils = new Utils<String>();
        this.viewables = utils.mergeLists(this.viewables, other.viewables);
        this.notViewables = utils.mergeLists(this.notViewables, other.notViewables);
        this.viewUndetermineds = utils.mergeLists(this.viewUndetermineds, other.viewUndetermineds);

        return this;
    }

    public VastViewableImpression(Element element) {
        this.viewables = new java.util.ArrayList<String>();
        this.notViewables = new java.util.ArrayList<String>();
        this.viewUndetermineds = new java.util.ArrayList<String>();

        populateUris(element, "Viewable", this.viewables);
        populateUris(element, "NotViewable", this.notViewables);
        populateUris(element, "ViewUndetermined", this.viewUndetermineds);
    }
}
