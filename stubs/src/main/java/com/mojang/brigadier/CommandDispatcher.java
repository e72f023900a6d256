// Stand-in for Brigadier: the command tree; parses a command line and runs the matching node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, true, s -> true, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the command (no leading slash); throws when no node path matches the whole line. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        CommandNode<S> node = match(root, new StringReader(input), source, args, error);
        if (node == null) {
            if (error[0] != null) throw error[0];
            throw new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command: " + input)).create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** Depth-first: the first child path that uses up the input and ends on a node with a command. */
    private CommandNode<S> match(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                                 CommandSyntaxException[] error) {
        if (!reader.canRead()) return node.getCommand() != null ? node : null;
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new HashMap<>(args);
            try {
                if (!child.parse(r, a)) continue;
            } catch (CommandSyntaxException e) {
                error[0] = e;
                continue;
            }
            CommandNode<S> found = match(child, r, source, a, error);
            if (found != null) {
                args.putAll(a);
                return found;
            }
        }
        return null;
    }
}
