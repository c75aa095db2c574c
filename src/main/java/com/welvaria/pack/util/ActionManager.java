/*
 * Keeps an undo history and a redo stack of Action objects. record applies a new action and clears
 * the redo stack. undo moves the newest action from history to the redo stack and reverts it, and
 * redo moves the most recently undone action back and applies it again.
 */
package com.welvaria.pack.util;

import java.util.ArrayList;
import java.util.List;

public class ActionManager {
    private List<Action> actions = new ArrayList<>();
    private List<Action> redos = new ArrayList<>();

    public void record(Action action) {
        // contains compares with equals, so any action equal to one already in the history is
        // rejected.
        if(actions.contains(action)) {
            throw new RuntimeException("不能记录一模一样的动作对象！");
        }
        actions.add(action);
        // A new action makes the undone actions unreachable, so they are dropped.
        redos.clear();

        action.redo();
    }

    public boolean undo() {
        if (actions.isEmpty()) {
            return false;
        } else {
            Action action =  actions.get(actions.size() - 1);
            redos.add(action);
            actions.remove(action);

            action.undo();
            return true;
        }
    }

    public boolean redo() {
        if (redos.isEmpty()) {
            return false;
        } else {
            Action action = redos.get(redos.size() - 1);
            redos.remove(action);
            actions.add(action);

            action.redo();
            return true;
        }
    }

    public boolean canUndo() {
        return !actions.isEmpty();
    }

    public boolean canRedo() {
        return !redos.isEmpty();
    }
}
