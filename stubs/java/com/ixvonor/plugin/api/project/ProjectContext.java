// Stands in for the 结绳 IDE's com.ixvonor.plugin.api.project.ProjectContext, which ships only inside the IDE and
// cannot be had. Only the members the plug-in calls: the project open in the host, here the directory the host runs in.
package com.ixvonor.plugin.api.project;

import java.io.File;

public class ProjectContext {

    private static final ProjectContext current = new ProjectContext(new File(System.getProperty("user.dir")));

    private final File projectDir;

    private ProjectContext(File projectDir) {
        this.projectDir = projectDir;
    }

    public static ProjectContext getCurrentProject() {
        return current;
    }

    public File getProjectDir() {
        return projectDir;
    }
}
