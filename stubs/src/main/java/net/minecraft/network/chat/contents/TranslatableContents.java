// Stand-in for the contents of a translated chat component: a key read through the current language.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;

    public TranslatableContents(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String text() {
        return Language.getInstance().getOrDefault(key);
    }
}
