// Stand-in for the app's backend: one request with its parameters (JSON body, form, query or multipart) and user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class Req {

    /** A file part of a multipart body. */
    static class Part {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Path without the leading slash and without the query, e.g. "api/user/login". */
    final String path;
    final String authorization;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    /** The logged-in user, set by the server for endpoints that need one. */
    Store.User user;
    /** The message of a successful answer; handlers may change it. */
    String message = "操作成功";

    Req(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getRawPath();
        path = p.startsWith("/") ? p.substring(1) : p;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        authorization = auth == null ? "" : auth.trim();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length == 0) {
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (text.trim().startsWith("{")) {
            parseJson(text);
        } else {
            parseForm(text);
        }
    }

    /** The bearer token of the Authorization header, or "". */
    String token() {
        String a = authorization;
        if (a.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return a.substring(7).trim();
        }
        return "";
    }

    // ---- parameters ----

    boolean has(String key) {
        return !str(key).isEmpty();
    }

    /** The value as text, trimmed; "" when absent. Numbers come as their JSON text. */
    String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** A value that must be present. */
    String need(String key, String what) throws ApiError {
        String v = str(key);
        if (v.isEmpty()) {
            throw ApiError.bad("请输入" + what);
        }
        return v;
    }

    /** A mobile number (11 digits starting with 1) that must be present. */
    String mobile(String key, String what) throws ApiError {
        String v = need(key, what);
        if (!v.matches("1\\d{10}")) {
            throw ApiError.bad("手机号格式不正确");
        }
        return v;
    }

    /** An identity card number (17 digits, then a digit or X) that must be present. */
    String idCard(String key, String what) throws ApiError {
        String v = need(key, what).toUpperCase();
        if (!v.matches("\\d{17}[\\dX]")) {
            throw ApiError.bad(what + "格式不正确");
        }
        return v;
    }

    /** A card number (12-19 digits, spaces dropped) that must be present. */
    String cardNo(String key, String what) throws ApiError {
        String v = need(key, what).replace(" ", "");
        if (!v.matches("\\d{12,19}")) {
            throw ApiError.bad(what + "格式不正确");
        }
        return v;
    }

    /** The numbers of a list such as "[1,2]" (quotes and spaces allowed); none when absent. */
    Set<Long> numbers(String key, String what) throws ApiError {
        Set<Long> out = new HashSet<>();
        for (String part : str(key).replaceAll("[\\[\\]\" ]", "").split(",")) {
            try {
                if (!part.isEmpty()) {
                    out.add(Long.parseLong(part));
                }
            } catch (NumberFormatException e) {
                throw ApiError.bad(what + "格式不正确");
            }
        }
        return out;
    }

    long lng(String key, String what) throws ApiError {
        String v = need(key, what);
        try {
            return new BigDecimal(v).longValueExact();
        } catch (RuntimeException e) {
            throw ApiError.bad(what + "格式不正确");
        }
    }

    int integer(String key, int def) throws ApiError {
        String v = str(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return new BigDecimal(v).intValueExact();
        } catch (RuntimeException e) {
            throw ApiError.bad("参数" + key + "格式不正确");
        }
    }

    /** A money amount with at most two decimals, as given; error when absent or not a number. */
    BigDecimal money(String key, String what) throws ApiError {
        String v = need(key, what);
        try {
            BigDecimal d = new BigDecimal(v);
            if (d.signum() < 0 || d.stripTrailingZeros().scale() > 2) {
                throw new NumberFormatException();
            }
            return Util.money(d);
        } catch (RuntimeException e) {
            throw ApiError.bad(what + "格式不正确");
        }
    }

    // ---- body parsing ----

    private void parseJson(String text) {
        JsonElement el;
        try {
            el = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return;
        }
        if (!el.isJsonObject()) {
            return;
        }
        JsonObject o = el.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().isEmpty() || e.getValue().isJsonNull()) {
                continue; // the app sends {"":""} as a placeholder
            }
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty()) {
                params.put(k, v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Minimal multipart/form-data reader: each part's name, optional file name, type and bytes. */
    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            addPart(headers, data);
            pos = next;
        }
    }

    private void addPart(String headers, byte[] data) {
        String name = null;
        String fileName = null;
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        if (fileName == null) {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        } else {
            files.put(name, new Part(fileName, contentType, data));
        }
    }

    private static String attribute(String line, String attr) {
        String key = "; " + attr + "=\"";
        int i = line.indexOf(key);
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
