/*
 * Serves the update check and package downloads for tests. register() binds the path of the app's
 * update address and the download prefix on a StandInServer. Each answer is built afresh from the
 * static versionCode and failing fields, which keep their values from test to test until changed.
 * The download links in the answer point back at the host the request named, so they reach
 * download().
 */
package zalletor.goldenhourapp.server;

import app.melvilin.data.ApiConfig;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the update server. The update address answers the updater XML that UpdateLoader
 * reads, listing every version from versionCode down to 1, newest first, each dated today with
 * one feature of news and one download; the download path serves that version's file.
 */
public class UpdateService {
    /** The newest version offered. */
    public static int versionCode = 1;
    /** When set, the update address answers 500. */
    public static boolean failing;

    /**
     * This prefix is both registered as a handler and written into every download link, so the
     * links always land on download().
     */
    static final String DOWNLOAD = "/goldenhourapp/download/";

    public static void register(StandInServer server) {
        // Only the path of ApiConfig's update address is bound; the scheme, host and port in it
        // play no part here.
        server.handle(URI.create(ApiConfig.getUpdateUrl()).getPath(), UpdateService::answer);
        server.handle(DOWNLOAD, UpdateService::download);
    }

    /** The text of the news of version. */
    public static String feature(int version) {
        return "What version " + version + " brings";
    }

    /** The name of version. */
    public static String versionName(int version) {
        // For example, version 3 is named "1.3" and its news reads "What version 3 brings".
        return "1." + version;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        if (failing) {
            StandInServer.reply(exchange, 500, "text/plain", "server error");
            return;
        }
        // Links are built from the Host header, which carries the port here, so they lead back to
        // the address the client used.
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        StringBuilder features = new StringBuilder();
        StringBuilder updates = new StringBuilder();
        // Versions run newest first: with versionCode 3 the entries are 3, 2, 1. A versionCode
        // below 1 leaves features and updates empty.
        for (int version = versionCode; version >= 1; version--) {
            features.append("<feature id=\"f").append(version).append("\">").append(feature(version)).append("</feature>");
            // Each link reads host + DOWNLOAD + "goldenhour-<version>.apk", for example
            // .../goldenhourapp/download/goldenhour-2.apk.
            updates.append("<update versionCode=\"").append(version).append("\" date=\"").append(today).append("\">")
                    .append("<versionName>").append(versionName(version)).append("</versionName>")
                    .append("<news><new>f").append(version).append("</new></news>")
                    .append("<downloads><download><caption>Golden Hour ").append(versionName(version))
                    .append("</caption><url>").append(host).append(DOWNLOAD).append("goldenhour-").append(version)
                    .append(".apk</url><description>From the update server</description></download></downloads>")
                    .append("</update>");
        }
        StandInServer.reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<updater majorver=\"1\"><program minorver=\"1\">"
                + "<name>Golden Hour</name><home>" + host + "/</home>"
                + "<nextcheckurl>" + host + exchange.getRequestURI().getPath() + "</nextcheckurl>"
                + "<nextcheck>1440</nextcheck>"
                + "<features>" + features + "</features><updates>" + updates + "</updates>"
                + "</program></updater>");
    }

    private static void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any path under the prefix answers 200 with text naming its last segment, such as "Golden
        // Hour package goldenhour-2.apk". The version is not compared with versionCode.
        StandInServer.reply(exchange, 200, "application/vnd.android.package-archive",
                "Golden Hour package " + path.substring(path.lastIndexOf('/') + 1));
    }
}
