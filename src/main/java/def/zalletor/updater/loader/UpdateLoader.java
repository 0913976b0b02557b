/*
 * Background loader that downloads an XML update description and turns it into an UpdateMetadata,
 * caching the result between starts. The argument bundle supplies the URL, the installed version
 * code and whether the check was started by hand. loadInBackground runs loadMetadata, which
 * fetches the document through openConnection and reads it with XPath in parseMetadata; any
 * failure is logged and yields null. The result returns through deliverResult to publishResult,
 * which caches it so onStartLoading can hand it out again without another network call, while
 * onReset clears the cache.
 */
package def.zalletor.updater.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.melvilin.data.ApiConfig;

import def.zalletor.updater.loader.UpdateMetadata.Download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateLoader extends android.support.v4.content.AsyncTaskLoader {

    /**
     * Bundle keys the caller must use when building the arguments passed to the constructor.
     */
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_VERSION = "KEY_VERSION";
    private static final String KEY_ISMANUAL = "KEY_ISMANUAL";
    private UpdateMetadata metadata;
    /**
     * Installed version; only update elements with a higher versionCode attribute are counted as
     * new.
     */
    private int versionCode = 0;
    private String url = null;
    /**
     * A manual check ignores the date attribute of update elements.
     */
    private boolean manualCheck = false;
    /**
     * Without arguments, onStartLoading starts a load only when takeContentChanged() reports a
     * change.
     */
    private boolean hasArguments = false;

    /**
     * Every result, null included, goes through publishResult so it is cached unless the loader
     * was reset.
     */
    @Override
    public void deliverResult(Object data) {
        publishResult((UpdateMetadata) data);
    }

    /**
     * Runs on the loader's background thread, so the network call and parsing stay off the main
     * thread.
     */
    @Override
    public Object loadInBackground() {
        return loadMetadata();
    }

    public UpdateLoader(Context context, Bundle args) {
        super(context);
        hasArguments = (args != null);
        if (args != null) {
            url = args.getString(KEY_URL);
            versionCode = args.getInt(KEY_VERSION);
            // A missing flag keeps false, and a missing version code reads as 0, so every listed
            // update then counts as newer.
            manualCheck = args.getBoolean(KEY_ISMANUAL, manualCheck);
        }
    }

    public UpdateMetadata loadMetadata() {
        UpdateMetadata metadata = null;
        try {
            // An empty or missing URL returns null without any network access.
            if (TextUtils.isEmpty(url))
                return metadata;
            metadata = parseMetadata(url);
        } catch (Exception e) {
            final String msg = (e != null && e.getMessage() != null) ? e.getMessage() : "Unknown";
            Log.e("Corvane", msg);
        }
        return metadata;
    }

    private UpdateMetadata parseMetadata(String xmlUrl) throws IOException,
            ParserConfigurationException, XPathExpressionException, SAXException {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        docBuilderFactory.setNamespaceAware(true);
        try {
            // Refuse DOCTYPE declarations so external entities are never resolved
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser does not know the feature and keeps its defaults
        }
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        UpdateMetadata result = new UpdateMetadata();
        InputStream xmlStream = null;
        xmlStream = openConnection(xmlUrl);
        try {
            Document parsedXml = docBuilder.parse(xmlStream);

            XPathFactory factory = XPathFactory.newInstance();
            XPath xPath = factory.newXPath();
            // Only a root updater with majorver 1 holding a program child with minorver 1 is
            // accepted; any other document returns null just below, like a failure.
            XPathExpression expression = xPath
                    .compile("/updater[@majorver='1']/program[@minorver='1']");
            Node programNode = (Node) expression.evaluate(parsedXml,
                    XPathConstants.NODE);
            if (programNode == null)
                return null;
            expression = xPath.compile("name");
            result.name = (String) expression.evaluate(programNode,
                    XPathConstants.STRING);
            expression = xPath.compile("home");
            result.home = (String) expression.evaluate(programNode,
                    XPathConstants.STRING);
            expression = xPath.compile("nextcheckurl");
            result.nextCheckUrl = (String) expression.evaluate(programNode,
                    XPathConstants.STRING);
            expression = xPath.compile("nextcheck");
            // nextcheck must hold an integer; an empty or non-numeric value throws
            // NumberFormatException, which loadMetadata logs and turns into null.
            result.nextCheck = Integer.parseInt((String) expression.evaluate(
                    programNode, XPathConstants.STRING));
            NodeList updateNodes = null;
            // For versionCode 7 this reads "updates/update[@versionCode > 7 and @date <= "
            // followed by today's eight-digit yyyyMMdd value, which XPath compares as numbers.
            final String xpathDateVer = "updates/update[@versionCode > "
                    + versionCode + " and @date <= " + currentDate() + "]";
            final String xpathVer = "updates/update[@versionCode > " + versionCode + "]";
            final String xpath = manualCheck ? xpathVer : xpathDateVer;
            expression = xPath.compile(xpath);
            updateNodes = (NodeList) expression.evaluate(programNode,
                    XPathConstants.NODESET);
            // For an automatic check, once at least one newer update is dated today or earlier,
            // the query is widened to every newer update, future-dated ones included; if none
            // qualifies, the list stays empty.
            if (!manualCheck && updateNodes != null
                    && updateNodes.getLength() > 0) {
                expression = xPath.compile(xpathVer);
                updateNodes = (NodeList) expression.evaluate(programNode,
                        XPathConstants.NODESET);
            }
            // With no newer update, the result keeps name, home and next-check fields but has no
            // news, version name or downloads.
            if (updateNodes == null || updateNodes.getLength() < 1) {
                return result;
            }
            expression = xPath.compile("features/feature");
            NodeList featureNodes = (NodeList) expression.evaluate(
                    programNode, XPathConstants.NODESET);
			/* Map define */
            Map featuresDefines = new HashMap();
            // Maps each feature's id attribute to the text of its first child node; news entries
            // refer to features by that id.
            for (int i = 0; i < featureNodes.getLength(); i++) {
                Node d = featureNodes.item(i);
                featuresDefines.put(d.getAttributes().getNamedItem("id")
                        .getNodeValue(), d.getChildNodes().item(0).getNodeValue());
            }
			/* Map news */
            for (int j = 0; j < updateNodes.getLength(); j++) {
                Node updateNode = updateNodes.item(j);
                expression = xPath.compile("news/new");
                NodeList newNodes = (NodeList) expression.evaluate(
                        updateNode, XPathConstants.NODESET);
                for (int i = 0; i < newNodes.getLength(); i++) {
                    String news = newNodes.item(i).getChildNodes().item(0)
                            .getNodeValue();
                    // News text is looked up by id, so an id with no matching feature adds a null
                    // entry.
                    result.news.add((String) featuresDefines.get(news));
                }
            }
            // The version name and downloads come from the first update element in document order,
            // whatever the version filter matched.
            expression = xPath.compile("updates/update");
            Node firstUpdateNode = (Node) expression.evaluate(programNode,
                    XPathConstants.NODE);
            expression = xPath.compile("versionName");
            result.versionName = (String) expression.evaluate(firstUpdateNode,
                    XPathConstants.STRING);
            expression = xPath.compile("downloads/download");
            NodeList nodes = (NodeList) expression.evaluate(
                    firstUpdateNode, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                Download download = new Download();
                expression = xPath.compile("caption");
                download.caption = (String) expression.evaluate(n,
                        XPathConstants.STRING);
                expression = xPath.compile("url");
                download.url = (String) expression.evaluate(n,
                        XPathConstants.STRING);
                expression = xPath.compile("description");
                download.description = (String) expression.evaluate(n,
                        XPathConstants.STRING);
                result.downloads.add(download);
            }
        } finally {
            // The stream is closed on every path, including the early return of null.
            if (xmlStream != null)
                xmlStream.close();
        }
        return result;
    }

    private String currentDate() {
        // Locale.US keeps the digits ASCII so the numeric XPath comparison works on any device
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar now = Calendar.getInstance();
        return format.format(now.getTime());
    }

    private InputStream openConnection(String xmlUrl) throws IOException {
        URL url = null;
        // The URL is passed through ApiConfig.redirect before connecting.
        url = new URL(ApiConfig.redirect(xmlUrl));
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 10 seconds between reads, 20 seconds to connect.
        urlConnection.setReadTimeout(10000);
        urlConnection.setConnectTimeout(20000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoInput(true);
        urlConnection.connect();
        // HTTP error statuses make getInputStream throw IOException, which loadMetadata turns into
        // a null result.
        return urlConnection.getInputStream();
    }


    /**
     * Data is stored only while isReset() is false, and passed to super.deliverResult only when
     * isStarted() is also true. A stored result can therefore be delivered later from
     * onStartLoading().
     */
    public void publishResult(UpdateMetadata data) {
        if (!isReset()) {
            metadata = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (metadata != null) {
            publishResult(metadata);
        }
        // A cached result is re-delivered first. A new load starts when takeContentChanged() is true, or when
        // arguments exist but nothing is cached.
        if (takeContentChanged() || (metadata == null && hasArguments)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any running background load but keeps the cached result for the next
        // start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Dropping the cache makes the next onStartLoading() load again instead of re-delivering.
        metadata = null;
    }

}
