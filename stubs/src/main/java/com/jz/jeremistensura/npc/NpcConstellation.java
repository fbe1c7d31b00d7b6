// Stand-in for Jeremi's Tensura NPC constellation: the rewards it offers later.
package com.jz.jeremistensura.npc;

import java.util.List;

public record NpcConstellation(List<String> laterRewards) {
}
