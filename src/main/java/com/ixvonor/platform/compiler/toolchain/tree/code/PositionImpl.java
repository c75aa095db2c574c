/*
 * A mutable source range with separate start and end line and column. The of factory builds a
 * zero-width range with both ends at one point. The setters can later move either end
 * independently, so nothing checks that the start precedes the end.
 */
package com.ixvonor.platform.compiler.toolchain.tree.code;

import com.ixvonor.platform.compiler.api.descriptor.Position;

public class PositionImpl implements Position {
    private int startLine, startColumn, endLine, endColumn;

    /**
     * Example: of(4, 7) gives start 4:7 and end 4:7; the default constructor instead leaves all
     * four at 0.
     */
    public static PositionImpl of(int line, int column) {
        PositionImpl position = new PositionImpl();
        position.startLine = position.endLine = line;
        position.startColumn = position.endColumn = column;
        return position;
    }

    @Override
    public int getStartLine() {
        return startLine;
    }

    @Override
    public int getStartColumn() {
        return startColumn;
    }

    @Override
    public int getEndLine() {
        return endLine;
    }

    @Override
    public int getEndColumn() {
        return endColumn;
    }

    @Override
    public void setStartLine(int line) {
        startLine = line;
    }

    @Override
    public void setStartColumn(int column) {
        startColumn = column;
    }

    @Override
    public void setEndLine(int line) {
        endLine = line;
    }

    @Override
    public void setEndColumn(int column) {
        endColumn = column;
    }
}
