// Stands in for the Qiplat IDE's com.qiplat.api.framework.program.form.PluginFormProvider (ships only inside the
// IDE): what the IDE gives a plug-in to open its forms. The IDE's own is Qiplat::startForm.
package com.qiplat.api.framework.program.form;

import com.qiplat.develop.component.app.QiPluginForm;

public interface PluginFormProvider {

    void startForm(QiPluginForm form);
}
