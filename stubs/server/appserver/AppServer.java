/*
 * Stand-in for the app's server (the baseUrl on the host TermsOfService names), which can't be had
 * here. It is small, listens on loopback and keeps its state while it runs. Runs and tests reach it
 * with the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=<its port>, so the app keeps its real
 * URLs. Accounts come from a file given at its start (see accounts.txt beside this file).
 *
 * Requests, all under /API/:
 *   GET  /API/?arg=...&accessToken=...&...   the app's calls; a wrong accessToken gets 403
 *        login (email, password), checkVerified (userID), resendVerification (userID, email),
 *        setAccepted (userID, email), forgotPassword (email), createSMSHash (userID, phone),
 *        checkSMSHash (userID, SMSHash, code), createComplaint (the complaint's fields),
 *        listComplaints (userID), checkComplaintStatus (complaintID)
 *   POST /API/   multipart: arg uploadPhoto|uploadAudio, accessToken, complaintID and one file
 *        (photo, audio1 or audio2), stored and served back under /API/files/
 *   GET  /API/verify?userID=..&key=..        the link of the verification mail
 *   GET  /API/assets/TOS.html                the terms page
 *   GET  /API/backoffice?accessToken=..&complaintID=..&status=..   the back office changes a
 *        complaint's status
 * Mails and text messages are not sent: they are written to its log (standard output).
 */
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    private final HttpServer server;
    private final Path assets;
    private final String token;
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("[server] listening on 127.0.0.1:" + server.port());
    }

    /** Reads the accounts file and starts listening on 127.0.0.1 (port 0: any free port). */
    public AppServer(Path accountsFile, int port) throws IOException {
        String tokenLine = null;
        for (String line : Files.readAllLines(accountsFile)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            if (f[0].equals("token")) {
                tokenLine = f[1];
                continue;
            }
            Map<String, String> user = new LinkedHashMap<>();
            user.put("User_ID", String.valueOf(users.size() + 1));
            user.put("User_Email", f[0]);
            user.put("password", f[1]);
            user.put("User_Verified", f[2]);
            user.put("User_Terms", f[3]);
            user.put("User_CellVerified", f[4]);
            users.add(user);
        }
        token = tokenLine;
        assets = accountsFile.toAbsolutePath().getParent().resolve("assets");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The mails and text messages it has written, oldest first. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/API/";
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            byte[] upload = null;
            String uploadField = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, byte[]> parts = multipart(exchange);
                for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                    if (part.getKey().startsWith("file:")) {
                        uploadField = part.getKey().substring(5);
                        upload = part.getValue();
                    } else {
                        params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                    }
                }
            }
            if (path.startsWith("/API/assets/")) {
                Path file = assets.resolve(path.substring("/API/assets/".length())).normalize();
                if (!file.startsWith(assets) || !Files.isRegularFile(file)) {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "text/html", Files.readAllBytes(file));
                }
            } else if (path.startsWith("/API/files/")) {
                byte[] file = files.get(path.substring("/API/files/".length()));
                if (file == null) {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "application/octet-stream", file);
                }
            } else if (path.equals("/API/verify")) {
                Map<String, String> user = user(params.get("userID"));
                if (user != null && params.get("key") != null && params.get("key").equals(user.get("verifyKey"))) {
                    user.put("User_Verified", "Y");
                    reply(exchange, 200, "text/plain", "Your email is verified. You can go back to the app.".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 400, "text/plain", "This link is not valid.".getBytes(StandardCharsets.UTF_8));
                }
            } else if (!token.equals(params.get("accessToken"))) {
                reply(exchange, 403, gson.toJson("Invalid access token"));
            } else if (path.equals("/API/backoffice")) {
                Map<String, Object> complaint = complaint(params.get("complaintID"));
                if (complaint == null || params.get("status") == null) {
                    reply(exchange, 404, gson.toJson("No such complaint"));
                } else {
                    complaint.put("Complaint_Status", params.get("status"));
                    reply(exchange, 200, gson.toJson(Map.of("Status", params.get("status"))));
                }
            } else {
                Object answer = call(params, base, uploadField, upload);
                reply(exchange, answer == null ? 400 : 200, gson.toJson(answer == null ? "Unknown request" : answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, gson.toJson("Server error"));
        }
    }

    private Object call(Map<String, String> p, String base, String uploadField, byte[] upload) {
        String arg = String.valueOf(p.get("arg"));
        Map<String, String> user = user(p.get("userID"));
        Map<String, Object> complaint = complaint(p.get("complaintID"));
        switch (arg) {
            case "login":
                for (Map<String, String> u : users) {
                    if (u.get("User_Email").equalsIgnoreCase(String.valueOf(p.get("email")))
                            && u.get("password").equals(p.get("password"))) {
                        return publicUser(u);
                    }
                }
                return "Invalid email or password";
            case "checkVerified":
                if (user == null) {
                    return Map.of("Status", "N", "Response", "No such user.");
                }
                boolean verified = user.get("User_Verified").equals("Y");
                return Map.of("Status", verified ? "Y" : "N",
                        "Response", verified ? "Your account is verified." : "Your account is not verified yet.");
            case "resendVerification":
                if (user == null) {
                    return Map.of("Status", "N", "Response", "No such user.");
                }
                user.put("verifyKey", secret(16, "0123456789abcdef"));
                log("mail to " + user.get("User_Email") + ": Please verify your account: " + base
                        + "verify?userID=" + user.get("User_ID") + "&key=" + user.get("verifyKey"));
                return Map.of("Status", "N", "Response", "We have resent your verification email.");
            case "setAccepted":
                if (user == null) {
                    return Map.of("acceptedTerms", "N");
                }
                user.put("User_Terms", "Y");
                return Map.of("acceptedTerms", "Y");
            case "forgotPassword":
                for (Map<String, String> u : users) {
                    if (u.get("User_Email").equalsIgnoreCase(String.valueOf(p.get("email")))) {
                        u.put("password", secret(10, "abcdefghijkmnpqrstuvwxyz23456789"));
                        log("mail to " + u.get("User_Email") + ": Your new password: " + u.get("password"));
                        return Map.of("Response", "We have emailed you a new password.");
                    }
                }
                return Map.of("Response", "No account uses that email.");
            case "createSMSHash":
                if (user == null || p.get("phone") == null) {
                    return Map.of("SMSHash", "");
                }
                user.put("smsCode", secret(6, "0123456789"));
                user.put("smsHash", secret(16, "0123456789abcdef"));
                log("text to " + p.get("phone") + ": Your verification code: " + user.get("smsCode"));
                return Map.of("SMSHash", user.get("smsHash"));
            case "checkSMSHash":
                boolean match = user != null && user.get("smsHash") != null
                        && user.get("smsHash").equals(p.get("SMSHash")) && user.get("smsCode").equals(p.get("code"));
                if (match) {
                    user.put("User_CellVerified", "Y");
                }
                return Map.of("SMSVerified", match ? "Y" : "N");
            case "createComplaint":
                if (user == null) {
                    return Map.of("complaintID", 0);
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("Complaint_ID", complaints.size() + 1);
                c.put("User_ID", Integer.parseInt(user.get("User_ID")));
                c.put("Complaint_Name", p.get("complaintName"));
                c.put("Complaint_Lat", p.get("lat"));
                c.put("Complaint_Lon", p.get("lon"));
                c.put("Complaint_Problems", p.get("complaintProblems"));
                c.put("Complaint_Reasons", p.get("question2"));
                c.put("Complaint_Question3", p.get("question3"));
                c.put("Complaint_PropertyAddress", p.get("propertyAddress"));
                c.put("Complaint_AttorneyContact", Integer.parseInt(p.getOrDefault("attorneyContact", "0")));
                c.put("Complaint_Created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                c.put("Complaint_Status", "Submitted");
                c.put("Complaint_Photograph", "");
                c.put("Complaint_Audio1", "");
                c.put("Complaint_Audio2", "");
                complaints.add(c);
                return Map.of("complaintID", c.get("Complaint_ID"));
            case "uploadPhoto":
            case "uploadAudio":
                String key = "photo".equals(uploadField) ? "Complaint_Photograph"
                        : "audio1".equals(uploadField) ? "Complaint_Audio1"
                        : "audio2".equals(uploadField) ? "Complaint_Audio2" : null;
                if (complaint == null || key == null) {
                    return Map.of("Response", "Nothing was uploaded.");
                }
                String name = complaint.get("Complaint_ID") + "_" + uploadField;
                files.put(name, upload);
                complaint.put(key, base + "files/" + name);
                return Map.of("Response", "Uploaded.", "url", base + "files/" + name);
            case "listComplaints":
                if (user == null) {
                    return Map.of("Response", "No such user.");
                }
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> each : complaints) {
                    if (each.get("User_ID").toString().equals(user.get("User_ID"))) {
                        mine.add(each);
                    }
                }
                return mine;
            case "checkComplaintStatus":
                return complaint == null ? Map.of("Response", "No such complaint.")
                        : Map.of("Status", complaint.get("Complaint_Status"));
            default:
                return null;
        }
    }

    private Map<String, String> user(String id) {
        for (Map<String, String> u : users) {
            if (u.get("User_ID").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> complaint(String id) {
        for (Map<String, Object> c : complaints) {
            if (c.get("Complaint_ID").toString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Map<String, String> publicUser(Map<String, String> user) {
        Map<String, String> shown = new LinkedHashMap<>();
        for (String key : new String[]{"User_ID", "User_Email", "User_Verified", "User_Terms", "User_CellVerified"}) {
            shown.put(key, user.get(key));
        }
        return shown;
    }

    private String secret(int length, String alphabet) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return s.toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The parts of a multipart/form-data body: fields by name, a file as "file:" + its field name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = new HashMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(data, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = java.util.Arrays.copyOfRange(data, headerEnd + 4, next);
            parts.put(headers.contains("filename=") ? "file:" + name : name, value);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
