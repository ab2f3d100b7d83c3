package rgbserver;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): phone credit, data packages and game vouchers (cmd 3, 9) and the price list (cmd 99).
 */
public class SaleCommands {

    static void register(Map<Integer, Commands.Handler> m) {
    }
}
