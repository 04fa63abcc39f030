// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node kept under that name, which after a merge is the earlier one; Brigadier
        // returns the freshly built node instead.
        return root.getChild(node.getName());
    }

    /**
     * Parses the line (no leading slash) word by word down the tree, skipping nodes whose
     * requirement the source fails, and runs the command of the node where the line ends.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(root, new StringReader(input), source, arguments, error);
        if (command != null) return command.run(new CommandContext<>(source, arguments));
        if (error[0] != null) throw error[0];
        throw new CommandSyntaxException("No command matches '" + input + "'");
    }

    private Command<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, CommandSyntaxException[] error) {
        if (!reader.canRead()) return node.getCommand();
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        int start = reader.getCursor();
        // Tries each usable child in turn and backs up on failure; Brigadier takes only a literal
        // whose word matches, and tries arguments only when none does.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                if (child.getType() == null) {
                    if (!reader.readUnquotedString().equals(child.getName())) continue;
                } else {
                    parsed.put(child.getName(), child.getType().parse(reader));
                    if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Unexpected text right after an argument");
                }
            } catch (CommandSyntaxException e) {
                if (error[0] == null) error[0] = e;
                continue;
            }
            Command<S> command = find(child, reader, source, parsed, error);
            if (command != null) {
                arguments.putAll(parsed);
                return command;
            }
        }
        return null;
    }
}
