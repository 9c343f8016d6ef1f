/*
 * Part of the API server stand-in (see ApiServer): its whole state, in memory. Tables of JSON objects
 * (users, places, tags, trips, records, photos, posts, comments, likes, favourites, follows, messages,
 * banners, ...) start from seed.json beside this file; what the app writes is added to them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class State {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The address under which the stand-in serves pictures (the app's baseAddrImage). */
    public String imageBase = "";
    /** Phone verification codes by phone number, as a person would receive them. */
    public final Map<String, String> codes = new HashMap<>();

    static State fromSeed() {
        State state = new State();
        state.reset();
        return state;
    }

    /** Back to seed.json alone: what the app wrote, its tokens, pictures and codes are dropped. */
    public synchronized void reset() {
        tables.clear();
        tokens.clear();
        images.clear();
        codes.clear();
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    table(table.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table, created empty on first use; changes are kept. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field holds the value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field holds the value (compared as text). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One more than the largest "id" of the table (ids of a new table start at 1). */
    public long nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            if (row.has("id")) {
                max = Math.max(max, row.get("id").getAsLong());
            }
        }
        return max + 1;
    }

    /** Adds a row with the next id and the current time as "created" (seconds) unless given. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        if (!row.has("created")) {
            row.addProperty("created", now());
        }
        table(table).add(row);
        return row;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public JsonObject user(long userid) {
        return find("users", "id", userid);
    }

    /** A new token for the user. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        return token;
    }

    /** The token is no longer known (its session ended). */
    public void logout(String token) {
        tokens.remove(token);
    }

    public JsonObject userOfToken(String token) {
        Long userid = token == null ? null : tokens.get(token);
        return userid == null ? null : user(userid);
    }

    /** A picture under the image address: an uploaded one, or a seed picture drawn in its one colour. */
    public byte[] image(String path) {
        byte[] bytes = images.get(path);
        // the app asks for a size folder before the path (p308/, f320/, ava/, b200/ ...): the same picture
        if (bytes == null && find("pictures", "path", path) == null && path.indexOf('/') > 0 && image(path.substring(path.indexOf('/') + 1)) != null) {
            return image(path.substring(path.indexOf('/') + 1));
        }
        if (bytes == null) {
            JsonObject picture = find("pictures", "path", path);
            if (picture != null) {
                bytes = solidPng(Color.decode(picture.get("color").getAsString()));
                images.put(path, bytes);
            }
        }
        if (bytes == null && path.matches("[a-z]+[0-9]+/.+")) {
            // The app asks under a size folder (f640/, b400/, p616/, ava102/); every size is the one picture.
            return image(path.substring(path.indexOf('/') + 1));
        }
        return bytes;
    }

    public void putImage(String path, byte[] bytes) {
        images.put(path, bytes);
    }

    private static byte[] solidPng(Color color) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** SHA-1 in hex, the form in which the app sends passwords. */
    public static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray array = new JsonArray();
        for (JsonElement row : rows) {
            array.add(row);
        }
        return array;
    }
}
