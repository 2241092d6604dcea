// Stand-in for the Lomod, the Lomorage home server: the calls the app makes, kept in memory, with files in a data folder.
package lomod;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** Usage: Lomod PORT DATA_FOLDER. Listens on the loopback address only. */
public class Lomod {
  static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

  public static class User {
    int id;
    String name, password, nickName, homeDir, backupDir, lastSeen = "";
    public String redundancyDir = "";
    boolean bot;
    String token;
    final Map<String, Asset> assets = new LinkedHashMap<>();
    final Map<String, Asset> trash = new LinkedHashMap<>();
  }

  /** One asset a user shared to another. */
  static class Share {
    int id, sender, receiver, type;
    String hash, time;
    boolean read;
  }

  final List<Share> shares = new ArrayList<>();
  int lastShareId;

  /** A file a user backed up, under its SHA-1. */
  static class Asset {
    String hash, name, date;
    File file;
  }

  public final File data;
  final HttpServer server;
  public final Map<String, User> users = new LinkedHashMap<>();
  public final List<String> accessLog = new ArrayList<>();
  /** The commit the product site names as the newest Lomod; its version JSON is served at site/version.json. */
  public String siteCommit = "0000000";
  /** The folders the Lomod reports as its disks; the data folder first. */
  public final List<File> disks = new ArrayList<>();

  public Lomod(int port, File data) throws IOException {
    this.data = data;
    data.mkdirs();
    disks.add(data);
    // The server here binds to the loopback address only, so only programs on the same machine can
    // reach it; a real Lomod home server takes connections from phones on the network.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
  }

  public static void main(String[] args) throws IOException {
    Lomod lomod = new Lomod(Integer.parseInt(args[0]), new File(args[1]));
    lomod.start();
    System.out.println("Lomod stand-in on http://127.0.0.1:" + lomod.port() + "/");
  }

  public void start() { server.start(); }

  public void stop() { server.stop(0); }

  public int port() { return server.getAddress().getPort(); }

  /** One reply: a status and, unless null, a JSON body or a file's bytes. */
  static class Reply {
    final int status;
    final Object body;

    Reply(int status, Object body) {
      this.status = status;
      this.body = body;
    }
  }

  static Reply file(File file) throws IOException { return new Reply(200, Files.readAllBytes(file.toPath())); }

  static Reply ok(Object body) { return new Reply(200, body); }

