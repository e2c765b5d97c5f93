/*
 * Answers each request from in-memory maps. serve gathers headers, query and form fields into one
 * lower-cased map. While holding the server's lock, route checks the token against the seed's
 * tokens rows and then dispatches on the endpoint name. Each handler returns lists and maps built
 * by o and a, which json writes out, or returns a string, which is sent as is. The handlers share
 * the users, attendance, requests, awbs and packets maps, which load fills once before the
 * listener starts, so changes last only until the process stops. Attendance records and new
 * pickups take today's date from the local clock.
 */
package courierapi;

/*
 * CourierApiServer: a stand-in for the courier company's web API
 * (http://HOST/api/WebApi_CourierWebApp/<Endpoint>) that the sipl.pafex app talks to, for local runs and tests.
 * It is NOT the real server: it was written from the app's own requests and parsers only (see
 * shared/notes/api.md), holds its data in memory, seeded from courierapi/seed.txt, and answers in the shapes
 * the app reads. JDK only.
 *
 * Transport: the JDK's com.sun.net.httpserver bound to 127.0.0.1. Header names are read case-insensitively;
 * GET parameters arrive as headers, POSTs as x-www-form-urlencoded forms (a query string is read too). Routing is on the last path segment only; an unknown endpoint gives 404.
 *
 * Usage: CourierApiServer s = CourierApiServer.start(0); s.baseUrl(); ... s.stop();
 *        java -cp <classes>:stubs/server courierapi.CourierApiServer [port]   (default 8080, runs until killed)
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.*;
import org.xml.sax.InputSource;

public class CourierApiServer {
    public static final String PREFIX = "/api/WebApi_CourierWebApp";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("getUserCredentials", "getBalanceAmount",
            "SaveUpdateAttendance", "getUserStartEndKmDiff", "SaveUpdateMeterReading", "getExpenseName", "getVehicleType",
            "SaveDeliveryExpense", "getPickupRequest", "SavePickupDriverArrivalDetails", "getPaymentType", "getCountry",
            "getPickupRequestNoAwbNo", "getClientCFTDivisor", "getProduct", "getValidatePincodeNo",
            "UpdatePickupMultipleAwbNoWise", "ClosePickupRequestNo", "getPacketsInfoOnIEMI", "getAllProperties", "updatePod",
            "getPickupRequestReportData", "ChangePassword", "getPickupInfoOnIEMI", "SavePickup", ""));
    /** Requests for which the app sends no token: checked only if one is sent anyway. */
    static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList("getUserCredentials", "getPacketsInfoOnIEMI",
            "getAllProperties", "updatePod", "getPickupInfoOnIEMI", "SavePickup", ""));

    // ------------------------------------------------------------------ data
    static class User { String code, name, pass, version, imei; double opening; }
    static class Att { double start, end = -1, total, claim, last; String inAt = "", outAt = ""; }
    static class Expense { String user, name, vehicle, phone, remarks, at; double amount; }
    static class Req {
        String no, runsheet, date, user, client, origin, packetType, payType, mobile, address, pincode;
        boolean closed; String arrivedAt = "", arrLat = "", arrLng = "", status = "", reason = "", closedAt = "";
    }
    static class Box { String no; double wt, l, w, h, pcs, vol; }
    static class Awb {
        String req, no, booking = "Domestic", pay = "", pincode = "", country = "", mode = "", unit = "", status = "PICKED UP",
                user = "", client = "", date = "", time = "", lat = "", lng = "";
        double weight; int pcs, product; boolean summary; List<Box> boxes = new ArrayList<>();
    }
    static class Pkt {
        String awb, runsheet, user, consignee, phone, address, pay, status, updatedAt = "";
        double cod, fod, topay; List<String[]> boxes = new ArrayList<>(); Map<String, String> pod = new LinkedHashMap<>();
    }

    final Map<String, List<String[]>> masters = new HashMap<>();   // simple seed sections (lists of rows)
    final Map<String, User> users = new LinkedHashMap<>();          // key: upper-case code
    final Map<String, Att> attendance = new HashMap<>();            // key: CODE|yyyy-mm-dd
    final List<Expense> expenses = new ArrayList<>();
    final Map<String, Req> requests = new LinkedHashMap<>();        // key: request no
    final Map<String, Awb> awbs = new LinkedHashMap<>();            // key: upper-case AWB no (globally unique)
    final Map<String, Pkt> packets = new LinkedHashMap<>();         // key: upper-case AWB no

    // ------------------------------------------------------------------ lifecycle
    private final HttpServer http;

    private CourierApiServer(int port, String seed) throws IOException {
        load(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = a free port). */
    public static CourierApiServer start(int port) {
        try { return new CourierApiServer(port, readSeed()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        CourierApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Courier API stand-in listening on " + s.baseUrl());
    }

    static String readSeed() throws IOException {
        try (InputStream in = CourierApiServer.class.getResourceAsStream("/courierapi/seed.txt")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String f : new String[] {"seed.txt", "courierapi/seed.txt", "stubs/server/courierapi/seed.txt"})
            if (Files.isRegularFile(Paths.get(f))) return new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8);
        throw new FileNotFoundException("courierapi/seed.txt not found on the class path or next to the source");
    }

    // ------------------------------------------------------------------ seed
    /** Sections "[name]", then rows of '|'-separated cells; '#' starts a comment line; the cell TODAY becomes today's date. */
    void load(String seed) {
        String sec = "";
        for (String raw : seed.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) { sec = line.substring(1, line.length() - 1).trim(); continue; }
            String[] c = line.split("\\|", -1);
            for (int i = 0; i < c.length; i++) { c[i] = c[i].trim(); if (c[i].equals("TODAY")) c[i] = today(); }
            masters.computeIfAbsent(sec, k -> new ArrayList<>()).add(c);
        }
        for (String[] c : rows("users")) {
            User u = new User(); u.code = c[0]; u.name = c[1]; u.pass = c[2]; u.version = c[3]; u.imei = c[4]; u.opening = num(c[5]);
            users.put(u.code.toUpperCase(Locale.ROOT), u);
        }
        for (String[] c : rows("pickupRequests")) {
            Req r = new Req(); r.no = c[0]; r.runsheet = c[1]; r.date = c[2]; r.user = c[3].toUpperCase(Locale.ROOT); r.client = c[4];
            r.origin = c[5]; r.packetType = c[6]; r.payType = c[7]; r.mobile = c[8]; r.address = c[9]; r.pincode = c[10];
            requests.put(r.no, r);
        }
        for (String[] c : rows("pickupAwbs")) {
            Awb w = new Awb(); Req r = requests.get(c[0]);
            w.req = c[0]; w.no = c[1]; w.booking = c[2]; w.pay = c[3]; w.pincode = c[4]; w.country = c[5]; w.weight = num(c[6]);
            w.pcs = (int) num(c[7]); w.mode = c[8]; w.product = (int) num(c[9]); w.unit = c[10]; w.status = c[11];
            w.user = r.user; w.client = r.client; w.date = today();
            awbs.put(w.no.toUpperCase(Locale.ROOT), w);
            r.status = w.status;   // as UpdatePickupMultipleAwbNoWise leaves it
        }
        for (String[] c : rows("pickupBoxes")) {
            Box b = new Box(); b.no = c[1]; b.wt = num(c[2]); b.l = num(c[3]); b.w = num(c[4]); b.h = num(c[5]); b.pcs = num(c[6]); b.vol = num(c[7]);
            awbs.get(c[0].toUpperCase(Locale.ROOT)).boxes.add(b);
        }
        for (String[] c : rows("packets")) {
            Pkt k = new Pkt(); k.awb = c[0]; k.runsheet = c[1]; k.user = c[2].toUpperCase(Locale.ROOT); k.consignee = c[3]; k.phone = c[4];
            k.address = c[5]; k.pay = c[6]; k.cod = num(c[7]); k.fod = num(c[8]); k.topay = num(c[9]); k.status = c[10];
            packets.put(k.awb.toUpperCase(Locale.ROOT), k);
        }
        for (String[] c : rows("packetBoxes")) packets.get(c[0].toUpperCase(Locale.ROOT)).boxes.add(new String[] {c[1], c[2]});
    }

    List<String[]> rows(String section) { return masters.getOrDefault(section, Collections.emptyList()); }

    static String[] find(List<String[]> rows, int col, String v) {
        for (String[] r : rows) if (r[col].equalsIgnoreCase(v)) return r;
        return null;
    }

    // ------------------------------------------------------------------ HTTP
    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> params.put(k.trim().toLowerCase(Locale.ROOT), v.get(0).trim()));
        URI uri = ex.getRequestURI();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        String ep = path.substring(path.lastIndexOf('/') + 1);
        form(uri.getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = params.getOrDefault("content-type", "");
        if (body.length > 0 && (ct.isEmpty() || ct.contains("urlencoded"))) form(new String(body, StandardCharsets.UTF_8), params);
        int code = 200;
        String out;
        try {
            Object res;
            synchronized (this) { res = route(ep, new P(params)); }
            if (res == null) { code = 404; out = json(a(o("Error", "Unknown endpoint: " + ep))); }
            else out = res instanceof String ? (String) res : json(res);
        } catch (RuntimeException e) {
            code = 500;
            out = json(a(o("Error", "Server error: " + e)));
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
            into.put(k.trim().toLowerCase(Locale.ROOT), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    /** Request parameters: headers, query and form fields under lower-case names; values trimmed. */
    static class P {
        final Map<String, String> m;
        P(Map<String, String> m) { this.m = m; }
        boolean has(String k) { return m.containsKey(k.toLowerCase(Locale.ROOT)); }
        String g(String k) { String v = m.get(k.toLowerCase(Locale.ROOT)); return v == null ? "" : v.trim(); }
        String any(String... keys) { for (String k : keys) if (!g(k).isEmpty()) return g(k); return ""; }
    }

    // ------------------------------------------------------------------ routing
    Object route(String ep, P p) {
        if (!ENDPOINTS.contains(ep)) return null;
        boolean sent = p.has("Token") || p.has("accessKey");
        String tok = p.has("Token") ? p.g("Token") : p.g("accessKey");
        boolean known = false;
        for (String[] t : rows("tokens")) known |= t[0].equals(tok);
        if ((sent || !NO_TOKEN.contains(ep)) && !known)
            return refuse(ep, p, sent ? "Invalid token" : "Token is required");
        switch (ep) {
            case "getUserCredentials": return login(p);
            case "getBalanceAmount": return balance(p);
            case "SaveUpdateAttendance": return attendance(p);
            case "getUserStartEndKmDiff": return kmDiff(p);
            case "SaveUpdateMeterReading": return meterReading(p);
            case "getExpenseName": return master("expenseNames", "ExpenseName", "DocumentUploadMandotry");
            case "getVehicleType": return master("vehicleTypes", "VehicleType");
            case "SaveDeliveryExpense": return saveExpense(p);
            case "getPickupRequest": return pickupRequests(p);
            case "SavePickupDriverArrivalDetails": return arrival(p);
            case "getPaymentType": return master("paymentTypes", "ValuePart", "TextPart");
            case "getCountry": return master("countries", "CountryName", "CountryCode");
            case "getPickupRequestNoAwbNo": return requestAwbs(p);
            case "getClientCFTDivisor": return cft(p);
            case "getProduct": return products(p);
            case "getValidatePincodeNo": return pincode(p);
            case "UpdatePickupMultipleAwbNoWise": return savePickupAwb(p);
            case "ClosePickupRequestNo": return closeRequest(p);
            case "getPacketsInfoOnIEMI": return deliveryPackets(p);
            case "getAllProperties": return properties();
            case "updatePod": return updatePod(p);
            case "getPickupRequestReportData": return report(p);
            case "ChangePassword": return changePassword(p);
            case "getPickupInfoOnIEMI": return pendingPickups(p);
            case "SavePickup": return summarizedEntry(p);
            default: return pickedList(p);   // "" : ApplicationUrls.GET_PICKEDUP_INFO_ON_IEMI = BASE_URL + "/"
        }
    }

    /** A refused token, in the failure shape each caller reads. */
    Object refuse(String ep, P p, String msg) {
        switch (ep) {
            case "SaveUpdateAttendance": case "SaveUpdateMeterReading":
                return a(o("Status", 0, "Result", msg, "AttendanceStatus", attStatus(user(p.g("Usercode")))));
            case "ChangePassword": case "SavePickup": return msg0(msg);
            case "updatePod": return pod0(msg);
            case "getAllProperties": return o("ERROR", msg);
            default: return err(msg);
        }
    }

    // ------------------------------------------------------------------ users, login, attendance
    User user(String v) {
        if (v == null || v.isEmpty()) return null;
        User u = users.get(v.toUpperCase(Locale.ROOT));
        if (u != null) return u;
        for (User x : users.values()) if (!x.imei.isEmpty() && x.imei.equals(v)) return x;
        return null;
    }


    Att att(User u) { return u == null ? null : attendance.get(u.code.toUpperCase(Locale.ROOT) + "|" + LocalDate.now()); }

    String attStatus(User u) { Att t = att(u); return t == null ? "" : t.end < 0 ? "IN" : "OUT"; }

    Object login(P p) {
        String id = p.g("UserID");
        User u = users.get(id.toUpperCase(Locale.ROOT));
        if (u == null || !u.pass.equals(p.g("UserPass")))
            return a(o("Result", "Fail", "Msg", "Invalid UserID or Password"));
        Att t = att(u);
        String ecode = Character.toUpperCase(id.charAt(0)) + id.substring(1);
        return a(o("Result", "Success", "ECode", ecode, "EName", u.name, "IMEINo", u.imei, "UserPass", u.pass,
                "UserPassword", u.pass, "ServerCurrentDate", today(), "AndroidVersion", u.version,
                "AttendanceStatus", attStatus(u), "StartKm", t == null ? 0.0 : t.start, "EndKm", t == null || t.end < 0 ? 0.0 : t.end));
    }

    Object changePassword(P p) {
        User u = user(p.any("UserCode", "userID", "EmpID"));
        if (u == null) return msg0("Unknown user");
        if (!u.pass.equals(p.g("OldPassword"))) return msg0("Old password is incorrect");
        if (p.g("NewPassword").isEmpty()) return msg0("New password is required");
        u.pass = p.g("NewPassword");
        return a(o("Status", 1, "Msg", "Password changed"));
    }

    Object attendance(P p) {
        User u = user(p.g("Usercode"));
        if (u == null) return att0("Unknown user " + p.g("Usercode"), "");
        String act = p.g("AttendanceStatus").toUpperCase(Locale.ROOT), cur = attStatus(u);
        double km = num(p.g("MeterValue"));
        if (!(km >= 0)) return att0("Invalid meter value", cur);
        if (!jpeg(p.g("Image"))) return att0("A meter photo (JPEG) is required", cur);
        Att t = att(u);
        if (act.equals("IN")) {
            if (t != null) {
                if (t.end < 0 && t.start == km) return a(o("Status", 1, "Result", "Attendance IN marked successfully", "AttendanceStatus", "IN"));
                return att0("Attendance already marked " + cur + " today", cur);
            }
            t = new Att(); t.start = t.last = km; t.inAt = now();
            attendance.put(u.code.toUpperCase(Locale.ROOT) + "|" + LocalDate.now(), t);
            return a(o("Status", 1, "Result", "Attendance IN marked successfully", "AttendanceStatus", "IN"));
        }
        if (!act.equals("OUT")) return att0("AttendanceStatus must be IN or OUT", cur);
        if (t == null) return att0("Attendance IN is not marked today", "");
        if (t.end >= 0) {
            if (t.end == km) return a(o("Status", 1, "Result", "Attendance OUT marked successfully. Total Km " + fmt(t.total) + ", Claim Km " + fmt(t.claim), "AttendanceStatus", "OUT"));
            return att0("Attendance already marked OUT today", "OUT");
        }
        if (km < t.start) return att0("End Km cannot be less than Start Km (" + fmt(t.start) + ")", "IN");
        double claim = p.g("ClaimKm").isEmpty() ? 0 : num(p.g("ClaimKm"));
        if (!(claim >= 0) || claim > km - t.start) return att0("Claim Km must be between 0 and Total Km (" + fmt(km - t.start) + ")", "IN");
        t.end = t.last = km; t.total = km - t.start; t.claim = claim; t.outAt = now();
        return a(o("Status", 1, "Result", "Attendance OUT marked successfully. Total Km " + fmt(t.total) + ", Claim Km " + fmt(t.claim), "AttendanceStatus", "OUT"));
    }

    static List<Object> att0(String msg, String status) { return a(o("Status", 0, "Result", msg, "AttendanceStatus", status)); }

    Object kmDiff(P p) {
        User u = user(p.g("Usercode"));
        if (u == null) return err("Unknown user " + p.g("Usercode"));
        Att t = att(u);
        if (t == null) return err("Attendance IN is not marked today");
        double end = num(p.g("Endkm"));
        if (!(end >= 0)) return err("Invalid End Km");
        if (end < t.start) return err("End Km cannot be less than Start Km (" + fmt(t.start) + ")");
        return a(o("ToalKm", end - t.start));
    }

    Object meterReading(P p) {
        User u = user(p.g("Usercode"));
        Att t = att(u);
        if (u == null) return att0("Unknown user " + p.g("Usercode"), "");
        if (t == null || t.end >= 0) return att0("Attendance IN is not open today", attStatus(u));
        double km = num(p.g("MeterValue"));
        if (!(km >= t.start)) return att0("Meter value cannot be less than Start Km (" + fmt(t.start) + ")", "IN");
        if (!jpeg(p.g("Image"))) return att0("A meter photo (JPEG) is required", "IN");
        t.last = km;
        return a(o("Status", 1, "Result", "Meter reading saved. Running Km " + fmt(km - t.start), "AttendanceStatus", "IN"));
    }

    // ------------------------------------------------------------------ masters, expenses
    Object master(String section, String... keys) {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows(section)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) m.put(keys[i], r[i]);
            out.add(m);
        }
        return out.isEmpty() ? err("No Record Found") : out;
    }

    double balanceOf(User u) {
        double b = u.opening;
        for (Expense e : expenses) if (e.user.equals(u.code)) b -= e.amount;
        return Math.round(b * 100) / 100.0;
    }

    Object balance(P p) {
        User u = user(p.g("UserCode"));
        return u == null ? err("Unknown user " + p.g("UserCode")) : a(o("Balance", balanceOf(u)));
    }

    Object saveExpense(P p) {
        User u = user(p.g("DeliveryBoy"));
        if (u == null) return err("Unknown delivery boy " + p.g("DeliveryBoy"));
        String[] head = find(rows("expenseNames"), 0, p.g("ExpenseName"));
        if (head == null) return err("Unknown expense " + p.g("ExpenseName"));
        double amt = num(p.g("Amount"));
        if (!(amt > 0)) return err("Invalid amount " + p.g("Amount"));
        if (head[1].equalsIgnoreCase("YES") && p.g("DocumentFile").isEmpty()) return err("A document photo is mandatory for " + head[0]);
        boolean hire = head[0].equalsIgnoreCase("VEHICLE HIRE");
        if (hire && find(rows("vehicleTypes"), 0, p.g("VehicleType")) == null) return err("Select a vehicle type");
        if (hire && p.g("PhoneNoFile").isEmpty()) return err("Phone number is required for " + head[0]);
        Expense e = new Expense();
        e.user = u.code; e.name = head[0]; e.amount = amt; e.remarks = p.g("Remarks"); e.at = today() + " " + now();
        e.vehicle = hire ? p.g("VehicleType") : ""; e.phone = hire ? p.g("PhoneNoFile") : "";
        expenses.add(e);
        return a(o("Status", 1, "Msg", "Expense saved successfully. Balance " + String.format(Locale.ROOT, "%.2f", balanceOf(u))));
    }

    // ------------------------------------------------------------------ pickups
    String clientName(String code) { String[] c = find(rows("clients"), 0, code); return c == null ? code : c[1]; }

    Object pickupRequests(P p) {
        User u = user(p.g("Usercode"));
        if (u == null) return err("Unknown user " + p.g("Usercode"));
        List<Object> out = new ArrayList<>();
        for (Req r : requests.values())
            if (!r.closed && r.user.equalsIgnoreCase(u.code))
                out.add(o("PickUpRunsheetNo", r.runsheet, "PickUpRequestNo", r.no, "RunsheetDate", r.date, "Client", clientName(r.client),
                        "Origin", r.origin, "PacketType", r.packetType, "PaymentType", r.payType, "MobileNo", r.mobile,
                        "Address", r.address, "PinCode", r.pincode));
        return out.isEmpty() ? err("No Record Found") : out;
    }

    Object arrival(P p) {
        Req r = requests.get(p.g("pickupRequestNo"));
        User u = user(p.g("userCode"));
        if (r == null) return msg0("Unknown pickup request " + p.g("pickupRequestNo"));
        if (u == null || !r.user.equalsIgnoreCase(u.code)) return msg0("Pickup request " + r.no + " is not assigned to " + p.g("userCode"));
        if (r.closed) return msg0("Pickup request " + r.no + " is closed");
        if (r.arrivedAt.isEmpty()) {
            r.arrivedAt = p.g("time").isEmpty() ? today() + " " + now() : p.g("time");
            r.arrLat = p.g("latitude"); r.arrLng = p.g("longitude");
        }
        return a(o("Status", 1, "Msg", "Arrival saved successfully"));
    }

    List<Awb> awbsOf(Req r) {
        List<Awb> out = new ArrayList<>();
        for (Awb w : awbs.values()) if (w.req.equals(r.no)) out.add(w);
        return out;
    }

    Object requestAwbs(P p) {
        Req r = requests.get(p.g("PickupRequestNo"));
        if (r == null) return err("Unknown pickup request " + p.g("PickupRequestNo"));
        List<Object> out = new ArrayList<>();
        for (Awb w : awbsOf(r)) {
            String[] c = find(rows("countries"), 1, w.country);
            String country = c == null ? w.country : c[0] + ":" + c[1];
            List<Box> bs = w.boxes.isEmpty() ? Collections.singletonList(new Box()) : w.boxes;
            for (Box b : bs)
                out.add(o("AwbNo", w.no, "BookingType", w.booking, "PaymentType", w.pay, "Pincode", w.pincode, "Country", country,
                        "ActualWeight", w.weight, "Pieces", w.pcs, "Mode", w.mode, "ProductID", w.product, "Unit", w.unit,
                        "BoxNo", b.no == null ? "" : b.no, "Length", b.l, "Weight", b.wt, "Width", b.w, "Height", b.h, "PCS", b.pcs, "VolWeight", b.vol));
        }
        if (out.isEmpty())
            out.add(o("AwbNo", "", "BookingType", "", "PaymentType", "", "Pincode", "", "Country", "", "ActualWeight", 0, "Pieces", 0,
                    "Mode", "", "ProductID", 0, "Unit", "", "BoxNo", "", "Length", 0, "Weight", 0, "Width", 0, "Height", 0, "PCS", 0, "VolWeight", 0));
        return out;
    }

    Object cft(P p) {
        Req r = requests.get(p.g("PickupRequestNo"));
        String mode = p.g("Mode");
        String[] c = null, any = null;   // the client's row for the mode, else the "*" row for the mode, else the first row
        for (String[] row : rows("cft"))
            if (row[1].equalsIgnoreCase(mode)) {
                if (r != null && row[0].equalsIgnoreCase(r.client)) c = row;
                else if (row[0].equals("*") && any == null) any = row;
            }
        if (c == null) c = any != null ? any : rows("cft").get(0);   // never answer a zero divisor
        return a(o("DevisorInCM", num(c[2]), "CFTInCM", num(c[3]), "DivisorInInch", num(c[4]), "CFTInInch", num(c[5])));
    }

    Object products(P p) {
        String mode = p.g("Mode").toUpperCase(Locale.ROOT);
        List<Object> out = new ArrayList<>(), all = new ArrayList<>();
        for (String[] r : rows("products")) {
            Map<String, Object> m = o("ValuePart", (int) num(r[0]), "TextPart", r[1]);
            all.add(m);
            if (Arrays.asList(r[2].toUpperCase(Locale.ROOT).split(",")).contains(mode)) out.add(m);
        }
        return out.isEmpty() ? all : out;
    }

    Object pincode(P p) {
        String pc = p.g("PincodeNo");
        String[] r = find(rows("pincodes"), 0, pc);
        if (r == null) return a(o("Res", "Pincode " + pc + " not found"));
        return a(o("Res", r[2].equalsIgnoreCase("Y") ? "" : "Pincode " + pc + " (" + r[1] + ") is not serviceable"));
    }

    Object savePickupAwb(P p) {
        Req r = requests.get(p.g("pickUpRequestNo"));
        if (r == null) return res0("Unknown pickup request " + p.g("pickUpRequestNo"));
        if (!p.g("checkRequestNo").isEmpty() && !p.g("checkRequestNo").equals(r.no)) return res0("Request number mismatch");
        if (!p.g("pickupRunsheetNo").isEmpty() && !p.g("pickupRunsheetNo").equalsIgnoreCase(r.runsheet))
            return res0("Pickup request " + r.no + " is not on runsheet " + p.g("pickupRunsheetNo"));
        if (r.closed) return res0("Pickup request " + r.no + " is already closed");
        User u = user(p.g("userID"));
        if (u == null || !r.user.equalsIgnoreCase(u.code)) return res0("Pickup request " + r.no + " is not assigned to " + p.g("userID"));
        String st = p.g("pickUpStatus").toUpperCase(Locale.ROOT), reason = p.g("Reason");
        if (!Arrays.asList("PICKED UP", "RE-SCHEDULE", "CANCELLED").contains(st)) return res0("Invalid pickup status " + p.g("pickUpStatus"));
        if (st.equals("CANCELLED")) {
            if (reason.isEmpty()) return res0("A reason is required to cancel");
            r.status = st; r.reason = reason;
            return a(o("Status", 1, "Res", "Pickup request " + r.no + " cancelled"));
        }
        String no = p.g("awbNo");
        if (no.isEmpty()) return res0("AwbNo is required");
        Awb old = awbs.get(no.toUpperCase(Locale.ROOT));
        if (old != null && !old.req.equals(r.no)) return res0("AwbNo " + no + " is already used in pickup request " + old.req);
        double wt = num(p.g("weight")), pcs = num(p.g("pcs"));
        if (!(wt > 0)) return res0("Invalid weight " + p.g("weight"));
        if (!(pcs > 0) || pcs != Math.rint(pcs)) return res0("Invalid pcs " + p.g("pcs"));
        String mode = p.g("mode").toUpperCase(Locale.ROOT);
        if (!mode.equals("AIR") && !mode.equals("SURFACE")) return res0("Select a mode");
        List<Box> boxes;
        try { boxes = boxes(p.g("awbDetails")); } catch (Exception e) { return res0("Invalid awbDetails: " + e.getMessage()); }
        Awb w = new Awb();
        w.req = r.no; w.no = no; w.status = st; w.user = u.code; w.client = r.client; w.weight = wt; w.pcs = (int) pcs; w.mode = mode;
        w.booking = p.g("IsInternational").equals("1") ? "International" : "Domestic";
        String[] pay = find(rows("paymentTypes"), 0, p.g("PaymentType"));
        w.pay = pay == null ? p.g("PaymentType") : pay[1];
        w.pincode = p.g("pincode"); w.country = p.g("Country"); w.unit = p.g("unit").isEmpty() ? "CM" : p.g("unit").toUpperCase(Locale.ROOT);
        w.product = (int) num(p.g("Product")); w.boxes = boxes; w.lat = p.g("latitude"); w.lng = p.g("longitude");
        w.date = p.g("pickUpDate").isEmpty() ? today() : p.g("pickUpDate"); w.time = p.g("pickUpTime").isEmpty() ? now() : p.g("pickUpTime");
        awbs.put(no.toUpperCase(Locale.ROOT), w);
        r.status = st; r.reason = reason;
        return a(o("Status", 1, "Res", "AwbNo " + no + " saved successfully"));
    }

    /** awbDetails: &lt;DocumentElement&gt;&lt;AwbDetail&gt;&lt;Box/&gt;&lt;Wt/&gt;&lt;Length/&gt;&lt;Width/&gt;&lt;height/&gt;&lt;Pcs/&gt;&lt;Vol.weight/&gt;...; de-duplicated by Box. */
    static List<Box> boxes(String xml) throws Exception {
        Map<String, Box> out = new LinkedHashMap<>();
        if (xml.isEmpty()) return new ArrayList<>();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(null);   // report through the exception only, not on stderr
        NodeList rows = db.parse(new InputSource(new StringReader(xml))).getDocumentElement().getElementsByTagName("AwbDetail");
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            Box b = new Box();
            b.no = child(e, "Box"); b.wt = num0(child(e, "Wt")); b.l = num0(child(e, "Length")); b.w = num0(child(e, "Width"));
            b.h = num0(child(e, "Height")); b.pcs = num0(child(e, "Pcs")); b.vol = num0(child(e, "Vol.weight"));
            if (b.no.isEmpty()) throw new IllegalArgumentException("box without a number");
            out.put(b.no, b);
        }
        return new ArrayList<>(out.values());
    }

    static String child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(name)) return n.getTextContent().trim();
        return "";
    }

    Object closeRequest(P p) {
        Req r = requests.get(p.g("pickupRequestNo"));
        if (r == null) return msg0("Unknown pickup request " + p.g("pickupRequestNo"));
        if (!r.closed) { r.closed = true; r.closedAt = today() + " " + now(); }
        return a(o("Status", 1, "Msg", "Pickup request " + r.no + " closed"));
    }

    String requestStatus(Req r) { return r.closed ? "CLOSED" : !r.status.isEmpty() ? r.status : !r.arrivedAt.isEmpty() ? "ARRIVED" : "PENDING"; }

    Object report(P p) {
        String rq = p.g("RequestNo");
        if (p.g("CallType").equals("2") || p.g("CallType").isEmpty() && !rq.isEmpty()) {
            Req r = requests.get(rq);
            if (r == null) return err("Unknown pickup request " + rq);
            List<Object> out = new ArrayList<>();
            for (Awb w : awbsOf(r))
                out.add(o("AwbNo", w.no, "Status", w.status, "Pieces", w.pcs, "ActualWeight", w.weight, "Pincode", w.pincode, "Mode", w.mode,
                        "Boxes", boxList(w), "PickupDate", (w.date + " " + w.time).trim()));
            return out.isEmpty() ? "" : out;
        }
        User u = user(p.g("Usercode"));
        if (u == null) return err("Unknown user " + p.g("Usercode"));
        List<Object> out = new ArrayList<>();
        for (Req r : requests.values()) {
            if (!r.user.equalsIgnoreCase(u.code)) continue;
            int pcs = 0; double wt = 0; List<Awb> ws = awbsOf(r);
            for (Awb w : ws) { pcs += w.pcs; wt += w.weight; }
            out.add(o("PickupReqNo", r.no, "RunsheetNo", r.runsheet, "RunsheetDate", r.date, "Client", clientName(r.client), "Origin", r.origin,
                    "Status", requestStatus(r), "ArrivalTime", r.arrivedAt, "Reason", r.reason, "TotalAwb", ws.size(), "TotalPcs", pcs,
                    "TotalWeight", Math.round(wt * 1000) / 1000.0));
        }
        return out.isEmpty() ? err("No Record Found") : out;
    }

    static String boxList(Awb w) {
        StringJoiner j = new StringJoiner(",");
        for (Box b : w.boxes) j.add(b.no);
        return j.toString();
    }

    /** PickUpActivity, Pending tab: the user's open pickup requests. */
    Object pendingPickups(P p) {
        User u = user(p.any("IEMINo", "Usercode", "userID"));
        if (u == null) return err("Unknown device");
        List<Object> out = new ArrayList<>();
        for (Req r : requests.values())
            if (!r.closed && r.user.equalsIgnoreCase(u.code))
                out.add(o("CCode", r.client, "PickupReqNo", r.no, "BindContentHtml", html("Request No", r.no, "Runsheet", r.runsheet,
                        "Date", r.date, "Client", r.client + " - " + clientName(r.client), "Address", r.address, "City", r.origin,
                        "PinCode", r.pincode, "Mobile", r.mobile, "Status", requestStatus(r))));
        return out.isEmpty() ? err("No Record Found") : out;
    }

    /** PickUpActivity, Picked tab (empty endpoint name): the user's picked-up AWBs, summarized entries included. */
    Object pickedList(P p) {
        User u = user(p.any("IEMINo", "Usercode", "userID"));
        if (u == null) return err("Unknown device");
        List<Object> out = new ArrayList<>();
        for (Awb w : awbs.values())
            if (w.status.equals("PICKED UP") && w.user.equalsIgnoreCase(u.code))
                out.add(o("PickupReqNo", w.req, "AwbNo", w.no, "BindContentHtml", html("Request No", w.req, "AWB No", w.no,
                        "Client", w.client + " - " + clientName(w.client), "Pcs", String.valueOf(w.pcs), "Weight", fmt(w.weight),
                        "Mode", w.mode, "Entry", w.summary ? "Summarized" : "Detailed", "Picked", (w.date + " " + w.time).trim())));
        return out.isEmpty() ? err("No Record Found") : out;
    }

    /** SummarizedEnrtryActivity: PRSNO (= pickup request no), Client (= CCode), PCS, Weight, AwbNo [+ a user key]. */
    Object summarizedEntry(P p) {
        Req r = requests.get(p.g("PRSNO"));
        if (r == null) return msg0("Unknown PRS No " + p.g("PRSNO"));
        if (r.closed) return msg0("Pickup request " + r.no + " is already closed");
        String who = p.any("UserCode", "userID", "EmpID", "ECode", "DeliveryBoy", "IEMINo");
        User u = who.isEmpty() ? users.get(r.user) : user(who);
        if (u == null || !r.user.equalsIgnoreCase(u.code)) return msg0("PRS No " + r.no + " is not assigned to " + who);
        String client = p.g("Client");
        if (!client.equalsIgnoreCase(r.client) && !client.equalsIgnoreCase(clientName(r.client)))
            return msg0("Client " + client + " does not match PRS No " + r.no);
        double pcs = num(p.g("PCS")), wt = num(p.g("Weight"));
        if (!(pcs > 0) || pcs != Math.rint(pcs)) return msg0("Invalid pieces " + p.g("PCS"));
        if (!(wt > 0)) return msg0("Invalid weight " + p.g("Weight"));
        String no = p.g("AwbNo");
        if (no.isEmpty()) return msg0("AwbNo is required");
        Awb old = awbs.get(no.toUpperCase(Locale.ROOT));
        if (old != null && !old.req.equals(r.no)) return msg0("AwbNo " + no + " is already used in pickup request " + old.req);
        Awb w = new Awb();
        w.req = r.no; w.no = no; w.user = u.code; w.client = r.client; w.pcs = (int) pcs; w.weight = wt; w.summary = true;
        w.pay = r.payType; w.pincode = r.pincode; w.country = "IN"; w.date = today(); w.time = now();
        awbs.put(no.toUpperCase(Locale.ROOT), w);
        r.status = "PICKED UP";
        return a(o("Status", 1, "Msg", "Summarized entry saved for AwbNo " + no));
    }

    // ------------------------------------------------------------------ deliveries
    Object deliveryPackets(P p) {
        String awb = p.g("AwbNo"), rs = p.g("RunSheetNo");
        if (!awb.isEmpty()) {   // DetailsActivity: the boxes of one AWB
            Pkt k = packets.get(awb.toUpperCase(Locale.ROOT));
            if (k == null || !rs.isEmpty() && !rs.equalsIgnoreCase(k.runsheet)) return err("No box found for AwbNo " + awb);
            List<Object> out = new ArrayList<>();
            List<String[]> bs = k.boxes.isEmpty() ? Collections.singletonList(new String[] {k.awb, "0"}) : k.boxes;
            for (String[] b : bs)
                out.add(o("AwbNo", k.awb, "RunSheetNo", k.runsheet, "BoxNo", b[0], "BoxWeight", b[1], "CODCash", money(k.cod),
                        "FODCash", money(k.fod), "ToPayCash", money(k.topay), "Consignee", k.consignee));
            return out;
        }
        User u = user(p.g("IEMINo"));
        if (u == null) return err("Unknown device " + p.g("IEMINo"));
        String ct = p.g("CallType"), want = ct.equals("2") ? "Delivered" : ct.equals("3") ? "Undelivered" : "Pending";
        List<Object> out = new ArrayList<>();
        for (Pkt k : packets.values()) {
            if (!k.user.equalsIgnoreCase(u.code) || !k.status.equalsIgnoreCase(want)) continue;
            String cash = k.cod > 0 ? " " + money(k.cod) : k.topay > 0 ? " " + money(k.topay) : "";
            String html = html("AWB No", k.awb, "Runsheet", k.runsheet, "Consignee", k.consignee, "Address", k.address, "Phone", k.phone,
                    "Payment", k.pay + cash, "Boxes", String.valueOf(Math.max(1, k.boxes.size())), "Status", k.status,
                    "Received By", k.pod.getOrDefault("RCName", ""), "Reason", k.pod.getOrDefault("Rto_Reason", ""), "Updated", k.updatedAt);
            out.add(o("AwbNo", k.awb, "RunSheetNo", k.runsheet, "Phone", k.phone, "HTMLField", html, "CODCash", money(k.cod),
                    "FODCash", money(k.fod), "ToPayCash", money(k.topay), "PaymentType", k.pay, "Status", k.status));
        }
        return out.isEmpty() ? "" : out;   // empty body = the tabs' quiet "Total Records 0"
    }

    Object properties() {
        return o("PacketStatusMasterTable", master("packetStatuses", "PacketStatus"), "RCRelationTable", master("rcRelations", "RcRelationName"),
                "RCRemarksTable", master("rcRemarks", "RcRemarks"), "Table8", master("paymentTypes", "ValuePart", "TextPart"));
    }

    Object updatePod(P p) {
        String rs = p.g("RunsheetNo"), st = p.g("Delivery_Status");
        String[] known = find(rows("packetStatuses"), 0, st);
        if (known == null) return pod0("Select a delivery status");
        boolean delivered = known[0].equalsIgnoreCase("Delivered");
        String target = delivered ? "Delivered" : "Undelivered";
        if (delivered && p.g("RCName").isEmpty()) return pod0("Receiver name is required");
        User boy = user(p.g("DeliveryBoy"));
        if (!p.g("DeliveryBoy").isEmpty() && boy == null) return pod0("Unknown delivery boy " + p.g("DeliveryBoy"));
        Set<Pkt> hit = new LinkedHashSet<>();
        for (String tok : p.g("AWBNo").split(",")) {
            if ((tok = tok.trim()).isEmpty()) continue;
            Pkt found = null;
            for (Pkt k : packets.values()) {
                if (!rs.isEmpty() && !rs.equalsIgnoreCase(k.runsheet)) continue;
                if (k.awb.equalsIgnoreCase(tok)) found = k;
                for (String[] b : k.boxes) if (b[0].equalsIgnoreCase(tok)) found = k;
            }
            if (found == null) return pod0("Box/AwbNo " + tok + " not found" + (rs.isEmpty() ? "" : " in runsheet " + rs));
            if (boy != null && !found.user.equalsIgnoreCase(boy.code)) return pod0("AwbNo " + found.awb + " is not assigned to " + boy.code);
            if (!found.status.equals("Pending") && !found.status.equals(target)) return pod0("AwbNo " + found.awb + " is already " + found.status);
            hit.add(found);
        }
        if (hit.isEmpty()) return pod0("No box selected");
        StringJoiner done = new StringJoiner(",");
        for (Pkt k : hit) {
            k.status = target; k.updatedAt = today() + " " + now(); k.pod.clear();
            for (String f : new String[] {"Delivery_Status", "RCName", "RcRelation", "RcPhoneNo", "RcTime", "Rto_Reason", "PositiveRemarks",
                    "DeliveryBoy", "Latitude", "Longitude", "IDProof", "IDProofNo", "AWBNo"}) k.pod.put(f, p.g(f));
            k.pod.put("PodImage", p.g("PodImage").isEmpty() ? "" : "yes");
            k.pod.put("Signature", p.g("Signature").isEmpty() ? "" : "yes");
            done.add(k.awb);
        }
        return a(o("Status", "1", "Result", "POD updated successfully (" + target + ")", "AwbNo", done.toString()));
    }

    // ------------------------------------------------------------------ small helpers
    static List<Object> err(String msg) { return a(o("Error", msg)); }
    static List<Object> msg0(String msg) { return a(o("Status", 0, "Msg", msg)); }
    static List<Object> res0(String msg) { return a(o("Status", 0, "Res", msg)); }
    static List<Object> pod0(String msg) { return a(o("Status", "0", "Result", msg, "AwbNo", "")); }

    static String today() { return LocalDate.now().format(DMY); }
    static String now() { return LocalTime.now().format(HMS); }
    static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return Double.NaN; } }
    /** True for base64 text of a JPEG file (the app's meter photos). */
    static boolean jpeg(String b64) {
        try { byte[] b = Base64.getDecoder().decode(b64); return b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8; }
        catch (IllegalArgumentException e) { return false; }
    }
    static double num0(String s) { double d = num(s); return Double.isNaN(d) ? 0 : d; }
    static String fmt(double d) { return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d); }
    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static String html(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null && !kv[i + 1].isEmpty()) sb.append(sb.length() == 0 ? "" : "<br/>").append("<b>").append(kv[i]).append(" :</b> ").append(esc(kv[i + 1]));
        return sb.toString();
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ------------------------------------------------------------------ JSON output
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> a(Object... items) { return new ArrayList<>(Arrays.asList(items)); }

    static String json(Object v) { StringBuilder sb = new StringBuilder(); json(sb, v); return sb.toString(); }

    static void json(StringBuilder sb, Object v) {
        if (v == null) sb.append("null");
        else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) { sb.append(sep); str(sb, String.valueOf(e.getKey())); sb.append(':'); json(sb, e.getValue()); sep = ","; }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object x : (Collection<?>) v) { sb.append(sep); json(sb, x); sep = ","; }
            sb.append(']');
        } else if (v instanceof Double && (((Double) v).isNaN() || ((Double) v).isInfinite())) sb.append("null");
        else if (v instanceof Number || v instanceof Boolean) sb.append(v);
        else str(sb, v.toString());
    }

    static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
