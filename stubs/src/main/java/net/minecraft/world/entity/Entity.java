// Stand-in for Minecraft's entity: type, level, id, UUID, name, tick count and removal.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public int tickCount;
    private final int id = NEXT_ID.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public abstract boolean hurt(DamageSource source, float amount);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * In this stub the name is always the type's toString; Minecraft's entity gives its custom
     * name when set, else the type's description.
     */
    public Component getName() {
        return Component.literal(type.toString());
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
