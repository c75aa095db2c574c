// Stands in for the 结绳 IDE's action.ActionBus, which ships only inside the IDE and cannot be had. The member the
// plug-in calls: register keeps the handler for the action class. And the IDE's part: post runs the handlers
// registered for an action's class with that action, as the IDE does for each action it runs.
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

    @SuppressWarnings("unchecked")
    public static void post(Object action) {
        for (Map.Entry<Class<?>, List<Action2<?>>> entry : handlers.entrySet()) {
            if (!entry.getKey().isInstance(action)) continue;
            for (Action2<?> handler : entry.getValue()) {
                ((Action2<Object>) handler).execute(action);
            }
        }
    }
}
