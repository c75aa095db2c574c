/*
 * Turns command-line arguments into a CommandResult carrying the namespace, the source files and
 * an Options object. parseCommand scans the arguments once: each flag reads the argument after it,
 * and any other argument is kept as a source only if it names an existing file ending in ".t". A
 * help request, a flag with no value after it, or a finished scan that lacks sources, an output
 * path or a namespace prints a message from Messages and yields null, so callers must check for
 * null.
 */
package com.ixvonor.platform.compiler.toolchain.util;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.file.IxvonorSourceFile;
import com.ixvonor.platform.compiler.toolchain.env.Options;

import i18n.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommandParser {
    /**
     * Filled only on success; parseCommand returns null rather than a partly filled result.
     */
    public static class CommandResult {
        Name namespace;
        List<IxvonorFileObject> sources;
        Options options;
    }

    /**
     * Case-insensitive: "JS" becomes "js" and maps to JS, "cpp" maps to WINDOWS, and "android" or
     * any unrecognised value such as "ios" falls through to ANDROID.
     */
    private static Options.Target parseTarget(String target) {
        var t = target.toLowerCase();
        switch (t) {
            case "js":
                return Options.Target.JS;
            case "cpp":
                return Options.Target.WINDOWS;
            case "php":
                return Options.Target.PHP;
            case "android":
            default:
                return Options.Target.ANDROID;
        }
    }

    public static CommandResult parseCommand(String[] args) {
        // noargs, output help
        if (args.length == 0) {
            System.out.println(Messages.get("command.help"));
            return null;
        }
        var result = new CommandResult();
        var sources = new ArrayList<IxvonorFileObject>();
        var options = new Options();

        // The index is not moved past a flag's value, so that value is seen again on the next pass
        // and reaches the default branch, where it is added only if it is an existing .t file.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--help":
                    System.out.println(Messages.get("command.help"));
                    return null;
                case "-thread":
                    if (i >= args.length - 1) {
                        System.out.println(Messages.get("command.error.arg.thread.null"));
                        return null;
                    }
                    // A non-numeric value prints a message but does not stop parsing, and
                    // threadCount keeps whatever value it already had.
                    try {
                        options.threadCount = Integer.parseInt(args[i + 1]);
                    } catch (NumberFormatException e) {
                        System.out.println(Messages.get("command.error.arg.thread.type"));
                    }
                    break;
                case "-ns":
                    if (i < args.length - 1) result.namespace = Names.of(args[i + 1]);
                    else {
                        System.out.println(Messages.get("command.error.arg.ns"));
                        return null;
                    }
                    break;
                case "-o":
                    if (i < args.length - 1) options.outPath = args[i + 1];
                    else {
                        System.out.println(Messages.get("command.error.arg.out"));
                        return null;
                    }
                    break;
                case "-target":
                    if (i < args.length - 1) options.target = parseTarget(args[i + 1]);
                    else {
                        System.out.println(Messages.get("command.error.arg.target"));
                        return null;
                    }
                    break;
                default:
                    File file = new File(args[i]);
                    // Arguments that are not existing .t files, unknown flags included, are
                    // dropped without a message.
                    if (file.isFile() && file.getName().endsWith(".t")) {
                        sources.add(new IxvonorSourceFile(file));
                    }
                    break;
            }
        }

        // The checks run in this order, so when several things are missing only the first is
        // reported: sources, then output path, then namespace.
        if (sources.isEmpty()) {
            System.out.println(Messages.get("command.error.arg.source.null"));
            return null;
        }
        if (options.outPath == null) {
            System.out.println(Messages.get("command.error.arg.out.null"));
            sources.clear();
            return null;
        }
        if (result.namespace == null) {
            System.out.println(Messages.get("command.error.arg.ns.null"));
            sources.clear();
            return null;
        }

        result.options = options;
        result.sources = sources;

        return result;
    }
}
