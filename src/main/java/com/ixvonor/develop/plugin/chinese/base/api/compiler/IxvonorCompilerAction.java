/*
 * Component action typed to IxvonorCompiler that supplies a fixed name and leaves every callback
 * shown here empty, so annotation providing, context initialisation and task start or finish
 * events have no effect through this class.
 */
package com.ixvonor.develop.plugin.chinese.base.api.compiler;

import com.ixvonor.platform.compiler.api.process.TaskEvent;
import com.ixvonor.platform.compiler.toolchain.IxvonorCompiler;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.processor.AnnotationProvider;
import com.ixvonor.plugin.action.component.ComponentAction;

public class IxvonorCompilerAction extends ComponentAction<IxvonorCompiler> {
    @Override
    public String getName() {
        return "Ixvonor Compiler Action";
    }

    @Override
    public void onProvideAnnotation(AnnotationProvider provider) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onEventStarted(TaskEvent event) {

    }

    @Override
    public void onEventFinished(TaskEvent event) {

    }
}
