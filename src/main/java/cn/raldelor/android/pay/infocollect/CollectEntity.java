package cn.raldelor.android.pay.infocollect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the classes that the info collector stores, sends or reads back.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface CollectEntity {
}
