/*
 * Stand-in for the game server the app's two sockets talk to, for running and testing the app on
 * this machine: a netty-socketio server with the "/profile" and "/engine" namespaces, answering the
 * events of protocol.md from players, addresses, prizes and campaigns loaded from a data file
 * (stubs/server/data.json) and kept in memory.
 */
package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer {

    static final List<String> PROFILE_EVENTS = Arrays.asList("auth.connect", "auth.register",
            "auth.disconnect", "profile.read", "profile.update", "profile.password", "profile.attach",
            "core.attach", "core.report", "addresses.list", "addresses.create", "addresses.update",
            "campaigns.list", "stats.rank");
    static final List<String> ENGINE_EVENTS = Arrays.asList("engine.move", "engine.list");
    static final List<String> PROFILE_FIELDS = Arrays.asList("nick_name", "first_name", "last_name",
            "email", "optins", "sponsor");
    static final List<String> ADDRESS_FIELDS = Arrays.asList("first_name", "last_name", "street",
            "details", "zip_code", "city", "country");

    /** The players, each a map of the user fields plus "password". */
    public final List<Map<String, Object>> players;
    /** Addresses and prizes by player id. */
    public final Map<String, List<Map<String, Object>>> addresses;
    public final Map<String, List<Map<String, Object>>> prizes;
    public final List<Map<String, Object>> campaigns;
    /** Live sessions: session → player. */
    public final Map<String, Map<String, Object>> sessions = new HashMap<>();
    /** The session each profile socket logged in with, by the socket's session id. */
    public final Map<UUID, String> logins = new HashMap<>();
    /** What core.report sent, and the last core.attach and profile.attach, as sent. */
    public final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, Object>> attached = Collections.synchronizedMap(new HashMap<>());
    /** Last {lat, lng} sent with engine.move, by player id. */
    public final Map<String, Map<String, Object>> positions = new HashMap<>();

    final int port;
    SocketIOServer server;

    @SuppressWarnings("unchecked")
    GameServer(int port, File dataFile) throws Exception {
        this.port = port;
        Map<String, Object> data = new ObjectMapper().readValue(dataFile, Map.class);
        players = (List<Map<String, Object>>) data.get("players");
        addresses = (Map<String, List<Map<String, Object>>>) data.get("addresses");
        prizes = (Map<String, List<Map<String, Object>>>) data.get("prizes");
        campaigns = (List<Map<String, Object>>) data.get("campaigns");
    }

    /** Loads the data file and listens on localhost:port. */
    public static GameServer start(int port, File dataFile) throws Exception {
        GameServer game = new GameServer(port, dataFile);
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // Long-polling only: what the app sent while its connection was upgraded to a websocket
        // was seen to be lost now and then.
        config.setTransports(Transport.POLLING);
        config.setJsonSupport(new JacksonJsonSupport() {
            @Override
            protected void init(ObjectMapper mapper) {
                super.init(mapper);
                // The app reads unset fields as JSON null, which the default setting leaves out.
                mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
            }
        });
        game.server = new SocketIOServer(config);
        game.listen("/profile", PROFILE_EVENTS);
        game.listen("/engine", ENGINE_EVENTS);
        game.server.start();
        return game;
    }

    public void stop() {
        server.stop();
    }

    /** Sends an event to every client of a namespace ("/profile" or "/engine"). */
    public void push(String namespace, String event, Object... payload) {
        server.getNamespace(namespace).getBroadcastOperations().sendEvent(event, payload);
    }

    /** The player with this email, or null. */
    public synchronized Map<String, Object> player(String email) {
        for (Map<String, Object> p : players) {
            if (p.get("email").equals(email)) {
                return p;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    void listen(String name, List<String> events) {
        SocketIONamespace namespace = server.addNamespace(name);
        for (String event : events) {
            namespace.addEventListener(event, Object.class, (client, data, ack) -> handle(client, event,
                    data instanceof Map ? (Map<String, Object>) data : new HashMap<>()));
        }
    }

    synchronized void handle(SocketIOClient client, String event, Map<String, Object> d) {
        UUID socket = client.getSessionId();
        String email = (String) d.get("email");
        String password = (String) d.get("password");
        switch (event) {
            case "auth.connect":
                if (d.containsKey("session")) {
                    Map<String, Object> p = sessions.get(d.get("session"));
                    if (p == null) {
                        client.sendEvent("auth.expired", message("Unknown session"));
                    } else {
                        logins.put(socket, (String) d.get("session"));
                        client.sendEvent("auth.connected", user(p, (String) d.get("session")));
                    }
                } else {
                    Map<String, Object> p = player(email);
                    if (p == null || password == null || password.isEmpty() || !password.equals(p.get("password"))) {
                        client.sendEvent("auth.invalid", message("Wrong email or password"));
                    } else {
                        client.sendEvent("auth.connected", user(p, login(socket, p)));
                    }
                }
                return;
            case "auth.register":
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    client.sendEvent("auth.invalid", message("Empty email or password"));
                } else if (player(email) != null) {
                    client.sendEvent("auth.invalid", message("Email already taken"));
                } else {
                    Map<String, Object> p = new LinkedHashMap<>();
                    String id = fresh();
                    p.put("id", id);
                    p.put("email", email);
                    p.put("password", password);
                    for (String k : Arrays.asList("nick_name", "first_name", "last_name", "country")) {
                        p.put(k, null);
                    }
                    p.put("credits", 0);
                    p.put("level", 1);
                    p.put("xp", 0);
                    p.put("sponsorship", fresh().toUpperCase());
                    p.put("sponsor", null);
                    p.put("optins", new ArrayList<>());
                    Map<String, Object> picture = new LinkedHashMap<>();
                    picture.put("300", "http://localhost:" + port + "/img/" + id + "-300.png");
                    picture.put("600", "http://localhost:" + port + "/img/" + id + "-600.png");
                    p.put("picture", picture);
                    players.add(p);
                    client.sendEvent("auth.registered", user(p, login(socket, p)));
                }
                return;
            case "profile.attach":
                attached.put(event, d);
                client.sendEvent("profile.attached", d);
                return;
            case "core.attach":
                attached.put(event, d);
                return;
            case "core.report":
                reports.add(d);
                return;
        }

        Map<String, Object> p = sessions.get(event.startsWith("engine.") ? d.get("session") : logins.get(socket));
        if (p == null) {
            client.sendEvent("auth.expired", message("Not logged in"));
            return;
        }
        String id = (String) p.get("id");
        List<Map<String, Object>> own = addresses.computeIfAbsent(id, k -> new ArrayList<>());
        switch (event) {
            case "auth.disconnect":
                sessions.remove(logins.remove(socket));
                client.sendEvent("auth.disconnected");
                break;
            case "profile.read":
                client.sendEvent("profile.read", user(p, null));
                break;
            case "profile.update":
                if (d.containsKey("sponsor") && !players.stream().anyMatch(o -> o != p
                        && o.get("sponsorship").equals(d.get("sponsor")))) {
                    client.sendEvent("profile.invalid", message("Unknown sponsor code"));
                    break;
                }
                for (String k : PROFILE_FIELDS) {
                    if (d.containsKey(k)) {
                        p.put(k, d.get(k));
                    }
                }
                client.sendEvent("profile.updated", user(p, null));
                break;
            case "profile.password":
                Object replacement = d.get("replacement");
                if (p.get("password").equals(password) && replacement != null
                        && !replacement.equals("") && replacement.equals(d.get("test"))) {
                    p.put("password", replacement);
                    client.sendEvent("profile.updated", user(p, null));
                } else {
                    client.sendEvent("profile.invalid", message("Wrong password or replacement"));
                }
                break;
            case "addresses.list":
                client.sendEvent("addresses.listed", new ArrayList<>(own));
                break;
            case "addresses.create":
                Map<String, Object> address = new LinkedHashMap<>();
                address.put("id", fresh());
                for (String k : ADDRESS_FIELDS) {
                    address.put(k, d.get(k));
                }
                own.add(address);
                client.sendEvent("addresses.created", new LinkedHashMap<>(address));
                break;
            case "addresses.update":
                for (Map<String, Object> a : own) {
                    if (a.get("id").equals(String.valueOf(d.get("id")))) {
                        for (String k : ADDRESS_FIELDS) {
                            if (d.containsKey(k)) {
                                a.put(k, d.get(k));
                            }
                        }
                        client.sendEvent("addresses.updated");
                        return;
                    }
                }
                client.sendEvent("addresses.inaccessible", message("Unknown address"));
                break;
            case "campaigns.list":
                client.sendEvent("campaigns.listed", new ArrayList<>(campaigns));
                break;
            case "stats.rank":
                client.sendEvent("stats.ranked", ranking((String) d.get("type"), p));
                break;
            case "engine.move":
                Map<String, Object> position = new LinkedHashMap<>();
                position.put("lat", d.get("lat"));
                position.put("lng", d.get("lng"));
                positions.put(id, position);
                client.sendEvent("engine.moved", new LinkedHashMap<>(position));
                break;
            case "engine.list":
                client.sendEvent("engine.listed", new ArrayList<>(prizes.getOrDefault(id, new ArrayList<>())));
                break;
        }
    }

    /** {type, ranking}: the 50 players with most xp, or the rows from 2 above to 2 below p. */
    Map<String, Object> ranking(String type, Map<String, Object> p) {
        List<Map<String, Object>> sorted = new ArrayList<>(players);
        sorted.sort(Comparator.comparingInt(o -> -((Number) o.get("xp")).intValue()));
        int at = sorted.indexOf(p);
        int from = "top50".equals(type) ? 0 : Math.max(0, at - 2);
        int to = "top50".equals(type) ? Math.min(50, sorted.size()) : Math.min(sorted.size(), at + 3);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Map<String, Object> o = sorted.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rank", i + 1);
            row.put("id", o.get("id"));
            row.put("name", o.get("nick_name"));
            row.put("xp", o.get("xp"));
            row.put("picture", Collections.singletonMap("300", ((Map<?, ?>) o.get("picture")).get("300")));
            rows.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("type", type);
        answer.put("ranking", rows);
        return answer;
    }

    /** Opens a fresh session for p on this socket. */
    String login(UUID socket, Map<String, Object> p) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, p);
        logins.put(socket, session);
        return session;
    }

    /** The user fields of p (all but the password), plus session when given. */
    static Map<String, Object> user(Map<String, Object> p, String session) {
        Map<String, Object> user = new LinkedHashMap<>(p);
        user.remove("password");
        if (session != null) {
            user.put("session", session);
        }
        return user;
    }

    static Map<String, Object> message(String text) {
        return Collections.singletonMap("message", text);
    }

    static String fresh() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** Args: data file (default stubs/server/data.json), port (default 8091). */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
        start(port, data);
        System.out.println("Game server stand-in listening on http://localhost:" + port);
        Thread.currentThread().join();
    }
}
