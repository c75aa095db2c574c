// Stands in for the 结绳 IDE's action.Action2, which ships only inside the IDE and cannot be had:
// the handler ActionBus gives each registered action.
package action;

public interface Action2<T> {
    void execute(T action);
}
