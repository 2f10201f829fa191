// Stands in for the portal web server the app talks to (every address of server-api.md, the
// SOAP service Service.asmx included), answering from the data in PortalData; mail is printed.
package portal;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** The portal server: {@link #start(int)} in-process, or {@code main} from the project root. */
public final class PortalServer {

    static final String DATA_FILE = "stubs/server/portal-data.txt";

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SERVICE_NS = "http://tempuri.org/";
    private static final DateTimeFormatter DAY = PortalData.DAY;
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** What the server sends back: status, content type and body. */
    private record Answer(int status, String type, String body) {}

    /** A PageLoad list: its table, the keys it writes, the ids that filter it. */
    private record Kind(String table, String outId, String outName, String... filters) {}

    private static final Kind LOCALITY = new Kind("Locality", "LocalityID", "LocalityName", "ContractID");
    private static final Kind BUILDING = new Kind("Building", "BuildingIDPK", "BuildingName", "LocalityID");
    private static final Map<String, Kind> KINDS = Map.of(
            "C", new Kind("Contract", "ContractID", "ContractName"),
            "LG", new Kind("Contract", "LocalityGroupID", "LocalityGroupName"),
            "L", LOCALITY, "SL", LOCALITY, "PL", LOCALITY, "B", BUILDING, "SB", BUILDING,
            "F", new Kind("Floor", "FloorIDPK", "FloorName", "LocalityID", "BuildingID"),
            "S", new Kind("Spot", "SpotIDPK", "SpotName", "LocalityID", "BuildingID", "FloorID"),
            "N", new Kind("ComplaintNature", "ComplaintNatureID", "ComplaintNatureName"));

    /** The tables MasterData serves, each with its fields in order (the id first). */
    private static final Map<String, String[]> MASTER = Map.of(
            "Locality", new String[] {"LocalityIDPK", "LocalityName", "ContractID"},
            "Building", new String[] {"BuildingIDPK", "BuildingName", "LocalityID"},
            "Floor", new String[] {"FloorIDPK", "FloorName", "LocalityID", "BuildingID"},
            "Wing", new String[] {"AssWingIDPK", "AssWingName", "LocalityID", "BuildingID"},
            "ComplaintNature", new String[] {"ComplaintNatureIDPK", "ComplaintNatureName"},
            "Spot", new String[] {"SpotIDPK", "SpotName", "LocalityID", "BuildingID", "FloorID"});

    private final PortalData data;

    private PortalServer(PortalData data) {
        this.data = data;
    }

    /** Loads fresh data from {@value #DATA_FILE} and starts answering on the loopback address. */
    public static HttpServer start(int port) throws IOException {
        PortalServer portal = new PortalServer(PortalData.load(Path.of(DATA_FILE)));
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", portal::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Portal stand-in listening on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String path = exchange.getRequestURI().getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            synchronized (data) {
                answer = answer(name, exchange.getRequestMethod(), q, body, soapAction);
            }
        } catch (RuntimeException e) {
            answer = new Answer(500, TEXT, "Error: " + e);
        }
        byte[] bytes = answer.body().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type());
        exchange.sendResponseHeaders(answer.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer answer(String name, String method, Map<String, String> q, String body, String soapAction) {
        return switch (name) {
            case "MasterData" -> masterData(v(q, "Table"));
            case "LoginCheck" -> loginCheck(q);
            case "UserDetails" -> userDetails(v(q, "UserID"));
            case "ComplaintStatus" -> complaintStatus(v(q, "UserID"));
            case "Rating" -> rating(q);
            case "RegistrationActive" -> registrationActive(v(q, "ContractUserID"));
            case "TrackList" -> trackList(q);
            case "RatingAndFeedback" -> ratingAndFeedback(params(body));
            case "GeneralRegistry" -> generalRegistry(q);
            case "PageLoad" -> pageLoad(q);
            case "CheckMail" -> checkMail(q);
            case "SubmitComplaint" -> submitComplaint(q);
            case "Service.asmx" -> method.equals("POST") ? soap(soapAction, body)
                    : new Answer(405, TEXT, "Service.asmx takes a SOAP 1.1 POST");
            default -> new Answer(404, TEXT, "Not found: " + name);
        };
    }

    // ---- the addresses ----

    private Answer masterData(String table) {
        String[] fields = MASTER.get(table);
        if (fields == null) {
            return new Answer(404, TEXT, "Unknown table: " + table);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> source : data.rowsById(table, fields[0])) {
            rows.add(copy(new LinkedHashMap<>(), source, fields));
        }
        return json(table, rows);
    }

    private Answer loginCheck(Map<String, String> q) {
        Map<String, String> user = data.userNamed(v(q, "Username"));
        boolean ok = user != null && user.getOrDefault("Password", "").equals(v(q, "Password"));
        return text(ok ? user.get("UserID") : "0");
    }

    private Answer userDetails(String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> user = data.find("User", "UserID", userId);
        if (user != null) {
            Map<String, String> row = copy(new LinkedHashMap<>(), user,
                    "UserID", "UserEmail", "PhoneNumber", "Username", "ContractID");
            row.put("ContractName", nameOf("Contract", v(user, "ContractID")));
            row.put("Location", nameOf("Locality", v(user, "LocationID")));
            row.put("Building", nameOf("Building", v(user, "BuildingID")));
            row.put("FloorName", nameOf("Floor", v(user, "FloorID")));
            row.put("SpotName", nameOf("Spot", v(user, "SpotID")));
            rows.add(copy(row, user, "LocationID", "BuildingID", "FloorID", "SpotID", "UserAddress"));
        }
        return json("Data", rows);
    }

    private Answer complaintStatus(String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : complaintsOf(userId)) {
            String stage = v(c, "StageName");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("NatureOfComplaint", nameOf("ComplaintNature", v(c, "NatureOfComplaintID")));
            copy(row, c, "GPSCoordinates", "ContactName", "ContactNumber", "OptionalContactName",
                    "OptionalContactNumber", "Date", "Time", "Remarks");
            row.put("Status", stage);
            copy(row, c, "UserID", "ContractNo", "SignName", "PictureName", "VideoName", "AudioName", "Type");
            row.put("ComplaintStatus", stage);
            rows.add(copy(row, c, "LocationID", "BuildingID", "FloorID", "SpotID", "NatureOfComplaintID",
                    "Rating", "Feedback", "ComplaintNo"));
        }
        return json("User", rows);
    }

    private Answer rating(Map<String, String> q) {
        Map<String, String> complaint = data.find("Complaint", "ComplaintNo", v(q, "ComplaintNo"));
        if (complaint == null) {
            return new Answer(404, TEXT, "No complaint " + v(q, "ComplaintNo"));
        }
        complaint.put("Rating", v(q, "Rating"));
        complaint.put("Feedback", v(q, "Feedback"));
        return text("1");
    }

    private Answer registrationActive(String contractUserId) {
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> tenant = data.find("Tenant", "ContractUserID", contractUserId);
        if (tenant != null) {
            rows.add(copy(new LinkedHashMap<>(), tenant, "ContractUserID", "ContractUserNo", "BuildingName",
                    "FloorName", "FlatNumber", "PhoneNumber", "UserEmail"));
        }
        return json("User", rows);
    }

    private Answer trackList(Map<String, String> q) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(v(q, "FromDate"), DAY);
            to = LocalDate.parse(v(q, "ToDate"), DAY);
        } catch (DateTimeParseException e) {
            return text("0");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : complaintsOf(v(q, "UserID"))) {
            LocalDate day = LocalDate.parse(v(c, "Date"), DAY);
            if (!day.isBefore(from) && !day.isAfter(to)) {
                rows.add(trackRow(c));
            }
        }
        return rows.isEmpty() ? text("0") : json("WebPortalDet", rows);
    }

    private Map<String, String> trackRow(Map<String, String> c) {
        String contractId = data.lookup("Locality", "LocalityIDPK", v(c, "LocationID"), "ContractID");
        if (contractId.isEmpty()) {
            contractId = data.lookup("User", "UserID", v(c, "UserID"), "ContractID");
        }
        Map<String, String> row = copy(new LinkedHashMap<>(), c, "ComplaintID", "ComplaintNo");
        row.put("Feedback", v(c, "Feedback").isEmpty() ? null : v(c, "Feedback"));
        row.put("CCMComplaintNatureRegistry", nameOf("ComplaintNature", v(c, "NatureOfComplaintID")));
        row.put("ContractName", nameOf("Contract", contractId));
        row.put("LocalityName", nameOf("Locality", v(c, "LocationID")));
        row.put("BuildingName", nameOf("Building", v(c, "BuildingID")));
        row.put("FloorName", nameOf("Floor", v(c, "FloorID")));
        row.put("SpotName", nameOf("Spot", v(c, "SpotID")));
        row.put("ComplainedDate", v(c, "Date"));
        copy(row, c, "StageName", "PortalType", "ETADate");
        row.put("CreatedUserID", v(c, "UserID"));
        return copy(row, c, "TechName", "TechContactNO");
    }

    private Answer ratingAndFeedback(Map<String, String> form) {
        Map<String, String> complaint = data.find("Complaint", "ComplaintID", v(form, "ComplaintID"));
        if (complaint == null) {
            return text("Failed");
        }
        complaint.put("Rating", v(form, "Rating"));
        complaint.put("Feedback", v(form, "Remark"));
        return text("Success");
    }

    private Answer generalRegistry(Map<String, String> q) {
        String username = v(q, "Username");
        if (data.userNamed(username) != null) {
            return text("UserExist");
        }
        data.rows("User").add(row("UserID", String.valueOf(data.nextId("User", "UserID")),
                "Username", username, "Password", v(q, "Password"), "UserEmail", v(q, "Email"),
                "PhoneNumber", v(q, "ContactNo"), "UserAddress", v(q, "Address"),
                "Type", v(q, "UserType"), "ContractID", id(q, "ContractID"), "ContractNo", "",
                "LocationID", id(q, "LocalityID"), "BuildingID", id(q, "BuildingID"),
                "FloorID", id(q, "FloorID"), "SpotID", id(q, "SpotID")));
        return text("success");
    }

    private Answer pageLoad(Map<String, String> q) {
        Kind kind = KINDS.get(v(q, "Type"));
        if (kind == null) {
            return text("0");
        }
        long lastId = PortalData.whole(v(q, "LastID"));
        String search = v(q, "Search").toLowerCase();
        List<Map<String, String>> rows = new ArrayList<>();
        String idKey = idKey(kind.table());
        String nameKey = kind.table() + "Name";
        for (Map<String, String> r : data.rowsById(kind.table(), idKey)) {
            boolean keep = PortalData.whole(r.get(idKey)) > lastId
                    && v(r, nameKey).toLowerCase().contains(search);
            for (String filter : kind.filters()) {
                String wanted = id(q, filter);
                keep &= wanted.equals("0") || wanted.equals(r.get(filter));
            }
            if (keep && rows.size() < PAGE) {
                rows.add(row(kind.outId(), v(r, idKey), kind.outName(), v(r, nameKey)));
            }
        }
        return rows.isEmpty() ? text("0") : json("Data", rows);
    }

    private Answer checkMail(Map<String, String> q) {
        String email = v(q, "Email");
        if (data.rows("User").stream().anyMatch(user -> v(user, "UserEmail").equalsIgnoreCase(email))) {
            return text("1");
        }
        String code = v(q, "Code");
        if (code.isEmpty()) {
            code = String.format("%06d", RANDOM.nextInt(1_000_000));
        }
        data.codes.put(email.toLowerCase(), code);
        mail(email, "security code " + code);
        return text("0");
    }

    private Answer submitComplaint(Map<String, String> q) {
        Map<String, String> user = data.find("User", "UserID", v(q, "UserID"));
        String location = v(q, "LocationID");
        String nature = v(q, "NatureOfComplaintID");
        if (user == null || data.find("Locality", "LocalityIDPK", location) == null
                || data.find("ComplaintNature", "ComplaintNatureIDPK", nature) == null) {
            return text("0");
        }
        long id = data.nextId("Complaint", "ComplaintID");
        String number = "CMP" + (1000 + id);
        String userId = v(user, "UserID");
        LocalDateTime now = LocalDateTime.now();
        data.rows("Complaint").add(row("ComplaintID", String.valueOf(id), "ComplaintNo", number,
                "UserID", userId, "Type", v(q, "Type"), "NatureOfComplaintID", nature,
                "LocationID", location, "BuildingID", id(q, "BuildingID"), "FloorID", id(q, "FloorID"),
                "SpotID", id(q, "SpotID"), "Remarks", v(q, "Remarks"),
                "PictureName", v(q, "PictureName"), "VideoName", v(q, "VideoName"),
                "SignName", number + "_" + userId + "_TenantSign", "StageName", "Complaint Registered",
                "Date", DAY.format(now), "Time", HOUR.format(now), "PortalType", "Mobile",
                "ContactName", v(user, "Username"), "ContactNumber", v(user, "PhoneNumber"),
                "ContractNo", v(user, "ContractNo")));
        return text(number);
    }

    // ---- SOAP (Service.asmx) ----

    private Answer soap(String soapAction, String body) {
        Element request;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // report errors by exception, not on stderr
            Document doc = builder.parse(new InputSource(new StringReader(body)));
            NodeList bodies = doc.getElementsByTagNameNS(SOAP_NS, "Body");
            request = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
        } catch (Exception e) {
            return fault("Cannot read the SOAP request: " + e.getMessage());
        }
        if (request == null) {
            return fault("The SOAP 1.1 Body holds no request element");
        }
        String action = soapAction == null ? "" : soapAction.replace("\"", "").strip();
        action = action.substring(action.lastIndexOf('/') + 1);
        if (action.isEmpty()) {
            action = request.getLocalName();
        }
        Map<String, String> args = new HashMap<>();
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                args.put(e.getLocalName(), e.getTextContent().strip());
            }
        }
        String result;
        switch (action) {
            case "checkTenant" -> result = checkTenant(v(args, "contractNo"));
            case "contractRegister" -> result = contractRegister(args);
            default -> {
                return fault("Unknown SOAP action: " + action);
            }
        }
        return new Answer(200, XML, envelope("<" + action + "Response xmlns=\"" + SERVICE_NS + "\"><"
                + action + "Result>" + xml(result) + "</" + action + "Result></" + action + "Response>"));
    }

    private String checkTenant(String contractNo) {
        for (Map<String, String> tenant : data.rows("Tenant")) {
            if (!contractNo.isEmpty() && v(tenant, "ContractUserNo").equalsIgnoreCase(contractNo)
                    && !v(tenant, "Registered").equals("1")) {
                return v(tenant, "ContractUserID");
            }
        }
        return "0";
    }

    private String contractRegister(Map<String, String> args) {
        Map<String, String> tenant = data.find("Tenant", "ContractUserID", v(args, "contractuserid"));
        String username = v(args, "username");
        if (tenant == null || v(tenant, "Registered").equals("1") || username.isEmpty()) {
            return "0";
        }
        if (data.userNamed(username) != null) {
            return "Username already exists";
        }
        String email = v(args, "email");
        String phone = v(args, "phone");
        String password = randomPassword();
        Map<String, String> user = row("UserID", String.valueOf(data.nextId("User", "UserID")),
                "Username", username, "Password", password,
                "UserEmail", email.isEmpty() ? v(tenant, "UserEmail") : email,
                "PhoneNumber", phone.isEmpty() ? v(tenant, "PhoneNumber") : phone,
                "UserAddress", v(tenant, "FlatNumber") + ", " + v(tenant, "BuildingName"), "Type", "Contract",
                "SpotID", "0", "ContractNo", v(tenant, "ContractUserNo"),
                "ContractUserID", v(tenant, "ContractUserID"));
        data.rows("User").add(copy(user, tenant, "ContractID", "LocationID", "BuildingID", "FloorID"));
        tenant.put("Registered", "1");
        mail(user.get("UserEmail"), "password " + password);
        return "1";
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                return e;
            }
        }
        return null;
    }

    private static String envelope(String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + inner
                + "</soap:Body></soap:Envelope>";
    }

    private static Answer fault(String message) {
        return new Answer(500, XML, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + xml(message) + "</faultstring></soap:Fault>"));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    // ---- helpers ----

    private List<Map<String, String>> complaintsOf(String userId) {
        return data.rowsById("Complaint", "ComplaintID").stream()
                .filter(c -> v(c, "UserID").equals(userId)).toList();
    }

    /** The name of a master row (its field {@code <Table>Name}) by its id. */
    private String nameOf(String table, String id) {
        return data.lookup(table, idKey(table), id, table + "Name");
    }

    /** The id field of a master table: ContractID for contracts, {@code <Table>IDPK} for the rest. */
    private static String idKey(String table) {
        return table.equals("Contract") ? "ContractID" : table + "IDPK";
    }

    /** Prints the one line a mail would carry; System.out is read at each call. */
    private static void mail(String to, String what) {
        System.out.println("MAIL to " + to + ": " + what);
        System.out.flush();
    }

    private static String randomPassword() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return password.toString();
    }

    /** A row from name, value, name, value, ... */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** Copies the named fields (missing ones as "") into the row and returns the row. */
    private static Map<String, String> copy(Map<String, String> row, Map<String, String> from,
            String... keys) {
        for (String key : keys) {
            row.put(key, v(from, key));
        }
        return row;
    }

    /** A field of a row or a request parameter; "" when absent. */
    private static String v(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null ? "" : value;
    }

    /** An id parameter; "0" when absent or empty. */
    private static String id(Map<String, String> q, String key) {
        String value = v(q, key);
        return value.isEmpty() ? "0" : value;
    }

    private static Answer text(String body) {
        return new Answer(200, TEXT, body);
    }

    private static Answer json(String name, List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("{").append(quote(name)).append(":[");
        for (int i = 0; i < rows.size(); i++) {
            out.append(i == 0 ? "{" : ",{");
            boolean first = true;
            for (Map.Entry<String, String> field : rows.get(i).entrySet()) {
                out.append(first ? "" : ",").append(quote(field.getKey())).append(':');
                out.append(field.getValue() == null ? "null" : quote(field.getValue()));
                first = false;
            }
            out.append('}');
        }
        return new Answer(200, JSON, out.append("]}").toString());
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                default -> out.append(c < 0x20 || c == '\u2028' || c == '\u2029'
                        ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }

    /** Query or form parameters, each decoded once and trimmed; names ignore case; the first wins. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : decode(pair.substring(eq + 1)).strip());
            }
        }
        return map;
    }

    /** Decodes %XX escapes (UTF-8) and + as a space; a % not followed by two hex digits stays. */
    static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()
                    && HexFormat.isHexDigit(text.charAt(i + 1)) && HexFormat.isHexDigit(text.charAt(i + 2))) {
                bytes.write(HexFormat.fromHexDigits(text, i + 1, i + 3));
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(UTF_8));
            }
        }
        return bytes.toString(UTF_8);
    }
}
