/*
 * Component action with a fixed name whose onCreateScanner hook receives a PropertyScanner; the
 * base hook is empty and registers no filter.
 */
package com.ixvonor.develop.plugin.chinese.android.api.layout.scanner;

import com.ixvonor.plugin.action.component.ComponentAction;

/**
 * 提供一个自定义的属性扫描器的方法
 */
public class PropertyScannerAction extends ComponentAction<PropertyScanner> {
    @Override
    public String getName() {
        return "Property Scanner Action";
    }

    public void onCreateScanner(PropertyScanner scanner) {
    }
}
