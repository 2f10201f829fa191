// Stands in for the portal web server's database: the rows of portal-data.txt, kept in memory
// together with everything the app sends (new users, complaints, ratings, mailed codes).
package portal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tables of rows; a row maps field names to text. Not thread-safe: callers lock it. */
final class PortalData {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("M/d/yyyy");

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    /** The security code last mailed to each address, by address. */
    final Map<String, String> codes = new HashMap<>();

    /**
     * Reads the data file: one row a line, {@code Table|Key=value|...}; blank lines and lines
     * starting with # are skipped. A complaint's DaysAgo and ETADays become its Date and ETADate.
     */
    static PortalData load(Path file) throws IOException {
        PortalData data = new PortalData();
        LocalDate today = LocalDate.now();
        int number = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            number++;
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq < 0) {
                    throw new IOException(file + ":" + number + ": no '=' in \"" + parts[i] + "\"");
                }
                row.put(parts[i].substring(0, eq).strip(), parts[i].substring(eq + 1).strip());
            }
            if (parts[0].strip().equals("Complaint")) {
                LocalDate day = today.minusDays(whole(row.remove("DaysAgo")));
                row.put("Date", DAY.format(day));
                String eta = row.remove("ETADays");
                row.put("ETADate", eta == null || eta.isEmpty() ? "" : DAY.format(day.plusDays(whole(eta))));
            }
            data.rows(parts[0].strip()).add(row);
        }
        return data;
    }

    /** The rows of a table (an empty, stored list for a new table). */
    List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows of a table ordered by the whole number in the given id field. */
    List<Map<String, String>> rowsById(String table, String idKey) {
        return rows(table).stream().sorted(Comparator.comparingLong(r -> whole(r.get(idKey)))).toList();
    }

    /** The first row whose field equals the value, or null. */
    Map<String, String> find(String table, String key, String value) {
        return rows(table).stream().filter(row -> value.equals(row.get(key))).findFirst().orElse(null);
    }

    /** A field of the row found by id, or "" when there is no such row. */
    String lookup(String table, String idKey, String id, String field) {
        Map<String, String> row = find(table, idKey, id);
        return row == null ? "" : row.getOrDefault(field, "");
    }

    /** One more than the largest id in the table (1 for an empty table). */
    long nextId(String table, String idKey) {
        return rows(table).stream().mapToLong(row -> whole(row.get(idKey))).max().orElse(0) + 1;
    }

    /** The user whose username matches, ignoring case, or null. */
    Map<String, String> userNamed(String username) {
        return rows("User").stream().filter(user -> username.equalsIgnoreCase(user.get("Username")))
                .findFirst().orElse(null);
    }

    /** A whole number from text; 0 when the text is missing or not a number. */
    static long whole(String text) {
        try {
            return Long.parseLong(text.strip());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
