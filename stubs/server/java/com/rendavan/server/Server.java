/*
 * Stand-in for the app's server (stubs/server). One port serves HTTP and the WebSocket:
 * - the app's HTTP API, routed on the last path segment (login, registration, favourites, …);
 * - the wallet payment pages (the gateway answers unpaid unless a test calls setPaid(true));
 * - stand-ins for Google's directions, distance matrix, place autocomplete and place details;
 * - small generated PNGs for car, driver and customer images, and uploaded profile pictures;
 * - a driver console (/driver/accept?crn=…, deny, arrived, start, move, complete, rides) through
 *   which a person or a test plays the driver;
 * - a WebSocket on any path (e.g. /socket) carrying the app's {"case_value":N} messages.
 * Start: java com.rendavan.server.Server [port=8080] [bind address=127.0.0.1].
 */
package com.rendavan.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static com.rendavan.server.Store.*;

public class Server extends NanoWSD {

    private final String bindHost;
    private final Store state = new Store();
    private final RideDesk desk;

    public Server(int port) { this("127.0.0.1", port); }

    public Server(String bindHost, int port) {
        super(bindHost, port);
        this.bindHost = bindHost;
        this.desk = new RideDesk(state, "http://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- public API (start command and tests)
    /** Starts serving on daemon threads; connections never time out (sockets stay open). */
    @Override
    public void start() {
        try {
            super.start(0, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        desk.setDefaultBase("http://" + ("0.0.0.0".equals(bindHost) ? "127.0.0.1" : bindHost) + ":" + getPort());
    }

    public int getPort() { return getListeningPort(); }

    /** The payment gateway's answer: false (the default) = unpaid, every checkout ends on the failure page. */
    public void setPaid(boolean paid) { state.paid = paid; }

    public List<Customer> customers() { synchronized (state) { return new ArrayList<>(state.customers.values()); } }

    /** The customer with this phone ("+91…", or 10 digits), or null. */
    public Customer findCustomer(String phone) { synchronized (state) { return state.byPhone(Store.phone(phone)); } }

    /** Adds a verified customer, as if signed up and OTP-checked earlier. */
    public Customer addCustomer(String name, String email, String phone, String password) {
        synchronized (state) {
            Customer c = new Customer();
            c.id = state.nextId();
            c.name = name;
            c.email = email;
            c.phone = Store.phone(phone);
            c.password = password;
            c.verified = true;
            c.createdOn = Store.now();
            state.customers.put(c.id, c);
            return c;
        }
    }

    /** The OTP last sent to this phone, or null. */
    public String otp(String phone) { synchronized (state) { return state.otps.get(Store.phone(phone)); } }

    public List<Ride> rides() { synchronized (state) { return new ArrayList<>(state.rides.values()); } }

    public Ride findRide(String crn) { synchronized (state) { return state.rides.get(crn); } }

    public List<Favourite> favourites(String customerId) {
        synchronized (state) {
            List<Favourite> l = new ArrayList<>();
            for (Favourite f : state.favourites) if (f.customerId.equals(customerId)) l.add(f);
            return l;
        }
    }

    public List<Contact> contacts(String customerId) { synchronized (state) { return state.contactsOf(customerId); } }

    /** App sockets open now. */
    public int sockets() { return desk.sockets(); }

    /** Driver console actions; each returns the console's JSON reply and pushes to the customer's socket. */
    public String accept(String crn, String driverId) { return console("accept", "crn", crn, "driver_id", driverId); }

    public String deny(String crn) { return console("deny", "crn", crn); }

    public String arrived(String crn) { return console("arrived", "crn", crn); }

    public String startRide(String crn) { return console("start", "crn", crn); }

    public String move(String crn, double lat, double lng, double bearing) {
        return console("move", "crn", crn, "lat", String.valueOf(lat), "lng", String.valueOf(lng), "bearing", String.valueOf(bearing));
    }

    public String complete(String crn) { return console("complete", "crn", crn); }

    private String console(String action, String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put(kv[i], kv[i + 1]);
        return desk.console(action, m).toString();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server s = new Server(args.length > 1 ? args[1] : "127.0.0.1", port);
        s.start();
        String host = "http://" + (args.length > 1 ? args[1] : "127.0.0.1") + ":" + s.getPort();
        System.out.println("Rendavan server stand-in listening on " + host + " (HTTP) and "
                + host.replace("http:", "ws:") + "/socket (WebSocket, any path)");
        System.out.println("Driver console: " + host + "/driver/rides, " + host + "/driver/accept?crn=…[&driver_id=…], "
                + "/driver/deny, /driver/arrived, /driver/start, /driver/move?crn=…&lat=…&lng=…[&bearing=…], /driver/complete");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- WebSocket
    class Client extends WebSocket implements RideDesk.Peer {
        private final String base;

        Client(IHTTPSession handshake) {
            super(handshake);
            base = baseOf(handshake);
        }

        public String base() { return base; }

        public void push(String text) {
            try {
                send(text);
            } catch (IOException e) {
                desk.close(this);
            }
        }

        @Override protected void onOpen() { desk.open(this); }

        @Override protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean remote) { desk.close(this); }

        @Override protected void onMessage(WebSocketFrame frame) { desk.onMessage(this, frame.getTextPayload()); }

        @Override protected void onPong(WebSocketFrame pong) { }

        @Override protected void onException(IOException e) { desk.close(this); }
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) { return new Client(handshake); }

    /**
     * Replies are never gzip-compressed here, whereas NanoHTTPD's default compresses text and JSON
     * replies whenever the request accepts gzip.
     */
    @Override
    protected boolean useGzipWhenAccepted(Response r) { return false; }

    private String baseOf(IHTTPSession session) {
        String host = session.getHeaders().get("host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
    }

    // ---------------------------------------------------------------- HTTP
    @Override
    protected Response serveHttp(IHTTPSession session) {
        try {
            return route(session);
        } catch (Exception e) {
            e.printStackTrace();
            return json(fail("Server error: " + e.getMessage()));
        }
    }

    private static Response json(JsonObject o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", o.toString());
    }

    private Response route(IHTTPSession session) throws Exception {
        String base = baseOf(session);
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
            Map<String, String> tmp = new HashMap<>();
            session.parseBody(tmp);
            for (Map.Entry<String, String> e : tmp.entrySet()) {
                if (e.getKey().equals("postData")) parseForm(e.getValue(), params);
                else files.put(e.getKey(), Files.readAllBytes(Paths.get(e.getValue())));
            }
        }
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet())
            if (!e.getValue().isEmpty()) params.put(e.getKey(), e.getValue().get(0));
        // A multipart part with a content type but no file name (loopj sends every text field so) is a field.
        for (java.util.Iterator<Map.Entry<String, byte[]>> it = files.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, byte[]> f = it.next();
            if (params.get(f.getKey()) == null) {
                params.put(f.getKey(), new String(f.getValue(), StandardCharsets.UTF_8));
                it.remove();
            }
        }

        List<String> seg = new ArrayList<>();
        for (String x : session.getUri().split("/")) if (!x.isEmpty()) seg.add(x);
        int n = seg.size();
        String last = n > 0 ? seg.get(n - 1) : "", prev = n > 1 ? seg.get(n - 2) : "";
        String first = n > 0 ? seg.get(0) : "", tail3 = (n > 2 ? seg.get(n - 3) + "/" : "") + prev + "/" + last;

        if (first.equals("images") && n > 1)
            {
            byte[] img = png(session.getUri());
            return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(img), img.length);
        }
        if (first.equals("uploads") && n == 2) {
            byte[] b;
            synchronized (state) { b = state.uploads.get(last); }
            if (b == null) return json(fail("No such upload"));
            String type = last.endsWith(".jpg") ? "image/jpeg" : last.endsWith(".webp") ? "image/webp" : "image/png";
            return newFixedLengthResponse(Response.Status.OK, type, new java.io.ByteArrayInputStream(b), b.length);
        }
        if (first.equals("driver")) return json(desk.console(n > 1 ? seg.get(1) : "", params));
        if (tail3.endsWith("directions/json")) return json(directions(params));
        if (tail3.endsWith("distancematrix/json")) return json(distanceMatrix(params));
        if (tail3.equals("place/autocomplete/json")) return json(autocomplete(params));
        if (tail3.equals("place/details/json")) return json(placeDetails(params));
        if (prev.equals("payment")) return payment(session, last, params, base);
        if (prev.equals("getPageContent")) return json(state.page(last));
        return json(state.api(last, params, files, base));
    }

    /** Form body without a form content type (e.g. a WebView post), "a=1&b=2"; values may be raw or URL-encoded. */
    private static void parseForm(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String k = pair.substring(0, i), v = pair.substring(i + 1);
            try { v = URLDecoder.decode(v, "UTF-8"); } catch (Exception ignored) { }
            into.put(k, v);
        }
    }

    private Response payment(IHTTPSession session, String page, Map<String, String> params, String base) {
        if (page.equals("wallet_checkout")) {
            Payment pay = state.checkout(params);
            String uri = session.getUri();
            String to = base + uri.substring(0, uri.lastIndexOf('/') + 1) + (pay.paid ? "success" : "failure") + "?txn=" + pay.id;
            Response r = newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, "text/html; charset=UTF-8",
                    "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + to + "\"></head>"
                            + "<body>Contacting the payment gateway…</body></html>");
            r.addHeader("Location", to);
            return r;
        }
        if (page.equals("success") || page.equals("failure")) {
            JsonObject o = state.paymentResult(Store.p(params, "txn"), page.equals("success"));
            // Gson's default writer escapes & < > so innerHTML gives back exactly this text.
            return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", new Gson().toJson(o));
        }
        return json(fail("Unknown payment page " + page));
    }

