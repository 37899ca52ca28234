/*
 * Interface for objects that can return a name as a string.
 */
package unnamed;

public interface NameProvider {
    /**
     * 获取名称
     */
    String getName();

}
