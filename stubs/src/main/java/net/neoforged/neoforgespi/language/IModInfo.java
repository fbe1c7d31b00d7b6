// Stand-in for FML's mod info: the mod's version.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/**
 * NeoForge's declares getModId too.
 */
public interface IModInfo {
    ArtifactVersion getVersion();
}
