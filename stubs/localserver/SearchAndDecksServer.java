/* Local replacement, on this machine's loopback, for two outside servers that can't be had here:
 * the Bing Search v5.0 image and video search that ProcesarBingSearch calls, answered from the
 * small catalogue in stubs/localserver/catalogue (pictures named by their subject, and
 * videos.tsv: a YouTube id and its title a line), and the seeded-deck site that MainActivity
 * reads, serving the deck files of stubs/localserver/seededdecks. The app is pointed at it by the
 * system properties match4app.search.url and match4app.decks.url. See the README. */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchAndDecksServer {

    public static final String SEARCH_PROPERTY = "match4app.search.url";
    public static final String DECKS_PROPERTY = "match4app.decks.url";

    private final HttpServer server;
    private final File folder;

    private SearchAndDecksServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Neither search handler reads request headers, so a call without a subscription key is
        // answered like any other, where Bing's v5.0 search rejects it with 401; offset and market
        // parameters are ignored too, so every answer starts at the first match.
        server.createContext("/bing/v5.0/images/search", e -> answer(e, 200, "application/json", imageSearch(query(e, "q"), count(e)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/bing/v5.0/videos/search", e -> answer(e, 200, "application/json", videoSearch(query(e, "q"), count(e)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/images/", e -> serveFile(e, new File(folder, "catalogue/images"), "image/png", false));
        server.createContext("/seededdecks", e -> answer(e, 200, "text/html", deckIndex().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/decks/", e -> serveFile(e, new File(folder, "seededdecks"), "text/plain", true));
        server.start();
    }

    /** Starts on the given loopback port (0: a free one) and points the app at it. */
    public static SearchAndDecksServer start(int port) throws IOException {
        SearchAndDecksServer s = new SearchAndDecksServer(new File("stubs/localserver"), port);
        System.setProperty(SEARCH_PROPERTY, s.baseUrl() + "/bing/v5.0");
        System.setProperty(DECKS_PROPERTY, s.baseUrl() + "/seededdecks");
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the replacement alone: java -cp target/classes localserver.SearchAndDecksServer [port] */
    public static void main(String[] args) throws IOException {
        SearchAndDecksServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-D" + SEARCH_PROPERTY + "=" + System.getProperty(SEARCH_PROPERTY)
                + " -D" + DECKS_PROPERTY + "=" + System.getProperty(DECKS_PROPERTY));
    }

    private static String query(HttpExchange e, String name) {
        String q = e.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static int count(HttpExchange e) {
        try {
            return Integer.parseInt(query(e, "count"));
        } catch (NumberFormatException notGiven) {
            // No upper bound is put on count here, while Bing caps it per endpoint; a missing or
            // non-numeric value falls back to 35.
            return 35;
        }
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /** Catalogue entries (a name, and its subject words) that share a word with the query. */
    private static boolean matches(Set<String> query, String subject) {
        for (String w : words(subject)) {
            if (query.contains(w) || query.contains(w + "s")) return true;
        }
        return false;
    }

    private String imageSearch(String q, int count) {
        Set<String> query = words(q);
        List<String> values = new ArrayList<>();
        String[] names = new File(folder, "catalogue/images").list();
        Arrays.sort(names);
        for (String file : names) {
            String subject = file.replaceAll("-\\d+\\.png$", "");
            if (values.size() < count && matches(query, subject)) {
                String url = baseUrl() + "/images/" + file;
                // Width and height are fixed at 232 by 236 for every picture, unlike Bing, which
                // reports each image's own size.
                values.add("{\"webSearchUrl\":\"" + baseUrl() + "/images/search?view=detailv2&FORM=OIIRPO&q=" + subject + "&id=local_" + file + "&simid=local_" + file
                        + "&selectedIndex=" + values.size() + "&mode=overlay&first=1\",\"name\":\"" + subject + " picture\",\"hostPageFavIconUrl\":\"" + baseUrl() + "/favicon.png\","
                        + "\"thumbnailUrl\":\"" + url + "\",\"datePublished\":\"2026-01-01T00:00:00.0000000Z\",\"contentUrl\":\"" + url + "\","
                        + "\"hostPageUrl\":\"" + baseUrl() + "/pages/" + subject + ".html\",\"contentSize\":\"" + new File(folder, "catalogue/images/" + file).length() + " B\","
                        + "\"encodingFormat\":\"png\",\"hostPageDisplayUrl\":\"" + baseUrl() + "/pages/" + subject + ".html\",\"width\":232,\"height\":236,"
                        + "\"thumbnail\":{\"width\":232,\"height\":236},\"imageInsightsToken\":\"local_" + file + "\",\"insightsMetadata\":{\"recipeSourcesCount\":0,"
                        + "\"pagesIncludingCount\":1,\"availableSizesCount\":1},\"hostPageDiscoveredDate\":\"2026-01-01T00:00:00.0000000Z\",\"isFamilyFriendly\":true,"
                        + "\"imageId\":\"" + file + "\",\"accentColor\":\"808080\"}");
            }
        }
        return envelope("Images", q, values);
    }

    private String videoSearch(String q, int count) throws IOException {
        Set<String> query = words(q);
        List<String> values = new ArrayList<>();
        for (String line : Files.readAllLines(new File(folder, "catalogue/videos.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] entry = line.split("\t");
            if (entry.length == 2 && values.size() < count && matches(query, entry[1])) {
                String watch = "https://www.youtube.com/watch?v=" + entry[0];
                // Duration and view count are the same fixed values for every video, where Bing
                // reports each video's own.
                values.add("{\"webSearchUrl\":\"" + baseUrl() + "/videos/search?q=" + entry[0] + "\",\"name\":\"" + entry[1] + "\","
                        + "\"description\":\"" + entry[1] + ", from the local catalogue\","
                        + "\"datePublished\":\"2026-01-01T00:00:00.0000000\",\"publisher\":[{\"name\":\"YouTube\"}],\"contentUrl\":\"" + watch + "\","
                        + "\"hostPageUrl\":\"" + watch + "\",\"encodingFormat\":\"h264\",\"hostPageDisplayUrl\":\"" + watch + "\",\"width\":1280,\"height\":720,"
                        + "\"duration\":\"PT2M\",\"embedHtml\":\"<iframe width=\\\"1280\\\" height=\\\"720\\\" src=\\\"https://www.youtube.com/embed/" + entry[0]
                        + "?autoplay=1\\\" frameborder=\\\"0\\\" allowfullscreen></iframe>\",\"allowHttpsEmbed\":true,\"viewCount\":1000,"
                        + "\"thumbnail\":{\"width\":160,\"height\":120},\"videoId\":\"" + entry[0] + "\",\"allowMobileEmbed\":true,\"isSuperfresh\":false,"
                        + "\"creator\":{\"name\":\"" + entry[1] + " channel\"},\"motionThumbnailUrl\":\"" + baseUrl() + "/videos/" + entry[0] + "/preview.mp4\","
                        + "\"motionThumbnailId\":\"local_" + entry[0] + "\",\"isAccessibleForFree\":true,\"mainEntityOfPage\":\"" + watch + "&feature=local\"}");
            }
        }
        return envelope("Videos", q, values);
    }

    private String envelope(String type, String q, List<String> values) {
        // totalEstimatedMatches is just the number of entries in this answer, where Bing gives its
        // estimate of all matching results, which can exceed what one call returns.
        return "{\"_type\":\"" + type + "\",\"instrumentation\":{},\"queryContext\":{\"originalQuery\":\"" + q.replace("\"", "") + "\"},\"readLink\":\"" + baseUrl() + "/bing/v5.0/" + type.toLowerCase(Locale.ROOT)
                + "/search?q=" + q.replace("\"", "") + "\",\"totalEstimatedMatches\":" + values.size() + ",\"value\":[" + String.join(",", values) + "]}";
    }

    private String deckIndex() {
        StringBuilder html = new StringBuilder("<html><body>\n");
        String[] names = new File(folder, "seededdecks").list();
        Arrays.sort(names);
        for (String name : names) {
            html.append("<p><a href=\"").append(baseUrl()).append("/decks/").append(name).append("\">").append(name).append("</a></p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private void serveFile(HttpExchange e, File dir, String type, boolean deck) throws IOException {
        String name = URLDecoder.decode(e.getRequestURI().getRawPath().replaceFirst("^/[^/]+/", ""), StandardCharsets.UTF_8);
        File file = new File(dir, name);
        if (name.contains("/") || !file.isFile()) {
            answer(e, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (deck) body = new String(body, StandardCharsets.UTF_8).replace("${server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        answer(e, 200, type, body);
    }

    private static void answer(HttpExchange e, int code, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
