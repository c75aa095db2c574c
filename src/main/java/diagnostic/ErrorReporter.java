/*
 * Turns an error on a syntax-tree node into a TCDiagnostic for the file given at construction and
 * passes it to the Messager, which is looked up once from the Context.
 */
package diagnostic;

import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.log.Messager;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.log.TCDiagnostic;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

import java.util.Arrays;

/**
 * 把指向某个语法树节点的错误交给上下文中的 Messager. 消息为错误键和参数.
 */
public class ErrorReporter {

    private final Messager messager;
    private final IxvonorFileObject fileObject;

    public ErrorReporter(Context context, IxvonorFileObject fileObject) {
        this.messager = context.get(Messager.key);
        this.fileObject = fileObject;
    }

    public void report(TCTree tree, String key, Object[] args) {
        TCDiagnostic diagnostic = new TCDiagnostic(fileObject);
        // For key "x" and args {1, "a"} the message is "x [1, a]"; a null array gives "x null".
        diagnostic.setMessage(key + " " + Arrays.toString(args));
        Position position = tree.position;
        // Without a position the diagnostic is still sent, just without line and column data.
        if (position != null) {
            diagnostic.setStartLine(position.getStartLine());
            diagnostic.setStartColumn(position.getStartColumn());
            diagnostic.setEndLine(position.getEndLine());
            diagnostic.setEndColumn(position.getEndColumn());
        }
        messager.diagnostic(diagnostic);
    }
}
