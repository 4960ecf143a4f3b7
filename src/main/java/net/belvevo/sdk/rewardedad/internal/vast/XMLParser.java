/*
 * Builds a DOM Document by replaying XmlPullParser events into a new DocumentBuilder document,
 * from a string, a stream or a URL. parseURL runs ParseURLTask on the AsyncTask thread pool.
 * doInBackground fetches and parses; on success, onPostExecute hands over the document, and on any
 * throwable it cancels itself so that onCancelled maps the throwable to an error type for the
 * callback. The rebuilt tree keeps element names, attributes and non-blank trimmed text.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

    public static class ParseURLTask extends AsyncTask<String, Void, Document> {
        private final ParseURLCallback callback;
        private final XMLParser parser;

        /**
         * Written on the worker thread in doInBackground and read in onCancelled, which decides
         * the error type from its class.
         */
        private Throwable throwable;

        /**
         * Parse URL asynchronously.
         *
         * @param parser   The parser.
         * @param callback The callback when parsing is done.
         */
        public ParseURLTask(XMLParser parser, ParseURLCallback callback) {
            this.parser = parser;
            this.callback = callback;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            int type;

            // Both connect and read timeouts surface as SocketTimeoutException, so either one maps
            // to ERROR_TIMEOUT. A bad URL or an HTTP failure falls through to ERROR_GENERAL.
            if (throwable instanceof SocketTimeoutException) {
                type = ParseURLCallback.ERROR_TIMEOUT;
            } else if (throwable instanceof XmlPullParserException) {
                type = ParseURLCallback.ERROR_PARSING;
            } else {
                type = ParseURLCallback.ERROR_GENERAL;
            }

            callback.failedToParse(type, throwable);
        }

        @Override
        public Document doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            Document document;
            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(VAST_LOAD_CONNECT_TIMEOUT);
                urlConnection.setReadTimeout(VAST_LOAD_READ_TIMEOUT);
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.connect();

                document = parser.parse(urlConnection.getInputStream());
            } catch (Throwable e) {
                throwable = e;
                cancel(true);
                return null;
            } finally {
                // The disconnect runs only after parse has consumed the stream, because parse
                // returns inside the try block.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return document;
        }

        @Override
        public void onPostExecute(Document document) {
            super.onPostExecute(document);
            callback.parsedSuccessfully(document);
        }
    }

    /**
     * parseURL
     *
     * @param url String
     * @param callback ParseURLCallback
     */
    public void parseURL(String url, ParseURLCallback callback) {
        // THREAD_POOL_EXECUTOR lets several fetches run concurrently instead of queuing on
        // AsyncTask's serial default.
        new ParseURLTask(this, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Both values are in milliseconds: 2 × 1000 = 2000. The read timeout limits each blocking
     * read, not the whole download.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public static final int VAST_LOAD_CONNECT_TIMEOUT = 2 * 1000;

    @SuppressWarnings("FieldCanBeLocal")
    public static final int VAST_LOAD_READ_TIMEOUT = 2 * 1000;

    /**
     * parse
     *
     * @param inputStream inputStream
     * @return Document
     * @throws XmlPullParserException XmlPullParserException
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws IOException IOException
     */
    public Document parse(InputStream inputStream) throws XmlPullParserException,
            ParserConfigurationException, IOException {

        // Without an explicit encoding, the stream is decoded as UTF-8.
        return parse(inputStream, "UTF-8");
    }

    /**
     * parse
     *
     * @param inputStream inputStream
     * @param inputEncoding String
     * @return Document
     * @throws XmlPullParserException XmlPullParserException
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws IOException IOException
     */
    public Document parse(InputStream inputStream, String inputEncoding)
            throws XmlPullParserException, ParserConfigurationException, IOException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(inputStream, inputEncoding);
        return parse(xpp);
    }

    /**
     * parse
     *
     * @param data String
     * @return Document
     * @throws XmlPullParserException XmlPullParserException
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws IOException IOException
     */
    public Document parse(String data) throws XmlPullParserException,
            ParserConfigurationException, IOException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(data));
        return parse(xpp);
    }

    /**
     * parse
     *
     * @param parser XmlPullParser
     * @return Document
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws IOException IOException
     * @throws XmlPullParserException XmlPullParserException
     */
    public Document parse(XmlPullParser parser) throws ParserConfigurationException,
            IOException, XmlPullParserException {

        // currentNode is the insertion point: START_TAG appends a child and descends into it, and
        // END_TAG climbs back to the parent.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();

        Node currentNode = document;
        int eventType = parser.next();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    Element child = document.createElement(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        child.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }

                    currentNode.appendChild(child);
                    currentNode = child;
                    break;
                case XmlPullParser.END_TAG:
                    currentNode = currentNode.getParentNode();
                    break;
                case XmlPullParser.TEXT:
                    // Whitespace-only text is dropped. setTextContent replaces the node's existing
                    // children, so each non-blank text run overwrites what the element held
                    // before.
                    String text = parser.getText().trim();
                    if (text.length() > 0) {
                        currentNode.setTextContent(text);
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.END_DOCUMENT:
                default:
                    break;
            }

            eventType = parser.next();
        }

        // normalizeDocument runs after the tree is built, once, over the whole document.
        document.normalizeDocument();
        return document;
    }

    /**
     * The type passed to failedToParse is one of these constants, as chosen in
     * ParseURLTask.onCancelled from the class of the throwable.
     */
    public interface ParseURLCallback {
        /**
         * ERROR_TIMEOUT
         */
        int ERROR_TIMEOUT = 1;

        /**
         * ERROR_PARSING
         */
        int ERROR_PARSING = 2;

        /**
         * ERROR_GENERAL
         */
        int ERROR_GENERAL = 3;

        /**
         * parsedSuccessfully
         *
         * @param document Document
         */
        void parsedSuccessfully(Document document);

        /**
         * failedToParse
         *
         * @param throwable Throwable
         */
        void failedToParse(int type, Throwable throwable);
    }
}
