/*
 * A stand-in for the app's PHP server and its database, which can't be had here, and a plain
 * stand-in for the ad service behind the ad endpoints. It answers every ApiService endpoint from a
 * small in-memory catalogue and from what the app told it. dbname is not read.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class VideoServer {

    /** A catalogue video: Gson writes id, title and catid; the rest is the server's own. */
    static class Item {
        String id, title, catid;
        transient int subcatid;
        transient boolean hd;

        Item(int id, String title, int catid, int subcatid, boolean hd) {
            this.id = String.valueOf(id);
            this.title = title;
            this.catid = String.valueOf(catid);
            this.subcatid = subcatid;
            this.hd = hd;
        }
    }

    /** In the order added: the last is the newest. */
    final List<Item> catalogue = List.of(
            new Item(1, "Ghoomar dance", 1, 11, true),
            new Item(2, "Folk songs live", 1, 12, false),
            new Item(3, "Kalbeliya dance", 1, 11, false),
            new Item(4, "Amber fort tour", 2, 21, true),
            new Item(5, "Pushkar camel fair", 2, 22, true),
            new Item(6, "Desert fort walk", 2, 21, false));
    final List<Map<String, Object>> categories = List.of(
            Map.of("id", 1, "name", "Music"), Map.of("id", 2, "name", "Travel"),
            Map.of("id", 11, "name", "Dance"), Map.of("id", 12, "name", "Songs"),
            Map.of("id", 21, "name", "Forts"), Map.of("id", 22, "name", "Fairs"));
    final List<Map<String, String>> ads = List.of(
            Map.of("id", "1", "image", "ad1.png", "link", "ad1.html"),
            Map.of("id", "2", "image", "ad2.png", "link", "ad2.html"));

    final Map<String, String> users = new HashMap<>();
    final Map<String, Integer> watches = new HashMap<>();
    final Map<String, List<String>> history = new HashMap<>(), favourites = new HashMap<>();
    final Map<String, Set<String>> adsSeen = new HashMap<>();
    final Set<String> adFree = new HashSet<>();
    final List<String> reviews = new ArrayList<>(), errors = new ArrayList<>();

    private final HttpServer http;
    private final Gson gson = new Gson();

    /** Starts on the given port, 0 for a free one. */
    public VideoServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
            }
            Object answer = answer(exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", ""), query);
            byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private Object answer(String endpoint, Map<String, String> q) {
        String user = q.getOrDefault("userid", ""), videoId = q.getOrDefault("videoid", "");
        Item video = find(videoId);
        List<String> watched = history.computeIfAbsent(user, u -> new ArrayList<>());
        List<String> liked = favourites.computeIfAbsent(user, u -> new ArrayList<>());
        List<Item> newest = new ArrayList<>(catalogue);
        Collections.reverse(newest);
        List<Item> unwatched = select(newest, v -> !watched.contains(v.id));
        switch (endpoint) {
            case "getUserId":
                return users.computeIfAbsent(q.get("deviceid"), d -> String.valueOf(users.size() + 1));
            case "getHomeVideos":
                return page(catalogue, q);
            case "getLatestVideos":
                return page(newest, q);
            case "getTrendingVideos":
                List<Item> trending = new ArrayList<>(catalogue);
                trending.sort(Comparator.comparing(v -> -watches.getOrDefault(v.id, 0)));
                return page(trending, q);
            case "getHDVideos":
                return page(select(catalogue, v -> v.hd), q);
            case "getHomeVideosByCategoryId":
                return page(select(catalogue, v -> v.catid.equals(q.get("categoryid"))), q);
            case "getHomeVideosBySubCategoryId":
                return page(select(catalogue, v -> String.valueOf(v.subcatid).equals(q.get("subcategoryid"))), q);
            case "getCategories":
            case "getCategories2":
            case "getCategories3":
                return categories;
            case "getSearchVideos":
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                return page(select(catalogue, v -> v.title.toLowerCase().contains(keyword)), q);
            case "getNotificationVideos":
                return page(unwatched, q);
            case "getNotificationVideo":
                return unwatched.isEmpty() ? newest.get(0) : unwatched.get(0);
            case "insertUserVideo":
                if (video == null) return "0";
                watched.remove(videoId);
                watched.add(0, videoId);
                watches.merge(videoId, 1, Integer::sum);
                return "1";
            case "getHistoryVideos2":
                return page(watched.stream().map(this::find).collect(Collectors.toList()), q);
            case "removeHistoryVideo":
                return watched.remove(videoId) ? "1" : "0";
            case "setFavouriteVideo":
                if (!liked.remove(videoId) && video != null) liked.add(videoId);
                return Map.of("favourite", liked.contains(videoId));
            case "addFavouriteVideo":
                if (video == null || liked.contains(videoId)) return "0";
                liked.add(videoId);
                return "1";
            case "removeFavouriteVideo":
                return liked.remove(videoId) ? "1" : "0";
            case "getFavouriteVideos2":
                return liked.stream().map(this::find).collect(Collectors.toList());
            case "getSuggestedVideos2":
                return Map.of("favourite", liked.contains(videoId), "videos",
                        select(catalogue, v -> v.catid.equals(q.get("categoryid")) && !v.id.equals(videoId)));
            case "getSettings":
                return Map.of("youtube_api_key", "stand-in-key", "exit_image_link", "exit.png",
                        "exit_image_click_link", "exit.html", "local_ad_img_link", "local.png",
                        "local_ad_click_link", "local.html", "local_ad_img_type", "web",
                        "local_ad_frequency", 4, "ads_visibility", adFree.contains(user) ? 0 : 1);
            case "updateOnServerThatUserMadeAdFree":
                adFree.add(user);
                return "1";
            case "aboutus":
                return "Folk music, dance and travel videos from Rajasthan.";
            case "saveReview":
                String review = q.getOrDefault("review", "");
                if (review.isEmpty()) return "0";
                reviews.add(review);
                return "1";
            case "updateVideoError":
                if (video == null) return "0";
                errors.add(videoId + ": " + q.get("reason"));
                return "1";
            case "getAdsForVideoApp":
                Set<String> seen = adsSeen.getOrDefault(q.get("uid"), Set.of());
                return ads.stream().filter(ad -> !seen.contains(ad.get("id"))).findFirst().orElse(ads.get(0));
            case "updateAdsSeen":
            case "updateBackAdsSeen":
                adsSeen.computeIfAbsent(q.get("uid"), u -> new HashSet<>()).add(q.get("adid"));
                return "1";
            default:
                return null;
        }
    }

    private Item find(String id) {
        return catalogue.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
    }

    private static List<Item> select(List<Item> videos, Predicate<Item> keep) {
        return videos.stream().filter(keep).collect(Collectors.toList());
    }

    /** The page of 4 that starts at offset, after the filter "hd" keeps HD videos only. */
    private static List<Item> page(List<Item> videos, Map<String, String> q) {
        List<Item> kept = select(videos, v -> v.hd || !"hd".equals(q.get("filter")));
        int offset = Math.min(Integer.parseInt(q.getOrDefault("offset", "0")), kept.size());
        return kept.subList(offset, Math.min(offset + 4, kept.size()));
    }
}
