// Stand-in for MoreUtils' data: the skills banned on this server, with the reason.
package com.github.wal_bos.moreutils.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class MoreUtilsData {
    private static final Map<ResourceLocation, String> SKILL_BANS = new ConcurrentHashMap<>();

    private MoreUtilsData() {
    }

    public static String getSkillBan(ResourceLocation skill) {
        return SKILL_BANS.get(skill);
    }

    public static void banSkill(ResourceLocation skill, String reason) {
        SKILL_BANS.put(skill, reason);
    }
}
