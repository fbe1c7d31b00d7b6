// Stand-in for FML's list of loaded mods: answers from the mods the host put into LoadingModList.
package net.neoforged.fml;

import java.util.Optional;

import net.neoforged.fml.loading.LoadingModList;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getModFileById(modId) != null;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        // Fresh container each call, unlike FML's.
        return Optional.ofNullable(LoadingModList.get().getModFileById(modId))
                .map(file -> new ModContainer(file.getMods().get(0)));
    }
}
