// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The potion a stack holds, if any. */
public record PotionContents(Optional<Holder<Potion>> potion) {
}
