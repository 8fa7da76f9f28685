package sellatix.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a context-sensitive help ID for the help writers: the release and feature it came
 * with, who to ask, the platforms, where the screen is reached, the design documents and any
 * conditions. A bare @DocHelp marks an ID with nothing more to say.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DocHelp {

    String release() default "";

    String feature() default "";

    String contact() default "";

    String platforms() default "";

    String location() default "";

    String edcs() default "";

    String conditions() default "";
}
