// Stand-in for the shop backend: the in-memory data (users, categories, units, products,
// materials, transactions), seeded from a JSON file, with the shop's rules and JSON shapes.
// Every method is synchronized, so the HTTP thread pool sees one consistent store.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final ZoneId ZONE = ZoneId.of("Asia/Jakarta");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter REF_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static final class User {
        final String id;
        final String username;
        final String email;
        String password;

        User(String id, String username, String email, String password) {
            this.id = id;
            this.username = username;
            this.email = email;
            this.password = password;
        }
    }

    private static final class Category {
        final String id;
        String name;
        String imgUrl;
        final LocalDateTime createdAt;

        Category(String id, String name, String imgUrl, LocalDateTime createdAt) {
            this.id = id;
            this.name = name;
            this.imgUrl = imgUrl;
            this.createdAt = createdAt;
        }
    }

    private static final class Uom {
        final String id;
        final String name;
        final String imageUrl;

        Uom(String id, String name, String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }
    }

    private static final class Product {
        final String id;
        final String name;
        final String imageUrl;
        final String categoryId;
        final String uomId;
        final long unitPrice;

        Product(String id, String name, String imageUrl, String categoryId, String uomId, long unitPrice) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
            this.categoryId = categoryId;
            this.uomId = uomId;
            this.unitPrice = unitPrice;
        }
    }

    private static final class Material {
        final String id;
        final String name;
        final String remarks;
        final String uomId;
        long stock;

        Material(String id, String name, String remarks, String uomId, long stock) {
            this.id = id;
            this.name = name;
            this.remarks = remarks;
            this.uomId = uomId;
            this.stock = stock;
        }
    }

    private static final class Detail {
        String id;
        String productId;
        String productName;
        long qty;
        long unitPrice;
        long amount;
    }

    private static final class Transaction {
        String id;
        String refNo;
        LocalDateTime createdOn;
        long sequence;
        String createdBy;
        String updatedBy;
        String instance;
        String customerName;
        String customerPhone;
        String notes;
        String paymentType;
        String servingType;
        boolean paid;
        boolean canceled;
        boolean complete;
        long total;
        final List<Detail> details = new ArrayList<>();
    }

    /** One ordered line of a new transaction, as the client sent it. */
    static final class OrderLine {
        final String productId;
        final long qty;

        OrderLine(String productId, long qty) {
            this.productId = productId;
            this.qty = qty;
        }
    }

    /** The client-given fields of a new transaction. */
    static final class NewOrder {
        String createdBy;
        String instance;
        String customerName;
        String customerPhone;
        String notes;
        String paymentType;
        String servingType;
        final List<OrderLine> lines = new ArrayList<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Uom> uoms = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Material> materials = new LinkedHashMap<>();
    private final Map<String, Transaction> transactions = new LinkedHashMap<>();
    private final Map<LocalDate, Integer> refNoCounters = new HashMap<>();
    private final JsonObject seed;
    private long nextId = 1;
    private long nextSequence = 1;

    static Store fromSeedFile(Path seedFile) {
        try {
            String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(json).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read seed file " + seedFile.toAbsolutePath(), e);
        }
    }

    private Store(JsonObject seed) {
        this.seed = seed;
        load();
    }

    /** Drops every change and goes back to the seed data. */
    synchronized void reset() {
        for (Map<?, ?> map : Arrays.asList(users, categories, uoms, products, materials, transactions,
                refNoCounters)) {
            map.clear();
        }
        nextId = 1;
        nextSequence = 1;
        load();
    }

    private void load() {
        for (JsonElement e : array(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User(text(o, "id"), text(o, "username"), text(o, "email"), text(o, "password"));
            users.put(user.id, user);
        }
        for (JsonElement e : array(seed, "categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category(text(o, "id"), text(o, "name"), text(o, "imgUrl"),
                    LocalDateTime.parse(text(o, "createdAt"), DATE_TIME));
            categories.put(c.id, c);
        }
        for (JsonElement e : array(seed, "uoms")) {
            JsonObject o = e.getAsJsonObject();
            Uom u = new Uom(text(o, "id"), text(o, "name"), text(o, "imageUrl"));
            uoms.put(u.id, u);
        }
        for (JsonElement e : array(seed, "products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product(text(o, "id"), text(o, "name"), text(o, "imageUrl"),
                    text(o, "categoryId"), text(o, "uomId"), o.get("unitPrice").getAsLong());
            products.put(p.id, p);
        }
        for (JsonElement e : array(seed, "materials")) {
            JsonObject o = e.getAsJsonObject();
            Material m = new Material(text(o, "id"), text(o, "name"), text(o, "remarks"),
                    text(o, "uomId"), o.get("stock").getAsLong());
            materials.put(m.id, m);
        }
        // New ids continue after the largest numeric id of the seed.
        List<String> seededIds = new ArrayList<>();
        seededIds.addAll(users.keySet());
        seededIds.addAll(categories.keySet());
        seededIds.addAll(uoms.keySet());
        seededIds.addAll(products.keySet());
        seededIds.addAll(materials.keySet());
        for (String id : seededIds) {
            try {
                nextId = Math.max(nextId, Long.parseLong(id) + 1);
            } catch (NumberFormatException ignored) {
                // A non-numeric seed id cannot clash with the numbers made here.
            }
        }
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZONE).withNano(0);
    }

    // ---- users ----

    synchronized User userByUsername(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** login is a username or an e-mail address; returns null for an unknown user or a wrong password. */
    synchronized User checkLogin(String login, String password) {
        for (User u : users.values()) {
            boolean matches = u.username.equals(login) || u.email.equalsIgnoreCase(login);
            if (matches) {
                return u.password.equals(password) ? u : null;
            }
        }
        return null;
    }

    synchronized void changePassword(String userId, String newPassword) {
        users.get(userId).password = newPassword;
    }

    // ---- categories ----

    synchronized JsonArray categories() {
        JsonArray out = new JsonArray();
        for (Category c : categories.values()) {
            out.add(categoryJson(c));
        }
        return out;
    }

    synchronized JsonArray categoryDropdown() {
        List<Category> sorted = new ArrayList<>(categories.values());
        sorted.sort(Comparator.comparing((Category c) -> c.name.toLowerCase()).thenComparing(c -> c.name));
        JsonArray out = new JsonArray();
        for (Category c : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            out.add(o);
        }
        return out;
    }

    synchronized JsonObject addCategory(String name, String imgUrl) {
        Category c = new Category(newId(), name, imgUrl, now());
        categories.put(c.id, c);
        return categoryJson(c);
    }

    /** A null imgUrl keeps the current image. */
    synchronized JsonObject updateCategory(String id, String name, String imgUrl) throws ApiException {
        Category c = categories.get(id);
        if (c == null) {
            throw ApiException.notFound("Kategori tidak ditemukan");
        }
        c.name = name;
        if (imgUrl != null) {
            c.imgUrl = imgUrl;
        }
        return categoryJson(c);
    }

    synchronized void deleteCategory(String id) throws ApiException {
        if (!categories.containsKey(id)) {
            throw ApiException.notFound("Kategori tidak ditemukan");
        }
        for (Product p : products.values()) {
            if (p.categoryId.equals(id)) {
                throw ApiException.conflict("Kategori masih memiliki produk");
            }
        }
        categories.remove(id);
    }

    private static JsonObject categoryJson(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("imgUrl", c.imgUrl);
        o.addProperty("createdAt", c.createdAt.format(DATE_TIME));
        return o;
    }

    // ---- units ----

    synchronized JsonArray uoms() {
        JsonArray out = new JsonArray();
        for (Uom u : uoms.values()) {
            out.add(uomJson(u));
        }
        return out;
    }

    private static JsonObject uomJson(Uom u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("imageUrl", u.imageUrl);
        return o;
    }

    // ---- products ----

    synchronized JsonArray products() {
        JsonArray out = new JsonArray();
        for (Product p : products.values()) {
            out.add(productJson(p));
        }
        return out;
    }

    synchronized JsonObject addProduct(String name, String imageUrl, String categoryId, String uomId,
                                       long unitPrice) throws ApiException {
        if (categoryId == null || !categories.containsKey(categoryId)) {
            throw ApiException.badRequest("Kategori tidak ditemukan");
        }
        if (uomId == null || !uoms.containsKey(uomId)) {
            throw ApiException.badRequest("Satuan tidak ditemukan");
        }
        Product p = new Product(newId(), name, imageUrl, categoryId, uomId, unitPrice);
        products.put(p.id, p);
        return productJson(p);
    }

    synchronized void deleteProduct(String id) throws ApiException {
        if (products.remove(id) == null) {
            throw ApiException.notFound("Produk tidak ditemukan");
        }
    }

    private JsonObject productJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("imageUrl", p.imageUrl);
        o.add("category", categoryJson(categories.get(p.categoryId)));
        Uom u = uoms.get(p.uomId);
        JsonObject uom = new JsonObject();
        uom.addProperty("id", u.id);
        uom.addProperty("name", u.name);
        o.add("uom", uom);
        JsonObject price = new JsonObject();
        price.addProperty("unitPrice", String.valueOf(p.unitPrice));
        o.add("price", price);
        return o;
    }

    // ---- materials ----

    synchronized JsonArray materials() {
        JsonArray out = new JsonArray();
        for (Material m : materials.values()) {
            out.add(materialJson(m));
        }
        return out;
    }

    synchronized JsonObject addMaterial(String name, String remarks, String uomId) throws ApiException {
        if (uomId == null || !uoms.containsKey(uomId)) {
            throw ApiException.badRequest("Satuan tidak ditemukan");
        }
        Material m = new Material(newId(), name, remarks, uomId, 0);
        materials.put(m.id, m);
        return materialJson(m);
    }

    synchronized void deleteMaterial(String id) throws ApiException {
        if (materials.remove(id) == null) {
            throw ApiException.notFound("Bahan tidak ditemukan");
        }
    }

    synchronized JsonObject stockIn(String id, long qty) throws ApiException {
        Material m = material(id);
        m.stock += qty;
        return materialJson(m);
    }

    synchronized JsonObject stockOut(String id, long qty) throws ApiException {
        Material m = material(id);
        if (qty > m.stock) {
            throw ApiException.badRequest("Stok tidak cukup");
        }
        m.stock -= qty;
        return materialJson(m);
    }

    private Material material(String id) throws ApiException {
        Material m = materials.get(id);
        if (m == null) {
            throw ApiException.notFound("Bahan tidak ditemukan");
        }
        return m;
    }

    private JsonObject materialJson(Material m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("remarks", m.remarks);
        o.addProperty("stock", String.valueOf(m.stock));
        o.add("uom", uomJson(uoms.get(m.uomId)));
        return o;
    }

    // ---- transactions ----

    /** Prices every line from the catalogue, gives the transaction its id and refNo and stores it. */
    synchronized JsonObject addTransaction(NewOrder order) throws ApiException {
        Transaction t = new Transaction();
        for (OrderLine line : order.lines) {
            Product p = line.productId == null ? null : products.get(line.productId);
            if (p == null) {
                throw ApiException.badRequest("Produk tidak ditemukan");
            }
            Detail d = new Detail();
            d.productId = p.id;
            d.productName = p.name;
            d.qty = line.qty;
            d.unitPrice = p.unitPrice;
            d.amount = line.qty * p.unitPrice;
            t.details.add(d);
            t.total += d.amount;
        }
        t.id = newId();
        for (Detail d : t.details) {
            d.id = newId();
        }
        t.createdOn = now();
        t.sequence = nextSequence++;
        LocalDate day = t.createdOn.toLocalDate();
        int number = refNoCounters.merge(day, 1, Integer::sum);
        t.refNo = String.format("INV-%s-%04d", day.format(REF_DAY), number);
        t.createdBy = order.createdBy;
        // Whoever creates a record is its last editor too, until someone changes it.
        t.updatedBy = order.createdBy;
        t.instance = order.instance;
        t.customerName = order.customerName;
        t.customerPhone = order.customerPhone;
        t.notes = order.notes;
        t.paymentType = order.paymentType;
        t.servingType = order.servingType;
        transactions.put(t.id, t);
        return transactionJson(t);
    }

    /**
     * Transactions created between from and to (both inclusive), newest first. The null filters
     * are not applied; limit null means no cap.
     */
    synchronized JsonArray findTransactions(LocalDateTime from, LocalDateTime to, Boolean complete,
                                            Boolean canceled, String createdBy, Integer limit) {
        List<Transaction> found = new ArrayList<>();
        for (Transaction t : transactions.values()) {
            if (t.createdOn.isBefore(from) || t.createdOn.isAfter(to)) {
                continue;
            }
            if (complete != null && t.complete != complete) {
                continue;
            }
            if (canceled != null && t.canceled != canceled) {
                continue;
            }
            if (createdBy != null && !createdBy.equals(t.createdBy)) {
                continue;
            }
            found.add(t);
        }
        found.sort(Comparator.comparing((Transaction t) -> t.createdOn)
                .thenComparingLong(t -> t.sequence).reversed());
        JsonArray out = new JsonArray();
        for (Transaction t : found) {
            if (limit != null && out.size() >= limit) {
                break;
            }
            out.add(transactionJson(t));
        }
        return out;
    }

    synchronized JsonObject cancelTransaction(String id, String username) throws ApiException {
        Transaction t = transaction(id);
        if (t.paid) {
            throw ApiException.conflict("Transaksi sudah dibayar");
        }
        if (t.canceled) {
            throw ApiException.conflict("Transaksi sudah dibatalkan");
        }
        if (t.complete) {
            throw ApiException.conflict("Transaksi sudah selesai");
        }
        t.canceled = true;
        t.updatedBy = username;
        JsonObject o = transactionJson(t);
        JsonArray items = new JsonArray();
        for (Detail d : t.details) {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", d.productId);
            item.addProperty("product_name", d.productName);
            item.addProperty("quantity", d.qty);
            item.addProperty("unit_price", d.unitPrice);
            items.add(item);
        }
        o.add("items", items);
        return o;
    }

    synchronized JsonObject setPaid(String id, String username) throws ApiException {
        Transaction t = transaction(id);
        if (t.canceled) {
            throw ApiException.conflict("Transaksi sudah dibatalkan");
        }
        if (t.paid) {
            throw ApiException.conflict("Transaksi sudah dibayar");
        }
        t.paid = true;
        t.updatedBy = username;
        return transactionJson(t);
    }

    synchronized JsonObject setComplete(String id, String username) throws ApiException {
        Transaction t = transaction(id);
        if (t.canceled) {
            throw ApiException.conflict("Transaksi sudah dibatalkan");
        }
        if (!t.paid) {
            throw ApiException.conflict("Transaksi belum dibayar");
        }
        if (t.complete) {
            throw ApiException.conflict("Transaksi sudah selesai");
        }
        t.complete = true;
        t.updatedBy = username;
        return transactionJson(t);
    }

    private Transaction transaction(String id) throws ApiException {
        Transaction t = transactions.get(id);
        if (t == null) {
            throw ApiException.notFound("Transaksi tidak ditemukan");
        }
        return t;
    }

    private static JsonObject transactionJson(Transaction t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("refNo", t.refNo);
        o.addProperty("createdOn", t.createdOn.format(DATE_TIME));
        o.addProperty("createdBy", t.createdBy);
        o.addProperty("updatedBy", t.updatedBy);
        o.addProperty("instance", t.instance);
        o.addProperty("customerName", t.customerName);
        o.addProperty("customerPhone", t.customerPhone);
        o.addProperty("notes", t.notes);
        o.addProperty("paymentType", t.paymentType);
        o.addProperty("servingType", t.servingType);
        o.addProperty("paid", t.paid);
        o.addProperty("canceled", t.canceled);
        o.addProperty("complete", t.complete);
        o.addProperty("total", t.total);
        JsonArray details = new JsonArray();
        for (Detail d : t.details) {
            JsonObject detail = new JsonObject();
            detail.addProperty("id", d.id);
            JsonObject product = new JsonObject();
            product.addProperty("id", d.productId);
            product.addProperty("name", d.productName);
            detail.add("product", product);
            detail.addProperty("qty", d.qty);
            detail.addProperty("unitPrice", d.unitPrice);
            detail.addProperty("amount", d.amount);
            details.add(detail);
        }
        o.add("transactionDetails", details);
        return o;
    }

    // ---- seed helpers ----

    private static JsonArray array(JsonObject seed, String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
