/*
 * A mutable diagnostic record. One constructor sets the message and the other the source file;
 * kind, message and the start and end line and column are then filled in through setters.
 */
package com.ixvonor.platform.compiler.toolchain.log;

import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.log.Diagnostic;

/**
 * 一条带消息与起止位置的诊断信息.
 */
public class TCDiagnostic implements Diagnostic<IxvonorFileObject> {

    private IxvonorFileObject source;
    private String message;
    /**
     * All five ints stay 0 until set, so an unset range prints as 0:0-0:0.
     */
    private int kind, startLine, startColumn, endLine, endColumn;

    public TCDiagnostic(String message) {
        this.message = message;
    }

    public TCDiagnostic(IxvonorFileObject source) {
        this.source = source;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }

    @Override
    public String toString() {
        // Example: start 3:5, end 3:9 and message "x" print as "3:5-3:9 x"; the source and kind
        // are not part of the text, and a missing message prints as null.
        return startLine + ":" + startColumn + "-" + endLine + ":" + endColumn + " " + message;
    }
}
