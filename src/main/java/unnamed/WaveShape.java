/*
 * For each point, adds to the given ShapePath a move to (0, radius·r) and a line to (radius·r·sin
 * angle, radius·r·cos angle).
 */
package unnamed;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class WaveShape extends ShapeApi {
    private final float radius;

    public WaveShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void addPoint(float angle, float r, ShapePath shapePath) {
        shapePath.moveTo(0, radius * r);
        // At angle 0 the two points coincide, and at π/2 the line ends near (radius·r, 0).
        shapePath.lineTo((float) (radius * Math.sin(angle) * r), (float) (radius * Math.cos(angle) * r));
    }
}
