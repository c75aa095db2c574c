/*
 * Component action with a fixed name whose onCreateProvider hook receives a
 * PropertyEditorProvider; the base hook is empty and registers nothing.
 */
package com.ixvonor.develop.plugin.chinese.android.api.layout.editor;

import com.ixvonor.plugin.action.component.ComponentAction;

/**
 * 提供一个自定义的属性编辑器的方法
 */
public class PropertyEditorProviderAction extends ComponentAction<PropertyEditorProvider> {
    @Override
    public String getName() {
        return "Property Editor Provider Action";
    }

    public void onCreateProvider(PropertyEditorProvider provider) {
    }
}
