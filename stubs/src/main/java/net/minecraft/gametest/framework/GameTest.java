// Stand-in for Minecraft: marks a game test method (static, taking a GameTestHelper).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    int timeoutTicks() default 100;

    boolean required() default true;

    String template() default "";

    long setupTicks() default 0L;
}
