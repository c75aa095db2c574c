// Stands in for the 结绳 IDE's com.ixvonor.plugin.action.component.ComponentAction, which ships only inside the IDE
// and cannot be had. Only the members the plug-in's actions override: the action's name, and the hook the IDE calls
// with the provider a component registers into (empty, as an action need not register anything).
package com.ixvonor.plugin.action.component;

public abstract class ComponentAction<T> {

    public abstract String getName();

    public void onCreateProvider(T provider) {
    }
}