    // ---------------------------------------------------------------- Google web API stand-ins
    /** "lat,lng" (the only form the app sends), or null. */
    private static double[] location(String q) {
        if (q == null) return null;
        String[] parts = q.split(",");
        if (parts.length == 2 && num(parts[0]) != null && num(parts[1]) != null)
            return new double[]{num(parts[0]), num(parts[1])};
        return null;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        // The value goes out as a JSON string (for example "1800"), whereas Google's Distance
        // Matrix responses carry distance and duration values as numbers.
        o.addProperty("value", String.valueOf(value));
        return o;
    }

    private static String distanceText(double km, boolean imperial) {
        if (imperial) return String.format(Locale.US, "%.1f mi", km / 1.609344);
        return km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km);
    }

    private static String durationText(int mins) {
        if (mins < 60) return mins + (mins == 1 ? " min" : " mins");
        int h = mins / 60, m = mins % 60;
        return h + (h == 1 ? " hour " : " hours ") + m + (m == 1 ? " min" : " mins");
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /**
     * Returns one route whose overview_polyline is a straight line from origin to destination, cut
     * into four equal steps (five points), with no legs, steps, distances or durations. Google's
     * Directions API follows roads. An origin or destination given as an address rather than
     * "lat,lng" gives NOT_FOUND here, where Google would geocode it.
     */
    private JsonObject directions(Map<String, String> p) {
        double[] a = location(p.get("origin")), b = location(p.get("destination"));
        JsonObject o = new JsonObject();
        JsonArray routes = new JsonArray();
        o.add("routes", routes);
        if (a == null || b == null) {
            o.addProperty("status", p.get("origin") == null || p.get("destination") == null ? "INVALID_REQUEST" : "NOT_FOUND");
            return o;
        }
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i <= 4; i++) pts.add(new double[]{a[0] + (b[0] - a[0]) * i / 4, a[1] + (b[1] - a[1]) * i / 4});
        JsonObject poly = new JsonObject();
        poly.addProperty("points", polyline(pts));
        JsonObject route = new JsonObject();
        route.add("overview_polyline", poly);
        routes.add(route);
        o.addProperty("status", "OK");
        return o;
    }

    /**
     * Each element is the great-circle distance plus a travel time at a fixed 30 km/h, not
     * Google's road distance and travel time. For example, 15 km apart gives "15.0 km" with value
     * 15000, and ceil(15 / 30 × 60) = 30 minutes, shown as "30 mins" with value 1800. An origin or
     * destination that is not "lat,lng" gives a NOT_FOUND element where Google would geocode it.
     */
    private JsonObject distanceMatrix(Map<String, String> p) {
        JsonObject o = new JsonObject();
        String os = p.get("origins"), ds = p.get("destinations");
        if (os == null || ds == null) {
            o.addProperty("status", "INVALID_REQUEST");
            return o;
        }
        boolean imperial = "imperial".equals(p.get("units"));
        JsonArray rows = new JsonArray();
        String[] dl = ds.split("\\|");
        for (String or : os.split("\\|")) {
            double[] a = location(or);
            JsonArray elements = new JsonArray();
            for (String d : dl) {
                double[] b = location(d);
                JsonObject e = new JsonObject();
                if (a == null || b == null) e.addProperty("status", "NOT_FOUND");
                else {
                    double km = km(a[0], a[1], b[0], b[1]);
                    int mins = minutes(km, SPEED_KMH);
                    e.addProperty("status", "OK");
                    e.add("distance", textValue(distanceText(km, imperial), Math.round(km * 1000)));
                    e.add("duration", textValue(durationText(mins), mins * 60L));
                }
                elements.add(e);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        o.add("rows", rows);
        o.addProperty("status", "OK");
        return o;
    }

    /**
     * Matches the trimmed input as a case-insensitive substring of "name, address" over the fixed
     * place list only, and returns just description and place_id. Google's Place Autocomplete
     * searches its whole map and returns more fields per prediction.
     */
    private JsonObject autocomplete(Map<String, String> p) {
        String input = p.get("input");
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        o.add("predictions", a);
        if (input == null || input.trim().isEmpty()) {
            o.addProperty("status", "INVALID_REQUEST");
            return o;
        }
        String q = input.trim().toLowerCase(Locale.ROOT);
        for (Place pl : state.places) {
            String d = pl.name + ", " + pl.address;
            if (!d.toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject x = new JsonObject();
            x.addProperty("description", d);
            x.addProperty("place_id", pl.id);
            a.add(x);
        }
        o.addProperty("status", a.size() == 0 ? "ZERO_RESULTS" : "OK");
        return o;
    }

    /**
     * Fills only result.geometry.location, whereas Google's Place Details returns many more
     * fields, such as the name and formatted address.
     */
    private JsonObject placeDetails(Map<String, String> p) {
        String id = p.get("placeid");
        JsonObject o = new JsonObject();
        if (id == null) {
            o.addProperty("status", "INVALID_REQUEST");
            return o;
        }
        Place pl = null;
        for (Place x : state.places) if (x.id.equals(id)) pl = x;
        if (pl == null) {
            o.addProperty("status", "NOT_FOUND");
            return o;
        }
        JsonObject r = new JsonObject(), g = new JsonObject();
        g.add("location", latLng(new double[]{pl.lat, pl.lng}));
        r.add("geometry", g);
        o.add("result", r);
        o.addProperty("status", "OK");
        return o;
    }

    /** Google's encoded polyline format. */
    static String polyline(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] pt : pts) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            encode(lat - pLat, sb);
            encode(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // ---------------------------------------------------------------- generated images
    /** A 48×48 PNG: a disc whose colour comes from the name, on white. */
    static byte[] png(String name) {
        int w = 48, h = name.hashCode();
        int r = 40 + (h & 0xaf), g = 40 + ((h >> 8) & 0xaf), b = 40 + ((h >> 16) & 0xaf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean in = (x - 23.5) * (x - 23.5) + (y - 23.5) * (y - 23.5) <= 22 * 22;
                raw.write(in ? r : 255);
                raw.write(in ? g : 255);
                raw.write(in ? b : 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int len = data.length;
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
