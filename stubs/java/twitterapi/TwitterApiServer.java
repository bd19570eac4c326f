/*
 * Stand-in for Twitter's API, which can't be reached here: a small HTTP server on this machine that
 * does the service's side of what twitter4j calls for OAuth 1.0a and for posting a status. start()
 * takes a free port and points twitter4j at it through twitter4j's own settings (system properties,
 * read when twitter4j first loads), so no address goes into the app. main() runs it alone and prints
 * those settings.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer {

    /** A posted status as the server kept it. */
    public static class Status {
        public final String text;
        public final boolean media;

        Status(String text, boolean media) {
            this.text = text;
            this.media = media;
        }
    }

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private final HttpServer mServer;
    private final Map<String, String> mCallbacks = new HashMap<String, String>();
    private final Map<String, String> mVerifiers = new HashMap<String, String>();
    private final Set<String> mAccessTokens = new HashSet<String>();
    private final List<Status> mStatuses = new ArrayList<Status>();

    private TwitterApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/oauth/request_token", new Handler() {
            String handle(HttpExchange exchange, Map<String, String> params) {
                // Only the presence of a consumer key is checked; no OAuth signature is verified
                // here, where Twitter rejects a request whose signature doesn't match.
                if (params.get("oauth_consumer_key") == null) {
                    return null;
                }
                String token = newToken();
                mCallbacks.put(token, params.get("oauth_callback"));
                // The token secret is made and dropped, so no later request is checked against it.
                return "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true";
            }
        });
        mServer.createContext("/oauth/authorize", new Handler() {
            String handle(HttpExchange exchange, Map<String, String> params) throws IOException {
                String token = params.get("oauth_token");
                String callback = mCallbacks.get(token);
                if (callback == null) {
                    return null;
                }
                // The user allows access: the browser goes back to the app's callback with a verifier.
                String verifier = newToken();
                mVerifiers.put(token, verifier);
                exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                        + "oauth_token=" + token + "&oauth_verifier=" + verifier);
                exchange.sendResponseHeaders(302, -1);
                return "";
            }
        });
        mServer.createContext("/oauth/access_token", new Handler() {
            String handle(HttpExchange exchange, Map<String, String> params) {
                String token = params.get("oauth_token");
                String verifier = mVerifiers.get(token);
                if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
                    return null;
                }
                mVerifiers.remove(token);
                mCallbacks.remove(token);
                String accessToken = "1-" + newToken();
                mAccessTokens.add(accessToken);
                // Every sign-in yields the same fixed user id and screen name, unlike Twitter,
                // which returns the account that signed in.
                return "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken() + "&user_id=1&screen_name=player";
            }
        });
        mServer.createContext("/1.1/statuses/", new Handler() {
            String handle(HttpExchange exchange, Map<String, String> params) {
                String path = exchange.getRequestURI().getPath();
                boolean media = path.endsWith("/update_with_media.json");
                // Status text isn't checked for length or for duplicates, both of which Twitter
                // refuses.
                if (!mAccessTokens.contains(params.get("oauth_token")) || params.get("status") == null
                        || !(media || path.endsWith("/update.json"))) {
                    return null;
                }
                mStatuses.add(new Status(params.get("status"), media && params.containsKey("media[]")));
                // Ids run 1, 2, 3 in posting order, and the answer carries only id, text and user,
                // far fewer fields than Twitter returns.
                return "{\"id\":" + mStatuses.size() + ",\"text\":\"" + escape(params.get("status"))
                        + "\",\"user\":{\"id\":1,\"screen_name\":\"player\"}}";
            }
        });
    }

    /** Starts the server on a free port of this machine and points twitter4j at it. */
    public static TwitterApiServer start() throws IOException {
        return start(0);
    }

    public static TwitterApiServer start(int port) throws IOException {
        TwitterApiServer server = new TwitterApiServer(port);
        server.mServer.start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.mServer.getAddress().getPort() + "/";
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<Status> statuses() {
        return new ArrayList<Status>(mStatuses);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (String name : new String[] {"twitter4j.restBaseURL", "twitter4j.oauth.requestTokenURL",
                "twitter4j.oauth.authorizationURL", "twitter4j.oauth.accessTokenURL"}) {
            System.out.println("-D" + name + "=" + System.getProperty(name));
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Gathers a request's parameters from the OAuth Authorization header, the query and the body
     * (form-encoded or multipart), then answers with what handle returns: 401 for null.
     */
    private abstract class Handler implements HttpHandler {
        abstract String handle(HttpExchange exchange, Map<String, String> params) throws IOException;

        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = new HashMap<String, String>();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) {
                Matcher matcher = OAUTH_PARAM.matcher(authorization);
                while (matcher.find()) {
                    params.put(matcher.group(1), decode(matcher.group(2)));
                }
            }
            readForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String answer;
            synchronized (TwitterApiServer.this) {
                answer = handle(exchange, params);
            }
            if (answer == null) {
                // Every refusal here, whatever its cause, is a 401 with code 89, where Twitter
                // picks the status and code by the error.
                answer = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
                exchange.sendResponseHeaders(401, 0);
            } else if (answer.isEmpty()) {
                exchange.close();
                return;
            } else {
                exchange.sendResponseHeaders(200, 0);
            }
            OutputStream out = exchange.getResponseBody();
            out.write(answer.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
    }

    /** Text parts become parameters; a file part is kept by name with its file name. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4, part.lastIndexOf("\r\n"));
            params.put(name.group(1), name.group(3) != null ? name.group(3)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
