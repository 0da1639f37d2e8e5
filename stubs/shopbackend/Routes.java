// Stand-in for the shop backend: the HTTP side. Matches method and path to a route, checks the
// Bearer token, reads the JSON body and answers in JSON ({"message": "..."} for every error).
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Routes implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String TRANSACTION_TOPIC = "/topic/newTransaction";

    private enum Auth { NONE, REQUIRED, OPTIONAL }

    private interface Handler {
        Reply handle(Request request) throws ApiException;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Auth auth;
        final Handler handler;

        Route(String method, String pattern, Auth auth, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.auth = auth;
            this.handler = handler;
        }

        /** The values of the {placeholders}, or null if the path does not fit the pattern. */
        List<String> match(List<String> segments) {
            if (segments.size() != parts.length) {
                return null;
            }
            List<String> params = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.add(segments.get(i));
                } else if (!parts[i].equals(segments.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    private static final class Request {
        List<String> params;
        Map<String, String> query;
        JsonObject body;
        /** The token's user; null when the route allows no token and none was sent. */
        Store.User user;

        String param(int index) {
            return params.get(index);
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Store store;
    private final Tokens tokens;
    private final StompServer stomp;
    private final List<Route> routes = new ArrayList<>();

    Routes(Store store, Tokens tokens, StompServer stomp) {
        this.store = store;
        this.tokens = tokens;
        this.stomp = stomp;

        add("POST", "/authenticate", Auth.NONE, this::authenticate);
        add("POST", "/refreshToken", Auth.NONE, this::refreshToken);
        add("PUT", "/user/password/{id}", Auth.REQUIRED, this::changePassword);

        add("GET", "/api/v1/productCategories/dropdown", Auth.REQUIRED, r -> ok(store.categoryDropdown()));
        add("GET", "/api/v1/productCategories", Auth.REQUIRED, r -> ok(store.categories()));
        add("POST", "/api/v1/productCategories", Auth.REQUIRED, this::addCategory);
        add("PUT", "/api/v1/productCategories/{id}", Auth.REQUIRED, this::updateCategory);
        add("DELETE", "/api/v1/productCategories/{id}", Auth.REQUIRED, r -> {
            store.deleteCategory(r.param(0));
            return message(200, "Kategori berhasil dihapus");
        });

        add("GET", "/api/v1/uoms", Auth.REQUIRED, r -> ok(store.uoms()));

        add("GET", "/api/v1/products", Auth.REQUIRED, r -> ok(store.products()));
        add("POST", "/api/v1/products", Auth.REQUIRED, this::addProduct);
        add("DELETE", "/api/v1/products/{id}", Auth.REQUIRED, r -> {
            store.deleteProduct(r.param(0));
            return message(200, "Produk berhasil dihapus");
        });

        add("GET", "/api/v1/materials", Auth.REQUIRED, r -> ok(store.materials()));
        add("POST", "/api/v1/materials", Auth.REQUIRED, this::addMaterial);
        add("DELETE", "/api/v1/materials/{id}", Auth.REQUIRED, r -> {
            store.deleteMaterial(r.param(0));
            return message(200, "Bahan berhasil dihapus");
        });
        add("PUT", "/api/v1/materials/{id}/stockIn", Auth.REQUIRED,
                r -> ok(store.stockIn(r.param(0), quantity(r.body.get("qty")))));
        add("PUT", "/api/v1/materials/{id}/stockOut", Auth.REQUIRED,
                r -> ok(store.stockOut(r.param(0), quantity(r.body.get("qty")))));

        add("POST", "/api/v1/transactions", Auth.OPTIONAL, this::addTransaction);
        add("GET", "/api/v1/transactions/{start}/{end}", Auth.REQUIRED, this::findTransactions);
        add("PUT", "/api/v1/transactions/{id}/cancel", Auth.REQUIRED,
                r -> ok(store.cancelTransaction(r.param(0), r.user.username)));
        add("PUT", "/api/v1/transactions/{id}/set-paid", Auth.REQUIRED,
                r -> ok(store.setPaid(r.param(0), r.user.username)));
        add("POST", "/api/v1/transactions/{id}/set-complete", Auth.REQUIRED,
                r -> ok(store.setComplete(r.param(0), r.user.username)));
    }

    private void add(String method, String pattern, Auth auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (ApiException e) {
            reply = message(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = message(500, "Terjadi kesalahan pada server");
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws ApiException, IOException {
        List<String> segments = pathSegments(exchange.getRequestURI().getRawPath());
        String method = exchange.getRequestMethod();
        Route found = null;
        List<String> params = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            List<String> match = route.match(segments);
            if (match == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(method)) {
                found = route;
                params = match;
                break;
            }
        }
        if (found == null) {
            throw pathKnown ? new ApiException(405, "Metode tidak diizinkan")
                    : ApiException.notFound("Alamat tidak ditemukan");
        }

        Request request = new Request();
        request.params = params;
        request.query = query(exchange.getRequestURI().getRawQuery());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (found.auth == Auth.REQUIRED || (found.auth == Auth.OPTIONAL && authorization != null)) {
            request.user = authenticatedUser(authorization);
        }
        request.body = body(exchange);
        return found.handler.handle(request);
    }

    private Store.User authenticatedUser(String authorization) throws ApiException {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw ApiException.unauthorized();
        }
        JsonObject claims = tokens.verify(authorization.substring(7), Tokens.ACCESS);
        Store.User user = claims == null ? null : store.userByUsername(claims.get("sub").getAsString());
        if (user == null) {
            throw ApiException.unauthorized();
        }
        return user;
    }

    // ---- auth and users ----

    private Reply authenticate(Request r) throws ApiException {
        String login = text(r.body, "email");
        String password = text(r.body, "password");
        if (isBlank(login) || password == null || password.isEmpty()) {
            throw ApiException.badRequest("Email dan password wajib diisi");
        }
        Store.User user = store.checkLogin(login.trim(), password);
        if (user == null) {
            throw new ApiException(401, "Username atau password salah");
        }
        JsonObject o = new JsonObject();
        o.addProperty("tokenType", "Bearer");
        o.addProperty("accessToken", tokens.issueAccess(user));
        o.addProperty("refreshToken", tokens.issueRefresh(user));
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", user.id);
        userJson.addProperty("email", user.email);
        userJson.addProperty("username", user.username);
        o.add("user", userJson);
        return ok(o);
    }

    private Reply refreshToken(Request r) throws ApiException {
        JsonObject claims = tokens.verify(text(r.body, "refreshToken"), Tokens.REFRESH);
        Store.User user = claims == null ? null : store.userByUsername(claims.get("sub").getAsString());
        // revoke() is false when another request used this refresh token first.
        if (user == null || !tokens.revoke(claims)) {
            throw ApiException.unauthorized();
        }
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", tokens.issueAccess(user));
        o.addProperty("refreshToken", tokens.issueRefresh(user));
        return ok(o);
    }

    private Reply changePassword(Request r) throws ApiException {
        if (!r.user.id.equals(r.param(0))) {
            throw new ApiException(403, "Tidak boleh mengubah password pengguna lain");
        }
        String newPassword = text(r.body, "newPassword");
        String confPassword = text(r.body, "confPassword");
        if (newPassword == null || newPassword.length() < 6) {
            throw ApiException.badRequest("Password minimal 6 karakter");
        }
        if (!newPassword.equals(confPassword)) {
            throw ApiException.badRequest("Password tidak cocok");
        }
        store.changePassword(r.user.id, newPassword);
        return message(200, "Password berhasil diubah");
    }

    // ---- catalogue ----

    private Reply addCategory(Request r) throws ApiException {
        String name = text(r.body, "name");
        if (isBlank(name)) {
            throw ApiException.badRequest("Nama kategori wajib diisi");
        }
        return new Reply(201, store.addCategory(name.trim(), text(r.body, "imgUrl")));
    }

    private Reply updateCategory(Request r) throws ApiException {
        String name = text(r.body, "name");
        if (isBlank(name)) {
            throw ApiException.badRequest("Nama kategori wajib diisi");
        }
        return ok(store.updateCategory(r.param(0), name.trim(), text(r.body, "imgUrl")));
    }

    private Reply addProduct(Request r) throws ApiException {
        String name = text(r.body, "name");
        if (isBlank(name)) {
            throw ApiException.badRequest("Nama produk wajib diisi");
        }
        Long unitPrice = positiveInteger(r.body.get("unitPrice"));
        if (unitPrice == null) {
            throw ApiException.badRequest("Harga harus berupa angka positif");
        }
        return new Reply(201, store.addProduct(name.trim(), text(r.body, "imageUrl"),
                text(r.body, "categoryId"), text(r.body, "uomId"), unitPrice));
    }

    private Reply addMaterial(Request r) throws ApiException {
        String name = text(r.body, "name");
        if (isBlank(name)) {
            throw ApiException.badRequest("Nama bahan wajib diisi");
        }
        return new Reply(201, store.addMaterial(name.trim(), text(r.body, "remarks"), text(r.body, "uomId")));
    }

    private static long quantity(JsonElement qty) throws ApiException {
        Long value = positiveInteger(qty);
        if (value == null) {
            throw ApiException.badRequest("Jumlah harus berupa bilangan bulat positif");
        }
        return value;
    }

    // ---- transactions ----

    private Reply addTransaction(Request r) throws ApiException {
        Store.NewOrder order = new Store.NewOrder();
        // Without a token the order comes from the web shop.
        order.createdBy = r.user != null ? r.user.username : "unknown";
        order.instance = text(r.body, "instance");
        order.customerName = text(r.body, "customerName");
        order.customerPhone = text(r.body, "customerPhone");
        order.notes = text(r.body, "notes");
        order.paymentType = text(r.body, "paymentType");
        order.servingType = text(r.body, "servingType");

        JsonElement details = r.body.get("transactionDetails");
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            throw ApiException.badRequest("Detail transaksi wajib diisi");
        }
        for (JsonElement e : details.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw ApiException.badRequest("Detail transaksi tidak valid");
            }
            JsonObject detail = e.getAsJsonObject();
            Long qty = positiveInteger(detail.get("qty"));
            if (qty == null) {
                throw ApiException.badRequest("Jumlah minimal 1");
            }
            order.lines.add(new Store.OrderLine(text(detail, "productId"), qty));
        }

        JsonObject transaction = store.addTransaction(order);
        stomp.publish(TRANSACTION_TOPIC, GSON.toJson(transaction));
        return new Reply(201, transaction);
    }

    private Reply findTransactions(Request r) throws ApiException {
        LocalDateTime from = dateBound(r.param(0), false);
        LocalDateTime to = dateBound(r.param(1), true);
        Boolean complete = booleanFilter(r.query, "complete");
        Boolean canceled = booleanFilter(r.query, "canceled");
        String createdBy = r.query.get("createdBy");
        Integer limit = null;
        if (r.query.containsKey("limit")) {
            try {
                limit = Integer.parseInt(r.query.get("limit").trim());
            } catch (NumberFormatException e) {
                limit = 0;
            }
            if (limit < 1) {
                throw ApiException.badRequest("Parameter limit tidak valid");
            }
        }
        return ok(store.findTransactions(from, to, complete, canceled, createdBy, limit));
    }

    /** "yyyy-MM-dd" means the start (or the end) of that day; "yyyy-MM-dd HH:mm:ss" is exact. */
    private static LocalDateTime dateBound(String value, boolean endOfDay) throws ApiException {
        String text = value.trim();
        try {
            if (text.length() == 10) {
                LocalDate day = LocalDate.parse(text);
                return endOfDay ? day.atTime(LocalTime.of(23, 59, 59)) : day.atStartOfDay();
            }
            return LocalDateTime.parse(text, Store.DATE_TIME);
        } catch (DateTimeParseException e) {
            throw ApiException.badRequest("Format tanggal tidak valid");
        }
    }

    private static Boolean booleanFilter(Map<String, String> query, String name) throws ApiException {
        String value = query.get(name);
        if (value == null) {
            return null;
        }
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        throw ApiException.badRequest("Parameter " + name + " tidak valid");
    }

    // ---- request and reply helpers ----

    private static List<String> pathSegments(String rawPath) throws ApiException {
        List<String> segments = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) {
                segments.add(decode(part));
            }
        }
        return segments;
    }

    private static Map<String, String> query(String rawQuery) throws ApiException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.putIfAbsent(name, value);
        }
        return query;
    }

    private static String decode(String text) throws ApiException {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw ApiException.badRequest("Alamat tidak valid");
        }
    }

    /** The body as a JSON object; an empty body is an empty object. */
    private static JsonObject body(HttpExchange exchange) throws IOException, ApiException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (!parsed.isJsonObject()) {
                throw ApiException.badRequest("Format JSON tidak valid");
            }
            return parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw ApiException.badRequest("Format JSON tidak valid");
        }
    }

    /** A string or number field as text; null when missing, null or not a plain value. */
    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** Accepts 5, 5.0 and "5"; null for anything that is not a whole number above zero. */
    private static Long positiveInteger(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(e.getAsString().trim());
            if (value.signum() <= 0) {
                return null;
            }
            return value.longValueExact();
        } catch (NumberFormatException | ArithmeticException ex) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return new Reply(status, o);
    }
}
