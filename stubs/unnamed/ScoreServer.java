package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's score server, for local runs and tests only; not the real service.
 * Keeps each user's best score in memory and answers in the format Config reads: "YES" and the
 * top ten lines "score name", or "NO" for a submission without user, name or a numeric score.
 * Listens on loopback only. Run: java stubs/unnamed/ScoreServer.java <port>
 */
public class ScoreServer implements HttpHandler {
   private final Map<String, String> names = new HashMap<>();
   private final Map<String, Integer> scores = new HashMap<>();

   public static HttpServer start(int port) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", new ScoreServer());
      server.start();
      return server;
   }

   public static void main(String[] args) throws IOException {
      System.out.println("Score server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
   }

   @Override
   public synchronized void handle(HttpExchange exchange) throws IOException {
      Map<String, String> query = new HashMap<>();
      String raw = exchange.getRequestURI().getRawQuery();
      if (raw != null) {
         for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
               query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
         }
      }
      byte[] body = (submit(query) ? topList() : "NO\n").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }

   private boolean submit(Map<String, String> query) {
      String user = query.get("user"), name = query.get("name"), score = query.get("score");
      if (name == null && score == null) {
         return true;
      }
      if (user == null || name == null || name.isEmpty() || score == null || !score.matches("\\d{1,9}")) {
         return false;
      }
      int value = Integer.parseInt(score);
      if (!scores.containsKey(user) || scores.get(user) < value) {
         scores.put(user, value);
         names.put(user, name);
      }
      return true;
   }

   private String topList() {
      List<String> users = new ArrayList<>(scores.keySet());
      users.sort((a, b) -> scores.get(b) - scores.get(a));
      StringBuilder out = new StringBuilder("YES\n");
      for (String user : users.subList(0, Math.min(10, users.size()))) {
         out.append(scores.get(user)).append(' ').append(names.get(user)).append('\n');
      }
      return out.toString();
   }
}
