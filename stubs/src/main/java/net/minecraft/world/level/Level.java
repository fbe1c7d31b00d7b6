// Stand-in for Minecraft's level: its dimension, side, game time and chunks.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkSource;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(
            ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final ChunkSource chunkSource = new ChunkSource();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }
}
