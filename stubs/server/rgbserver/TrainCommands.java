package rgbserver;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the train booking service (cmd 37 with app train, cmd 20).
 */
public class TrainCommands {

    static void register(Map<Integer, Commands.Handler> m) {
    }
}
