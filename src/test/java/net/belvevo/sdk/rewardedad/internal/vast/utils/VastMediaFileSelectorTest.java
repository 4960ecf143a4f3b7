/*
 * Builds one VastMediaFile from a parsed MediaFile element of type video/x-flv. It checks that
 * VastMediaFileSelector picks nothing when no candidate has a supported type.
 */
package net.belvevo.sdk.rewardedad.internal.vast.utils;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class VastMediaFileSelectorTest {
    @Test
    public void noFileOfASupportedTypeSelectsNothing() throws Exception {
        String xml = "<MediaFile type=\"video/x-flv\" width=\"320\" height=\"480\">http://127.0.0.1/v.flv</MediaFile>";
        // VastMediaFile reads an org.w3c.dom Element, so the snippet is parsed and its root
        // element taken.
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        // The only candidate is unsupported, so null is expected instead of a fallback.
        assertNull(new VastMediaFileSelector().selectMediaFile(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new VastMediaFile(element))));
    }
}
