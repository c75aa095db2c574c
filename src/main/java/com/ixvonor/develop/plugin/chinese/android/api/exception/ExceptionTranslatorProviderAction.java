/*
 * Component action typed to ExceptionTranslatorProvider that reports a fixed name; all other
 * behaviour comes from ComponentAction.
 */
package com.ixvonor.develop.plugin.chinese.android.api.exception;

import com.ixvonor.plugin.action.component.ComponentAction;

/**
 * 异常翻译器提供者实例的获得动作
 */
public class ExceptionTranslatorProviderAction extends ComponentAction<ExceptionTranslatorProvider> {
    @Override
    public String getName() {
        return "ExceptionTranslatorProvider Action";
    }
}
