package rgbserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the mail service (cmd 64): the mail goes to the server's log.
 */
public class MailCommands {

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(64, MailCommands::send);
    }

    /** to, subject and body from a logged-in agent: the mail is "sent" (a [MAIL] line in the log). */
    static JSONObject send(State s, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "to", "subject", "body");
        if (err != null)
            return err;
        if (s.agent(req) == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        String to = req.getString("to").trim();
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Commands.error("002", "Alamat email tidak valid: " + to);
        RgbServer.mail(to, req.getString("subject"), req.getString("body"));
        return Commands.ok("Email terkirim ke " + to);
    }
}
