// Stand-in for Minecraft's language table: translation keys to text, filled by the host.
package net.minecraft.locale;

import java.util.Map;

public final class Language {
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = Map.copyOf(table);
    }

    public static Language getInstance() {
        return instance;
    }

    /**
     * Takes a map here, while Minecraft's inject takes a Language instance.
     */
    public static void inject(Map<String, String> table) {
        instance = new Language(table);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
