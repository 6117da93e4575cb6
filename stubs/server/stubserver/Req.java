package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One request to a route: its JSON body (empty when none or not JSON), raw bytes and headers.
 */
public class Req {
    public final JsonObject body;
    public final byte[] raw;
    public final String contentType;
    public final String token;
    public final String devId;
    private final Users mUsers;

    Req(byte[] raw, String contentType, String token, String devId, Users users) {
        this.raw = raw;
        this.contentType = contentType == null ? "" : contentType;
        this.token = token;
        this.devId = devId;
        mUsers = users;
        JsonObject parsed = null;
        if (!this.contentType.startsWith("multipart/") && raw.length > 0) {
            try {
                JsonElement element = JsonParser.parseString(new String(raw, "UTF-8"));
                if (element.isJsonObject()) {
                    parsed = element.getAsJsonObject();
                }
            }
            catch (Exception ignored) {
            }
        }
        body = parsed == null ? new JsonObject() : parsed;
    }

    public String str(String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public long num(String name) {
        JsonElement element = body.get(name);
        if (element == null || element.isJsonNull()) {
            return 0;
        }
        try {
            return element.getAsLong();
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    public User user() throws ApiError {
        User user = userOrNull();
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    public User userOrNull() {
        return mUsers.byToken(token);
    }
}
