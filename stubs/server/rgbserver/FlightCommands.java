package rgbserver;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the airline booking service (cmd 55).
 */
public class FlightCommands {

    static void register(Map<Integer, Commands.Handler> m) {
    }
}
