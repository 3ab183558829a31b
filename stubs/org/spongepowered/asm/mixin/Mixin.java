// Stand-in for Mixin's annotation (no registry serves it here). Mixin does not run here.
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a mixin and the classes it applies to. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Mixin {
    /**
     * Required here; Mixin's own has an empty default.
     */
    Class<?>[] value();
}
