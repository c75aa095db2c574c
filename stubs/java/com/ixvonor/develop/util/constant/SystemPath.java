// Stands in for the 结绳 IDE's com.ixvonor.develop.util.constant.SystemPath, which ships only inside the IDE and
// cannot be had. Only the member the plug-in uses: the IDE's cache directory, here under the host's temporary directory.
package com.ixvonor.develop.util.constant;

import java.io.File;

public class SystemPath {

    public static final String CACHE = new File(System.getProperty("java.io.tmpdir"), "ixvonor/cache").getPath();
}
