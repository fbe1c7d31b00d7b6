// Stand-in for Brigadier's ParseResults: the input, its source and the node reached by its complete words.
package com.mojang.brigadier;

import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    final String input;
    final S source;
    final CommandNode<S> node;
    final Map<String, Object> arguments;

    ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> arguments) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
    }
}
