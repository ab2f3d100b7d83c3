package rgbserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator's billing server (not rebuilt): the command registry. Each area class
 * (AccountCommands, ...) puts one Handler per cmd number into the map that RgbServer looks up, and
 * uses the small reply helpers below.
 */
public final class Commands {

    /** Answers one decrypted request; RgbServer calls it holding the State's lock. */
    public interface Handler {
        JSONObject handle(State s, JSONObject req) throws JSONException;
    }

    private Commands() {
    }

    /** A reply with status "000" and the given message. */
    public static JSONObject ok(String message) {
        return reply("000", message);
    }

    /** A reply with a non-"000" status and the given message. */
    public static JSONObject error(String status, String message) {
        return reply(status, message);
    }

    /** The first of the keys that the request lacks or leaves empty, or null when all are there. */
    public static String missing(JSONObject req, String... keys) {
        for (String key : keys) {
            if (req.isNull(key) || req.optString(key).trim().isEmpty())
                return key;
        }
        return null;
    }

    /** Status "001" for a missing field, or null when the request has all the keys. */
    public static JSONObject need(JSONObject req, String... keys) {
        String key = missing(req, keys);
        return key == null ? null : error("001", "Data " + key + " harus diisi");
    }

    private static JSONObject reply(String status, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
