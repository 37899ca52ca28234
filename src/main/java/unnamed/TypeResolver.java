package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 从子类的泛型父类中取出第一个类型实参
 */
public class TypeResolver {

    public static Type resolve(Class<?> subclass) {
        Class<?> clazz = subclass;
        while (clazz != null && clazz != Object.class) {
            Type superclass = clazz.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
            clazz = clazz.getSuperclass();
        }
        throw new RuntimeException("Missing type parameter.");
    }
}
