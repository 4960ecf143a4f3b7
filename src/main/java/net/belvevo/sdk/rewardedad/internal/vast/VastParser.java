/*
 * Turns a VAST XML document, given as a string or fetched from a URL, into a VastAd and reports
 * the outcome to the Listener by posting onto the main looper. parseDocument is the hub. It
 * requires an Ad and a version from 2 to 4 on the root, lets parseAd choose the InLine or Wrapper
 * path, and merges the new level's data with what earlier wrapper levels gathered. It then either
 * follows the wrapper's VASTAdTagURI through parseRecursively or validates the merged result into
 * a VastAd. wrapperCount is instance state shared along the chain of wrapper fetches, and it
 * drives both the wrapper limit and the choice of no-ad error code.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastCompanionAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastCreative;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastLinear;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastNonLinearAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastViewableImpression;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class VastParser {

    private static final String TAG = "VastParser";

    /**
     * parseRecursively compares wrapperCount against this value with ==, so a chain can fetch at
     * most five wrapper documents after the first one before VAST_ERROR_WRAPPER_LIMIT_REACHED is
     * reported.
     */
    private static final int VAST_WRAPPER_LIMIT = 5;

    /**
     * The version bounds are inclusive: "2.0" and "4" are accepted, while "4.1" parses to 4.1,
     * which exceeds 4, and is rejected as unsupported.
     */
    private static final float MIN_SUPPORT_VERSION = 2f;
    private static final float MAX_SUPPORT_VERSION = 4f;
    /**
     * From this version on, parseCreatives marks any creative without a UniversalAdId as a schema
     * error.
     */
    private static final float HAS_UNIVERSAL_AD_ID_VERSION = 4f;

    /**
     * The listener is read inside the posted runnables, not when they are posted, so it must be
     * set before the main looper runs them; if it is null at that point, the result is dropped.
     */
    @Nullable
    private Listener mListener;

    /**
     * Counts wrapper documents this instance has received. A non-zero value changes a missing Ad
     * into VAST_ERROR_NO_RESPONSE_AFTER_ONE_OR_MORE_WRAPPER, and reaching VAST_WRAPPER_LIMIT stops
     * further fetches.
     */
    private int wrapperCount = 0;

    @NonNull
    private final ConsoleLogger logger;

    public VastParser(@NonNull ConsoleLogger logger) {
        this.logger = logger;
    }

    /**
     * The first creative without an error becomes the result, and every later error-free creative
     * is merged into that same object. For example, [A(error), B, C] returns B after B.merge(C).
     * It returns null when the list is empty or every creative has an error.
     */
    private VastCreative mergeCreatives(List<VastCreative> creatives) {
        VastCreative creative = null;

        for (VastCreative c : creatives) {
            if (c.errorCode.isError) {
                continue;
            }

            if (creative == null) {
                creative = c;
            } else {
                creative.merge(c);
            }
        }

        return creative;
    }

    /**
     * Posts the error on main thread.
     *
     * @param vastAd   VastAd to notify main thread about
     * @param errorCode the error code
     */
    private void notifyErrorOnMainThread(@Nullable final VastAd vastAd, final ErrorContainer.Code errorCode) {
        // vastAd is null only for failures that happen before any document exists, such as a
        // failed ad server fetch or unparseable XML in parseVast.
        if (vastAd != null) {
            vastAd.errorCode = errorCode;
        }

        // The container is built before posting so the runnable captures one final value.
        final ErrorContainer error = new ErrorContainer(errorCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.vastParserFailedToParse(vastAd, error);
                }
            }
        });
    }

    /**
     * parseAd
     *
     * @param adNode Ad Node
     * @param intermediate Intermediate
     */
    private void parseAd(Element adNode, VastIntermediate intermediate) {
        // Only direct children are scanned; if InLine or Wrapper appears more than once, the last
        // occurrence is kept.
        final NodeList nodes = adNode.getChildNodes();
        Node inLineNode = null;
        Node wrapperNode = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            switch (node.getNodeName()) {
                case "InLine":
                    inLineNode = node;
                    break;
                case "Wrapper":
                    wrapperNode = node;
                    break;
                default:
                    break;
            }
        }

        // Exactly one of InLine or Wrapper must exist. Both or neither only sets the error code
        // here, and parseDocument reports it after the merge.
        if ((inLineNode != null && wrapperNode != null) || (inLineNode == null && wrapperNode == null)) {
            logger.prod().w(TAG, "Invalid Schema: Either InLine or Wrapper is required, " +
                    "two are not permitted.");
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
            return;
        }

        if (wrapperNode != null) {
            logger.devel().d(TAG, "process Wrapper");
            parseWrapper((Element) wrapperNode, intermediate);
            return;
        }

        logger.devel().d(TAG, "process InLine");
        parseInLine((Element) inLineNode, intermediate);
    }

    /**
     * Parses document
     *
     * @param document    Document to parse
     * @param intermediate VastIntermediate
     */
    private void parseDocument(Document document,
                                    VastIntermediate intermediate) {
        // documentToString can return null when serialization fails, and that null is what gets
        // logged.
        logger.prod().d(TAG, documentToString(document));
        // Each document gets its own intermediate; data from earlier wrapper levels arrives in the
        // parameter and is combined at the merge below.
        VastIntermediate newIntermediate = new VastIntermediate();

        final Element root = document.getDocumentElement();
        final NodeList nodes = root.getChildNodes();
        Node adNode = null;
        // Only the root's direct children count. The last Ad wins if there are several, and the
        // text of every top-level Error is collected as a no-ad error URL.
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            switch (node.getNodeName()) {
                case "Ad":
                    adNode = node;
                    break;
                case "Error":
                    newIntermediate.noAdErrors.add(node.getTextContent());
                    break;
                default:
                    break;
            }
        }

        if (adNode == null) {
            logger.devel().w(TAG, "no Ad");
            // A missing Ad in the first document is VAST_ERROR_NO_AD; after at least one wrapper
            // it becomes the wrapper-specific code instead.
            newIntermediate.errorCode = wrapperCount == 0 ?
                    ErrorContainer.Code.VAST_ERROR_NO_AD :
                    ErrorContainer.Code.VAST_ERROR_NO_RESPONSE_AFTER_ONE_OR_MORE_WRAPPER;
            notifyErrorOnMainThread(newIntermediate.convertToVastAdOnError(), newIntermediate.errorCode);
            return;
        }

        final Float versionFloat = Utils.tryParseFloat(root.getAttribute("version"));
        // A null result from tryParseFloat is treated the same as an out-of-range version.
        if (versionFloat == null || versionFloat < MIN_SUPPORT_VERSION || versionFloat > MAX_SUPPORT_VERSION) {
            logger.prod().w(TAG, "Unsupported VAST version: " +
                    (versionFloat == null ? "empty" : versionFloat));
            // The error code is passed directly rather than stored on newIntermediate first;
            // notifyErrorOnMainThread still writes it onto the converted VastAd.
            notifyErrorOnMainThread(newIntermediate.convertToVastAdOnError(),
                    ErrorContainer.Code.VAST_ERROR_UNSUPPORTED_VERSION);
            return;
        }

        // The version must be set before parseAd, because the InLine and Wrapper parsers pass it
        // to parseCreatives for the UniversalAdId rule.
        newIntermediate.version = versionFloat;

        parseAd((Element) adNode, newIntermediate);

        // From here on, the merged result carries errors and the next wrapper URI, not
        // newIntermediate.
        final VastIntermediate mergedIntermediate = newIntermediate.merge(intermediate);

        if (mergedIntermediate.errorCode.isError) {
            notifyErrorOnMainThread(mergedIntermediate.convertToVastAdOnError(), mergedIntermediate.errorCode);
            return;
        }

        // A non-null wrapper URI continues the chain. parseRecursively fetches asynchronously, so
        // this call returns before the next document is parsed.
        if (mergedIntermediate.wrapperUri != null) {
            parseRecursively(mergedIntermediate.wrapperUri, mergedIntermediate);
        } else {
            // validate can still fail when every collected creative carries an error, which turns
            // the result into VAST_ERROR_NO_AD.
            final VastAd vastAd = validate(mergedIntermediate);
            if (vastAd.errorCode.isError) {
                notifyErrorOnMainThread(vastAd, vastAd.errorCode);
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.vastParserParsedSuccessfully(vastAd);
                    }
                }
            });
        }

    }

    /**
     * Fills the intermediate from an InLine element. Any schema problem only sets the error code
     * and returns early, leaving data collected so far in place.
     */
    private void parseInLine(Element inLineNode, VastIntermediate intermediate) {
        final NodeList inLineChildren = inLineNode.getChildNodes();
        Node creativesNode = null;
        Node extensionsNode = null;

        // Error and Impression texts are appended across all occurrences, whereas a later
        // ViewableImpression replaces an earlier one.
        for (int i = 0; i < inLineChildren.getLength(); i++) {
            Node node = inLineChildren.item(i);
            switch (node.getNodeName()) {
                case "Error":
                    intermediate.errors.add(node.getTextContent());
                    break;
                case "Impression":
                    intermediate.impressions.add(node.getTextContent());
                    break;
                case "ViewableImpression":
                    intermediate.viewableImpression = new VastViewableImpression((Element) node);
                    break;
                case "Creatives":
                    // A second Creatives block stops parsing at once with a schema error; later
                    // children are not read.
                    if (creativesNode != null) {
                        logger.prod().w(TAG, "Invalid Schema: many Creatives");
                        intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                        return;
                    }
                    creativesNode = node;
                    break;
                case "Extensions":
                    if (extensionsNode != null) {
                        logger.prod().w(TAG, "Invalid Schema: many Extensions");
                        intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                        return;
                    }
                    extensionsNode = node;
                    break;
                default:
                    break;
            }
        }

        if (extensionsNode != null) {
            // getElementsByTagName matches all descendants, not only direct children of
            // Extensions.
            intermediate.extensions = ((Element) extensionsNode).getElementsByTagName("Extension");
        }

        // Unlike a Wrapper, an InLine must contain Creatives.
        if (creativesNode == null) {
            logger.prod().w(TAG, "Invalid Schema: no Creatives");
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
            return;
        }

        final NodeList creativesChildren = ((Element) creativesNode).getElementsByTagName("Creative");
        // Passing false applies the full Linear checks (MediaFile, supported media, ClickThrough).
        final List<VastCreative> creatives = parseCreatives(intermediate.version, creativesChildren, false);
        // parseCreatives adds every Creative element before checking it, so this list is empty
        // only when Creatives holds no Creative element at all. Creatives with errors are still
        // added here and are filtered later in mergeCreatives.
        if (creatives.isEmpty()) {
            logger.prod().w(TAG, "Invalid Schema: no Creative");
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
            return;
        }

        intermediate.creatives.addAll(creatives);
    }

    /**
     * Parses wrapper
     *
     * @param wrapperNode  Wrapper Node
     * @param intermediate VastIntermediate
     */
    private void parseWrapper(Element wrapperNode, VastIntermediate intermediate) {
        // Mirrors parseInLine, but also requires VASTAdTagURI and treats Creatives as optional.
        final NodeList wrapperChildren = wrapperNode.getChildNodes();
        Node wrapperUriNode = null;
        Node creativesNode = null;
        Node extensionsNode = null;

        for (int i = 0; i < wrapperChildren.getLength(); i++) {
            Node node = wrapperChildren.item(i);
            switch (node.getNodeName()) {
                case "Error":
                    intermediate.errors.add(node.getTextContent());
                    break;
                case "Impression":
                    intermediate.impressions.add(node.getTextContent());
                    break;
                case "ViewableImpression":
                    intermediate.viewableImpression = new VastViewableImpression((Element) node);
                    break;
                case "VASTAdTagURI":
                    // If VASTAdTagURI appears more than once, the last one wins.
                    wrapperUriNode = node;
                    break;
                case "Creatives":
                    if (creativesNode != null) {
                        logger.prod().w(TAG, "Invalid Schema: many Creatives");
                        intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                        return;
                    }
                    creativesNode = node;
                    break;
                case "Extensions":
                    if (extensionsNode != null) {
                        logger.prod().w(TAG, "Invalid Schema: many Extensions");
                        intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                        return;
                    }
                    extensionsNode = node;
                    break;
                default:
                    break;
            }
        }

        if (wrapperUriNode == null) {
            logger.prod().w(TAG, "Invalid Schema: no VASTAdTagURI");
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
            return;
        }

        // parseDocument sees this non-null URI after the merge and fetches the next document from
        // it.
        intermediate.wrapperUri = wrapperUriNode.getTextContent();

        if (extensionsNode != null) {
            intermediate.extensions = ((Element) extensionsNode).getElementsByTagName("Extension");
        }

        if (creativesNode == null) {
            // optionally creatives
            logger.prod().d(TAG, "no Creatives, but OK");
            return;
        }

        NodeList creativesChildren = ((Element) creativesNode).getElementsByTagName("Creative");
        // Passing true makes parseCreatives accept each Linear without media or ClickThrough
        // checks.
        List<VastCreative> creatives = parseCreatives(intermediate.version, creativesChildren, true);
        if (creatives.isEmpty()) {
            logger.prod().w(TAG, "Invalid Schema: no Creative");
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
            return;
        }

        intermediate.creatives.addAll(creatives);
    }

    /**
     * Each Creative element is added to the result before it is checked, and problems are recorded
     * on that creative's errorCode rather than thrown. The first problem ends the loop, whether by
     * break or return, so creatives after it are never parsed.
     */
    @VisibleForTesting
    public List<VastCreative> parseCreatives(float version, NodeList creativesChildren, boolean isWrapper) {
        final ArrayList<VastCreative> creatives = new ArrayList<>();

        if (creativesChildren.getLength() == 0) {
            return creatives;
        }

        for (int i = 0; i < creativesChildren.getLength(); i++) {
            final Element creativeNode = (Element) creativesChildren.item(i);
            final VastCreative creative = new VastCreative(creativeNode);
            creatives.add(creative);

            // With version 4 or higher, a creative lacking a UniversalAdId is marked as an error,
            // and no later creatives are read.
            if (version >= HAS_UNIVERSAL_AD_ID_VERSION) {
                if (creative.universalAdId == null) {
                    creative.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                    break;
                }
            }

            final NodeList creativeChildren = creativeNode.getChildNodes();
            Node linearNode = null;
            Node nonLinearNode = null;
            Node companionNode = null;

            boolean error = false;
            // Only direct children are examined. A second Linear, NonLinearAds or CompanionAds
            // element marks the creative invalid.
            for (int j = 0; j < creativeChildren.getLength(); j++) {
                Node node = creativeChildren.item(j);

                switch (node.getNodeName()) {
                    case "Linear":
                        if (linearNode != null) {
                            error = true;
                            // This break leaves only the switch; the check below it is what exits
                            // the child loop.
                            break;
                        }
                        linearNode = node;
                        break;
                    case "NonLinearAds":
                        if (nonLinearNode != null) {
                            error = true;
                            break;
                        }
                        nonLinearNode = node;
                        break;
                    case "CompanionAds":
                        if (companionNode != null) {
                            error = true;
                            break;
                        }
                        companionNode = node;
                        break;
                    default:
                        break;
                }

                if (error) {
                    break;
                }
            }

            if (error) {
                creative.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                break;
            }

            if (linearNode != null && creative.linear == null) {
                final VastLinear linear = new VastLinear((Element) linearNode);
                if (isWrapper) {
                    // Wrapper creatives take the linear as-is and skip the remaining checks.
                    creative.linear = linear;
                    // continue also skips the NonLinearAds and CompanionAds handling below for
                    // this wrapper creative.
                    continue;
                }

                // An undetermined duration is only logged; it does not fail the creative.
                if (!linear.isDurationDetermined()) {
                    logger.prod().w(TAG, "Invalid Schema: Duration is not determined");
                }

                if (!linear.hasMediaFiles) {
                    logger.prod().w(TAG, "Invalid Schema: no MediaFile");
                    creative.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                    return creatives;
                }

                // MediaFiles can exist yet all be unusable. That case gets its own error code
                // rather than the schema error.
                if (linear.progressiveMediaFiles.isEmpty() &&
                        linear.streamingMediaFiles.isEmpty()) {
                    logger.prod().w(TAG, "Failed to find supported media file");
                    creative.errorCode = ErrorContainer.Code.VAST_ERROR_FAILED_TO_FIND_SUPPORTED_MEDIA_FILE;
                    return creatives;
                }

                if (linear.clickThroughUri == null) {
                    logger.prod().w(TAG, "Invalid Schema: no ClickThrough");
                    creative.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                    return creatives;
                }

                creative.linear = linear;
            }

            // An empty NonLinearAds element is ignored instead of being treated as an error.
            if (nonLinearNode != null && nonLinearNode.hasChildNodes()) {
                NodeList nonLinearAdsChildren = ((Element) nonLinearNode).getElementsByTagName("NonLinear");
                for (int j = 0; j < nonLinearAdsChildren.getLength(); j++) {
                    Element nonLinear = (Element) nonLinearAdsChildren.item(j);
                    creative.nonLinearAds.add(new VastNonLinearAd(nonLinear));
                }
            }

            if (companionNode != null) {
                NodeList companionChildren = ((Element) companionNode).getElementsByTagName("Companion");
                // CompanionAds, unlike NonLinearAds, must contain at least one Companion element.
                if (companionChildren.getLength() == 0) {
                    logger.prod().w(TAG, "Invalid Schema: no Companion, although CompanionAds exists");
                    creative.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                    return creatives;
                }

                for (int j = 0; j < companionChildren.getLength(); j++) {
                    Element companion = (Element) companionChildren.item(j);
                    creative.companionAds.add(new VastCompanionAd(companion));
                }
            }
        }

        return creatives;
    }

    @Nullable
    private static String documentToString(@NonNull Document document) {
        DOMSource domSource = new DOMSource(document);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = null;

        try {
            transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This output property sets the indent width to two spaces on transformers that honor
            // the xml.apache.org/xslt key.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(domSource, result);
            return writer.toString();
        } catch (TransformerException ignored) {
        }

        return null;
    }

    /**
     * The intermediate passed in is the merged state of all levels so far; each fetched document
     * is merged onto it again in parseDocument.
     */
    private void parseRecursively(String url, final VastIntermediate intermediate) {
        // The limit is checked before fetching, so the sixth wrapper URI in a chain is reported as
        // an error without any network request.
        if (wrapperCount == VAST_WRAPPER_LIMIT) {
            logger.prod().w(TAG, "Wrapper limit reached");
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_WRAPPER_LIMIT_REACHED;
            notifyErrorOnMainThread(intermediate.convertToVastAdOnError(), intermediate.errorCode);
            return;
        }

        XMLParser parser = new XMLParser();
        parser.parseURL(url, new XMLParser.ParseURLCallback() {
            @Override
            public void parsedSuccessfully(Document document) {
                // The count is raised before parsing, so a missing Ad in this document is reported
                // with the after-wrapper error code.
                wrapperCount++;
                parseDocument(document, intermediate);
            }

            @Override
            public void failedToParse(int type, Throwable throwable) {
                // GENERAL_WRAPPER_ERROR is the fallback; a timeout or a parse failure replaces it
                // with a more specific code.
                intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_GENERAL_WRAPPER_ERROR;

                if (type == XMLParser.ParseURLCallback.ERROR_TIMEOUT) {
                    intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_WRAPPER_TIMEOUT;
                } else if (type == XMLParser.ParseURLCallback.ERROR_PARSING) {
                    intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_SCHEMA_VALIDATION_ERROR;
                }

                logger.prod().w(TAG, String.format(Locale.ROOT,
                        "Wrapper error: %d, %s", type, throwable));
                notifyErrorOnMainThread(intermediate.convertToVastAdOnError(), intermediate.errorCode);
            }
        });
    }

    /**
     * Merges the error-free creatives into one and converts the intermediate into a VastAd; when
     * none remains, the result is an error VastAd with VAST_ERROR_NO_AD.
     */
    private VastAd validate(VastIntermediate intermediate) {
        VastCreative creative = mergeCreatives(intermediate.creatives);

        VastAd vastAd;
        if (creative != null) {
            vastAd = intermediate.convertToVastAd(creative);
        } else {
            intermediate.errorCode = ErrorContainer.Code.VAST_ERROR_NO_AD;
            vastAd = intermediate.convertToVastAdOnError();
        }
        return vastAd;
    }

    /**
     * Parses url
     *
     * @param url Url to parse
     */
    public void parseURL(String url) {
        XMLParser parser = new XMLParser();
        parser.parseURL(url, new XMLParser.ParseURLCallback() {
            @Override
            public void parsedSuccessfully(Document document) {
                parseDocument(document, new VastIntermediate());
            }

            @Override
            public void failedToParse(int type, Throwable throwable) {
                logger.prod().w(TAG, String.format(java.util.Locale.getDefault(),
                        "AdServer error: %d, %s", type, throwable));
                notifyErrorOnMainThread(null, ErrorContainer.Code.VAST_ERROR_COULD_NOT_GET_VAST_FROM_AD_SERVER);
            }
        });
    }

    /**
     * Parses vast
     *
     * @param vast Vast to parse
     */
    public void parseVast(String vast) {
        XMLParser parser = new XMLParser();
        Document document;

        try {
            // Parsing happens synchronously on the caller's thread, and so does the parseDocument
            // call below; only the listener callbacks are moved to the main looper.
            document = parser.parse(vast);
        } catch (IOException | XmlPullParserException | ParserConfigurationException e) {
            logger.prod().w(TAG, e.toString());
            notifyErrorOnMainThread(null, ErrorContainer.Code.VAST_ERROR_XML_PARSING_ERROR);
            return;
        }

        parseDocument(document, new VastIntermediate());
    }

    @VisibleForTesting
    @Nullable
    public Listener getListener() {
        return mListener;
    }

    /**
     * Sets listener
     *
     * @param listener Listener to set
     */
    public void setListener(@Nullable Listener listener) {
        this.mListener = listener;
    }

    /**
     * Both callbacks are delivered through Handler posts on the main looper. A failure may carry a
     * partly filled VastAd whose errorCode matches the container.
     */
    public interface Listener {
        /**
         * vastParserParsedSuccessfully
         *
         * @param vastAd VastAd
         */
        void vastParserParsedSuccessfully(VastAd vastAd);

        /**
         * vastParserFailedToParse
         *
         * @param vastAd VastAd
         * @param errorContainer ErrorContainer
         */
        void vastParserFailedToParse(@Nullable VastAd vastAd, ErrorContainer errorContainer);
    }
}
