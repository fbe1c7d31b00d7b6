package com.github.hvnbael.trnightmare.emc.pe.integration.crafttweaker;

/** Test data: a class of TR Nightmare's embedded ProjectE CraftTweaker integration. */
public class EmcExpansion {
}
