// Stand-in for NeoForge FML: marks a mod's entry class, built by the loader with the mod bus and container.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();

    /** The sides on which this entry class is built. */
    Dist[] dist() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
