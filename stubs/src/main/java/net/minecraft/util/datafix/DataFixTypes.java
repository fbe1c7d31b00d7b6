// Stand-in for Minecraft's data fixer types; saved data here needs none.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