  static Reply error(int status, String message) { return new Reply(status, Map.of("Error", message)); }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      reply = route(exchange);
    } catch (RuntimeException e) {
      reply = error(400, String.valueOf(e));
    }
    accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + reply.status);
    byte[] body = reply.body == null ? new byte[0]
        : reply.body instanceof byte[] ? (byte[]) reply.body : JSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", reply.body instanceof byte[] ? "application/octet-stream" : "application/json");
    boolean head = exchange.getRequestMethod().equals("HEAD");
    exchange.sendResponseHeaders(reply.status, body.length == 0 || head ? -1 : body.length);
    if (head) body = new byte[0];
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private Reply route(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
    Map<String, String> query = query(exchange);
    User user = userOf(exchange, query);
    switch (method + " " + path) {
      case "GET system": return ok(systemInfo());
      case "POST login": return login(exchange.getRequestHeaders().getFirst("Authorization"));
      case "POST user": return createUser(user, body(exchange));
      case "GET user": return user == null ? error(401, "token") : ok(Map.of("Users", userList()));
      case "GET disk": return ok(disks.stream().map(Lomod::disk).toList());
      // The "webdav_layout" setting is a fixed "0" here for every caller, whereas a real Lomod
      // reports its own configured setting.
      case "GET sysconfig": return ok(Map.of("webdav_layout", "0"));
      case "GET site/version.json": return ok(Map.of("lomod", Map.of("Commit", siteCommit)));
      default: break;
    }
    if (user == null) return error(401, "token");
    String[] parts = path.replaceAll("\\.\\w+$", "").split("/");
    switch (method + " " + parts[0]) {
      case "GET assets": return ok(tree(user.assets));
      case "GET trash": return ok(tree(user.trash));
      case "POST trash": return restore(user, body(exchange));
      case "HEAD asset": return new Reply(user.assets.containsKey(parts[1]) ? 200 : 404, null);
      case "POST asset": return upload(user, parts[1], query.getOrDefault("ext", ""), exchange.getRequestBody().readAllBytes());
      case "GET preview":
      case "GET asset": return user.assets.containsKey(parts[1]) ? file(user.assets.get(parts[1]).file) : error(404, path);
      case "POST assets": return deleteAssets(user, body(exchange));
      case "POST share": return share(user, query);
      case "GET share": return ok(Map.of("Records", records(user, parts[1].equals("received") ? null : query.get("receiver"))));
      case "DELETE share": return shares.removeIf(r -> r.id == Integer.parseInt(parts[1]) && (r.sender == user.id || r.receiver == user.id))
          ? ok(null) : error(404, path);
      case "GET receive": return receivedPreview(user, Integer.parseInt(parts[2]));
      case "GET log": return new Reply(200, gzip(String.join("\n", accessLog)));
      case "POST backupdir": user.redundancyDir = (String) body(exchange).get("DestDisk"); return ok(null);
      default: return error(404, path);
    }
  }

  /** {"List":[{"ID":hash,"Type":t}]}: type 1 moves the asset to the user's trash, any other deletes it for good. */
  @SuppressWarnings("unchecked")
  private Reply deleteAssets(User user, Map<String, Object> body) {
    List<Object> results = new ArrayList<>();
    for (Object o : (List<Object>) body.get("List")) {
      Map<String, Object> item = (Map<String, Object>) o;
      String id = (String) item.get("ID");
      int type = ((Number) item.get("Type")).intValue();
      Asset asset = user.assets.remove(id);
      if (asset == null) asset = type == 1 ? null : user.trash.remove(id);
      if (asset != null && type == 1) user.trash.put(id, asset);
      if (asset != null && type != 1) asset.file.delete();
      results.add(Map.of("ID", id, "Reason", asset == null ? "not found" : "", "Result", asset != null, "Type", type));
    }
    return ok(Map.of("List", results));
  }

  /** {"List":[{"ID":hash}]}: takes the assets out of the user's trash. */
  @SuppressWarnings("unchecked")
  private Reply restore(User user, Map<String, Object> body) {
    for (Object o : (List<Object>) body.get("List")) {
      Asset asset = user.trash.remove((String) ((Map<String, Object>) o).get("ID"));
      if (asset != null) user.assets.put(asset.hash, asset);
    }
    return ok(null);
  }

  /** Shares one of the user's assets, named by hash or by its "asset/<hash>" or "preview/<hash>" url. */
  private Reply share(User user, Map<String, String> query) {
    String hash = query.getOrDefault("hash", "");
    if (hash.isEmpty()) hash = query.getOrDefault("url", "").replaceAll(".*/|\\.\\w+$", "");
    int receiver = Integer.parseInt(query.get("receiver"));
    String held = hash;
    boolean received = shares.stream().anyMatch(r -> r.receiver == user.id && r.hash.equals(held));
    if (!user.assets.containsKey(hash) && !received || users.values().stream().noneMatch(u -> u.id == receiver)) return error(404, "asset or member");
    Share share = new Share();
    share.id = ++lastShareId;
    share.sender = user.id;
    share.receiver = receiver;
    share.type = Boolean.parseBoolean(query.get("frame")) ? 1 : 0;
    share.hash = hash;
    share.time = Instant.now().toString();
    shares.add(share);
    return ok(record(share));
  }

  private static Map<String, Object> record(Share r) {
    return Map.of("AssetID", r.hash, "ID", r.id, "ReadFlag", r.read, "ReceiverID", r.receiver, "SenderID", r.sender,
        "ShareTime", r.time, "Type", r.type);
  }

  /** What was shared to the user, or (receiver given) what the user shared to that member. */
  private List<Object> records(User user, String receiver) {
    List<Object> list = new ArrayList<>();
    for (Share r : shares) {
      if (receiver == null ? r.receiver == user.id : r.sender == user.id && String.valueOf(r.receiver).equals(receiver)) list.add(record(r));
    }
    return list;
  }

  private Reply receivedPreview(User user, int id) throws IOException {
    for (Share r : shares) {
      if (r.id == id && r.receiver == user.id) {
        r.read = true;
        for (User owner : users.values()) {
          if (owner.assets.containsKey(r.hash)) return file(owner.assets.get(r.hash).file);
        }
      }
    }
    return error(404, "share " + id);
  }

  static byte[] gzip(String text) throws IOException {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(bytes)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
  }

  static String sha1(byte[] data) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", b));
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Keeps the file when its SHA-1 is the one named; 409 when it is there already. */
  private Reply upload(User user, String hash, String ext, byte[] content) throws IOException {
    if (user.assets.containsKey(hash)) return error(409, "exists");
    if (!sha1(content).equals(hash)) return error(400, "hash mismatch");
    Asset asset = new Asset();
    asset.hash = hash;
    asset.name = ext.isEmpty() ? hash : hash + "." + ext;
    asset.date = Instant.now().toString().replaceAll("\\.\\d+Z$", "Z");
    asset.file = new File(user.backupDir, asset.name);
    Files.write(asset.file.toPath(), content);
    user.assets.put(hash, asset);
    return ok(Map.of("Name", asset.name, "Hash", hash, "Date", asset.date, "Device", "", "Metadata", ""));
  }

  /**
   * The user's assets by year, month and day (of their upload time). A day's hash is the SHA-1 of its
   * assets' hashes in hash order, and each node above takes the SHA-1 of its children's in order.
   */
  private Map<String, Object> tree(Map<String, Asset> assets) {
    Map<Integer, Map<Integer, Map<Integer, TreeMap<String, Asset>>>> years = new TreeMap<>();
    for (Asset a : assets.values()) {
      String[] ymd = a.date.substring(0, 10).split("-");
      years.computeIfAbsent(Integer.parseInt(ymd[0]), k -> new TreeMap<>())
          .computeIfAbsent(Integer.parseInt(ymd[1]), k -> new TreeMap<>())
          .computeIfAbsent(Integer.parseInt(ymd[2]), k -> new TreeMap<>()).put(a.hash, a);
    }
    List<Object> yearNodes = new ArrayList<>();
    StringBuilder rootHashes = new StringBuilder();
    for (var year : years.entrySet()) {
      List<Object> monthNodes = new ArrayList<>();
      StringBuilder yearHashes = new StringBuilder();
      for (var month : year.getValue().entrySet()) {
        List<Object> dayNodes = new ArrayList<>();
        StringBuilder monthHashes = new StringBuilder();
        for (var day : month.getValue().entrySet()) {
          List<Object> leaves = new ArrayList<>();
          StringBuilder dayHashes = new StringBuilder();
          for (Asset a : day.getValue().values()) {
            leaves.add(Map.of("Date", a.date, "Device", "", "Hash", a.hash, "Name", a.name));
            dayHashes.append(a.hash);
          }
          String dayHash = sha1(dayHashes.toString().getBytes(StandardCharsets.UTF_8));
          dayNodes.add(Map.of("Day", String.valueOf(day.getKey()), "Hash", dayHash, "Assets", leaves));
          monthHashes.append(dayHash);
        }
        String monthHash = sha1(monthHashes.toString().getBytes(StandardCharsets.UTF_8));
        monthNodes.add(Map.of("Month", String.valueOf(month.getKey()), "Hash", monthHash, "Days", dayNodes));
        yearHashes.append(monthHash);
      }
      String yearHash = sha1(yearHashes.toString().getBytes(StandardCharsets.UTF_8));
      yearNodes.add(Map.of("Year", String.valueOf(year.getKey()), "Hash", yearHash, "Months", monthNodes));
      rootHashes.append(yearHash);
    }
    return Map.of("Years", yearNodes, "Hash", years.isEmpty() ? "" : sha1(rootHashes.toString().getBytes(StandardCharsets.UTF_8)));
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> query = new LinkedHashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        String[] kv = pair.split("=", 2);
        query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return query;
  }

  /** The user whose token came as the "token" query parameter or as "Authorization: token=...". */
  private User userOf(HttpExchange exchange, Map<String, String> query) {
    String token = query.get("token");
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    if (token == null && auth != null && auth.startsWith("token=")) token = auth.substring(6);
    for (User u : users.values()) {
      if (u.token != null && u.token.equals(token)) return u;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> body(HttpExchange exchange) throws IOException {
    return (Map<String, Object>) JSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
  }

  private static Map<String, Object> disk(File folder) {
    Map<String, Object> disk = new LinkedHashMap<>();
    disk.put("Dir", folder.getAbsolutePath());
    disk.put("FreeSize", folder.getUsableSpace() >> 20);
    disk.put("TotalSize", folder.getTotalSpace() >> 20);
    disk.put("Error", "");
    return disk;
  }

  private Map<String, Object> systemInfo() {
    List<Object> userDisks = new ArrayList<>();
    for (User u : users.values()) userDisks.add(Map.of("Username", u.name, "FreeSize", data.getUsableSpace() >> 20));
    Map<String, Object> info = new LinkedHashMap<>();
    info.put("OS", System.getProperty("os.name"));
    info.put("APIVersion", "1");
    // The version reported here is fixed text, whereas a real Lomod reports the build it runs.
    info.put("LomodVersion", "stand-in 0000000");
    info.put("SystemStatus", 0);
    info.put("UserDisks", userDisks);
    info.put("OSDiskFreeSize", data.getUsableSpace() >> 30);
    return info;
  }

  /** "Basic " + base64("name:passwordHash:deviceId"); a match gets a new token. */
  private Reply login(String authorization) {
    if (authorization == null || !authorization.startsWith("Basic ")) return error(401, "credentials");
    String[] parts = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 3);
    User u = users.get(parts[0].toLowerCase());
    if (parts.length < 3 || u == null || !u.password.equals(parts[1])) return error(401, "wrong name or password");
    u.token = UUID.randomUUID().toString();
    u.lastSeen = Instant.now().toString();
    return ok(Map.of("Token", u.token, "Userid", String.valueOf(u.id)));
  }

  /** Anyone may create the first user; after that it takes a user's token. */
  private Reply createUser(User caller, Map<String, Object> body) {
    if (caller == null && !users.isEmpty()) return error(401, "token");
    String name = (String) body.get("Name");
    if (users.containsKey(name.toLowerCase())) return error(409, "user exists");
    User u = new User();
    u.id = users.size() + 1;
    u.name = name;
    u.password = (String) body.get("Password");
    u.nickName = (String) body.getOrDefault("NickName", "");
    u.homeDir = (String) body.get("HomeDir");
    u.backupDir = u.homeDir + "/" + name;
    u.bot = Boolean.TRUE.equals(body.get("BotUser"));
    new File(u.backupDir).mkdirs();
    users.put(name.toLowerCase(), u);
    return ok(null);
  }

  private List<Object> userList() {
    List<Object> list = new ArrayList<>();
    for (User u : users.values()) {
      Map<String, Object> m = new LinkedHashMap<>();
      m.put("ID", u.id);
      m.put("Name", u.name);
      m.put("Password", "");
      m.put("Phone", "");
      m.put("Email", "");
      m.put("NickName", u.nickName);
      m.put("HomeDir", u.homeDir);
      m.put("BackupDir", u.backupDir);
      m.put("BotUser", u.bot);
      if (u.bot) m.put("Keepalive", Map.of("frame", Map.of("IP", "127.0.0.1", "Port", 8000, "LastSeen", u.lastSeen)));
      list.add(m);
    }
    return list;
  }
}
