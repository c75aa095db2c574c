/*
 * Gives read and write access to a source range stored as start and end line and column.
 */
package com.ixvonor.platform.compiler.api.descriptor;

public interface Position {
    int getStartLine();

    int getStartColumn();

    int getEndLine();

    int getEndColumn();

    void setStartLine(int line);

    void setStartColumn(int column);

    void setEndLine(int line);

    void setEndColumn(int column);
}
