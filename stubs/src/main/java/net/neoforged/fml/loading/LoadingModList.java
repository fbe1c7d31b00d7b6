// Stand-in for FML's list of the mod files found at load time, filled by the host.
package net.neoforged.fml.loading;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();

    private final Map<String, ModFileInfo> files = new ConcurrentHashMap<>();

    public static LoadingModList get() {
        return INSTANCE;
    }

    public ModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }

    /** Declares an installed mod; a null version takes it out again. */
    public void setMod(String modId, String version) {
        if (version == null) {
            files.remove(modId);
        } else {
            files.put(modId, new ModFileInfo(List.of(() -> new DefaultArtifactVersion(version))));
        }
    }
}
