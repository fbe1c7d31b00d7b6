// Stand-in for Minecraft's entity types.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> ALLAY = new EntityType<>("allay");
    public static final EntityType<Mob> VEX = new EntityType<>("vex");
    public static final EntityType<Mob> ZOMBIE = new EntityType<>("zombie");
    public static final EntityType<Player> PLAYER = new EntityType<>("player");

    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
