package rgbserver;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): bill payments (cmd 4) and the PLN token (cmd 7).
 */
public class BillCommands {

    static void register(Map<Integer, Commands.Handler> m) {
    }
}
