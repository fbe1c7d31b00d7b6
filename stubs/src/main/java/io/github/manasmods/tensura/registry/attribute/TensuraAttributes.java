// Stand-in for Tensura's attributes: maximum magicule and aura.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> MAX_MAGICULE = Holder.direct(new Attribute());
    public static final Holder<Attribute> MAX_AURA = Holder.direct(new Attribute());

    private TensuraAttributes() {
    }
}
