// Stand-in for a level's chunk source: the chunks loaded so far.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChunkSource {
    private final Map<Long, LevelChunk> loaded = new ConcurrentHashMap<>();

    /** The chunk if it is loaded; never loads it. */
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(key(x, z));
    }

    /** Loads the chunk where needed. */
    public LevelChunk getChunk(int x, int z) {
        return loaded.computeIfAbsent(key(x, z), ignored -> new LevelChunk());
    }

    private static long key(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }
}
