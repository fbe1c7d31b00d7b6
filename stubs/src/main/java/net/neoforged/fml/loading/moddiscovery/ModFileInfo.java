// Stand-in for FML's mod file info: the mods the file holds.
package net.neoforged.fml.loading.moddiscovery;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModFileInfo {
    private final List<IModInfo> mods;

    public ModFileInfo(List<IModInfo> mods) {
        this.mods = mods;
    }

    public List<IModInfo> getMods() {
        return mods;
    }
}
