// Stand-in for Brigadier's Suggestions: a sorted, duplicate-free list of completion texts.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class Suggestions {
    private final List<String> list;

    Suggestions(Collection<String> texts) { this.list = List.copyOf(new TreeSet<>(texts)); }

    public List<String> getList() { return list; }
}
