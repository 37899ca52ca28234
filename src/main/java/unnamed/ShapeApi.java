/*
 * Declares an experimental shape API whose addPoint method does nothing.
 */
package unnamed;

@android.support.design.internal.Experimental("The shapes API is currently experimental and subject to change")
public class ShapeApi {
    public void addPoint(float x, float y, ShapePath path) {}
}
