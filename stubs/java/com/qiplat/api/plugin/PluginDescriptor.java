// Stands in for the Qiplat IDE's com.qiplat.api.plugin.PluginDescriptor, the IDE's record of a loaded plug-in,
// which ships only inside the IDE and cannot be had. The IDE hands it to onInit; HxPlugin reads nothing from it,
// so the stand-in holds nothing.
package com.qiplat.api.plugin;

public class PluginDescriptor {
}
