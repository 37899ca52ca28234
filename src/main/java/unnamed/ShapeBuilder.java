package unnamed;

@android.support.design.internal.Experimental("The shapes API is currently experimental and subject to change")
public class ShapeBuilder {
    /**
     * Draws a straight line of the given length along the path.
     */
    public void drawSegment(float length, float angleRad, ShapePath shapePath) {
        // Draws only along the x axis; angleRad is not used, so the caller must rotate the path.
        shapePath.lineTo(length, 0);
    }
}
