// Stands in for the 结绳 IDE's action.ActionBus, which ships only inside the IDE and cannot be had. Only the member
// the plug-in calls: register keeps the handler for the action class, for the IDE to run on each such action.
package action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionBus {

    private static final Map<Class<?>, List<Action2<?>>> handlers = new HashMap<>();

    public static <T> void register(Class<T> actionClass, Action2<T> handler) {
        handlers.computeIfAbsent(actionClass, k -> new ArrayList<>()).add(handler);
    }
}
