// Stand-in for a loaded chunk: whether it has unsaved changes.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    private boolean unsaved;

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }
}
