/*
 * Component action typed to PropertyApplicatorProvider that reports a fixed name and overrides the
 * provider-creation hook with an empty body, so nothing is registered at that point.
 */
package com.ixvonor.develop.plugin.chinese.android.api.layout.applicator;

import com.ixvonor.plugin.action.component.ComponentAction;

/**
 * 属性应用器获取动作
 */
public class PropertyApplicatorProviderAction extends ComponentAction<PropertyApplicatorProvider> {

    @Override
    public String getName() {
        return "Property Editor Provider Action";
    }

    @Override
    public void onCreateProvider(PropertyApplicatorProvider provider) {

    }
}
