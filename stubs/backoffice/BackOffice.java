/*
 * STAND-IN for the restaurant's point-of-sale back office, which can't be had here. It serves the
 * HTTP endpoints of the app's api/PosApi on 127.0.0.1 from an in-memory store seeded from
 * stubs/backoffice.json. The receipt printer is a device: prechecks and service slips are written
 * to this server's output instead.
 *
 * Arguments: [port, default 8080] [data file]; the README gives the command that starts it.
 */
package backoffice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackOffice {

    static class User { String pin; int id; String name; int rights; }
    static class Hall { int id; String name; int color; }
    static class Table { int id; int hall; String name; }
    static class Good { int id; String name; int groupid; int isgroup; double cost; }
    static class Modif { int id; int good; String name; int selected; }
    static class Order {
        int id; String opentime; int unitid; int posid; int tableid; int waiterid;
        String table; String name; String waiter; double total; int personas;
    }
    static class Line {
        int id; int order; int kind; int goodid; int groupid; String goodname; String info;
        double cost; double qnt; double dcost; double allcost; int saved; List<Integer> modifs;
        transient boolean sent;
    }
    static class Answer { int id; String message; Answer(int id, String message) { this.id = id; this.message = message; } }
    /** The data file: the seed orders get ids 1, 2, ... in turn, and the lines name them. */
    static class Data {
        List<User> users; List<Hall> halls; List<Table> tables; List<Good> goods; List<Modif> modifs;
        List<Order> orders; List<Line> lines;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final List<Order> orders = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final PrintStream printer;
    private HttpServer server;

    public BackOffice(Path dataFile, PrintStream printer) throws IOException {
        this.printer = printer;
        data = gson.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Data.class);
        for (Order o : data.orders) newOrder(o);
        for (Line l : data.lines) saveLine(l).sent = true;
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/backoffice.json");
        port = new BackOffice(file, System.out).start(port);
        System.out.println("Back office stand-in on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Object answer;
        switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
            case "GET /login": answer = login(q.getOrDefault("pin", "")); break;
            case "GET /halls": answer = data.halls; break;
            case "GET /orders": answer = orders(num(q, "hall")); break;
            case "GET /menu": answer = menu(num(q, "groupid")); break;
            case "GET /order": answer = lines(num(q, "orderid")); break;
            case "GET /modifs": answer = modifs(num(q, "operation"), num(q, "parent")); break;
            case "POST /neworder": answer = newOrder(gson.fromJson(body(ex), Order.class)); break;
            case "POST /newordercnt": answer = saveLines(gson.fromJson(body(ex), new TypeToken<List<Line>>() {}.getType())); break;
            case "POST /printprechek": answer = precheck(order(num(q, "orderid"))); break;
            case "POST /printserv": answer = serviceSlip(order(num(q, "orderid"))); break;
            default: answer = null;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> login(String pin) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", 0);
        for (User u : data.users) {
            if (!pin.isEmpty() && u.pin.equals(pin)) {
                user.put("id", u.id);
                user.put("name", u.name);
                user.put("rights", u.rights);
            }
        }
        return user;
    }

    /** Each table of the hall with its open order, or an entry with id 0; then orders with no table. */
    private List<Order> orders(int hallId) {
        List<Order> list = new ArrayList<>();
        for (Table t : data.tables) {
            if (t.hall != hallId) continue;
            Order open = null;
            for (Order o : orders) if (o.tableid == t.id) open = o;
            if (open == null) {
                open = new Order();
                open.tableid = t.id;
                open.table = t.name;
            }
            list.add(open);
        }
        for (Order o : orders) if (o.tableid == 0) list.add(o);
        return list;
    }

    private List<Good> menu(int groupId) {
        List<Good> list = new ArrayList<>();
        for (Good g : data.goods) if (g.groupid == groupId) list.add(g);
        return list;
    }

    private List<Modif> modifs(int goodId, int lineId) {
        List<Integer> held = new ArrayList<>();
        for (Line l : lines) if (l.id == lineId) held = l.modifs;
        List<Modif> list = new ArrayList<>();
        for (Modif m : data.modifs) {
            if (m.good != goodId) continue;
            Modif copy = new Modif();
            copy.id = m.id;
            copy.name = m.name;
            copy.selected = held.contains(m.id) ? 1 : 0;
            list.add(copy);
        }
        return list;
    }

    private Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return new Order();
    }

    private List<Line> lines(int orderId) {
        List<Line> list = new ArrayList<>();
        for (Line l : lines) if (l.order == orderId) list.add(l);
        return list;
    }

    private Order newOrder(Order o) {
        o.id = orders.size() + 1;
        o.opentime = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        o.total = 0;
        for (User u : data.users) if (u.id == o.waiterid) o.waiter = u.name;
        for (Table t : data.tables) if (t.id == o.tableid) o.table = t.name;
        orders.add(o);
        return o;
    }

    private Answer saveLines(List<Line> posted) {
        int stored = 0;
        for (Line l : posted) {
            if (l.saved == 0) {
                saveLine(l);
                stored++;
            }
        }
        return new Answer(stored, "saved");
    }

    /** Stores a line as saved under its order, priced from the menu, and adds it to the total. */
    private Line saveLine(Line l) {
        for (Good g : data.goods) {
            if (g.id == l.goodid) {
                l.goodname = g.name;
                l.groupid = g.groupid;
                l.cost = g.cost;
            }
        }
        l.id = lines.size() + 1;
        l.saved = 1;
        l.allcost = l.cost * l.qnt;
        if (l.info == null) l.info = "";
        if (l.modifs == null) l.modifs = new ArrayList<>();
        lines.add(l);
        order(l.order).total += l.allcost;
        return l;
    }

    private Answer precheck(Order o) {
        printer.println("=== ПРЕДЧЕК: заказ " + o.id + ", " + o.table + ", " + o.name);
        for (Line l : lines(o.id)) printer.println(slipLine(l));
        printer.printf("ИТОГО: %.2f%n", o.total);
        return new Answer(o.id, "printed");
    }

    /** Prints the lines not yet sent to work for the kitchen and marks them sent. */
    private Answer serviceSlip(Order o) {
        printer.println("=== В РАБОТУ: заказ " + o.id + ", " + o.table + ", " + o.name);
        int sent = 0;
        for (Line l : lines(o.id)) {
            if (!l.sent) {
                printer.println(slipLine(l));
                l.sent = true;
                sent++;
            }
        }
        return new Answer(sent, "printed");
    }

    private String slipLine(Line l) {
        return String.format("%s x %.3f = %.2f %s%s", l.goodname, l.qnt, l.allcost, l.info, l.modifs);
    }

    private static int num(Map<String, String> q, String name) {
        return Integer.parseInt(q.getOrDefault(name, "0"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
