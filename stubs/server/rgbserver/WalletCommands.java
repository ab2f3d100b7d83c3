package rgbserver;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the agent's wallet (balance, deposit, transfer, statement, reprint, complaints, PIN, downline, status).
 */
public class WalletCommands {

    static void register(Map<Integer, Commands.Handler> m) {
    }
}
