package rgbserver;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the mail service (cmd 64): the mail goes to the server's log.
 */
public class MailCommands {

    static void register(Map<Integer, Commands.Handler> m) {
    }
}
