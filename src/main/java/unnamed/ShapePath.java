/*
 * Records a shape outline as a list of line, quadratic and arc segments, then replays them into an
 * android Path under a given Matrix. Builder calls set lastX and lastY to the current end point.
 * moveTo resets the start point and discards every recorded segment. drawTo only appends segments,
 * so the target path must already be positioned at the start.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.design.internal.Experimental;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that generates shape data and computes actual render path.
 * This class describe boundary of an shape.
 */
@Experimental("The shapes API is currently experimental and subject to change")
public class ShapePath {

  private final List<PathSegment> segments = new ArrayList();
  public float lastX;
  public float lastY;
  public float startX;
  public float startY;

  public ShapePath() {
    this.moveTo(0.0F, 0.0F);
  }

  public ShapePath(float startX, float startY) {
    this.moveTo(startX, startY);
  }

  public void moveTo(float x, float y) {
    this.startX = x;
    this.startY = y;
    this.lastX = x;
    this.lastY = y;
    this.segments.clear();
  }

  public void lineTo(float x, float y) {
    LineSegment line = new LineSegment();
    line.x = x;
    line.y = y;
    this.segments.add(line);
    this.lastX = x;
    this.lastY = y;
  }

  public void quadTo(float cx, float cy, float x, float y) {
    CurveSegment curve = new CurveSegment();
    curve.ctrlX = cx;
    curve.ctrlY = cy;
    curve.endX = x;
    curve.endY = y;
    this.segments.add(curve);
    this.lastX = x;
    this.lastY = y;
  }

  /**
   * The end point lies on the ellipse inscribed in the bounds at startAngle plus sweepAngle
   * degrees. For example, bounds 0,0,10,10 with start 0 and sweep 90 give x = 5 + 5·cos(90°) = 5
   * and y = 5 + 5·sin(90°) = 10.
   */
  public void arcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
    ShapePath.ArcSegment arc = new ShapePath.ArcSegment(left, top, right, bottom);
    arc.startAngle = startAngle;
    arc.sweepAngle = sweepAngle;
    this.segments.add(arc);
    double nextX = startAngle + sweepAngle;
    this.lastX = (left + right) * 0.5F + (right - left) / 2.0F * (float)Math.cos(Math.toRadians(nextX));
    this.lastY = (top + bottom) * 0.5F + (bottom - top) / 2.0F * (float)Math.sin(Math.toRadians(nextX));
  }

  public void drawTo(Matrix transform, Path target) {
    int size = this.segments.size();

    for(int i = 0; i < size; ++i) {
      this.segments.get(i).drawTo(transform, target);
    }

  }

  public static class LineSegment extends ShapePath.PathSegment {
    private float x;
    private float y;

    public LineSegment() {
    }

    @Override
    public void drawTo(Matrix transform, Path path) {
      // The path is mapped back into shape coordinates with the inverse of transform, the point is
      // appended there, then everything is mapped forward again, so the new segment ends up
      // transformed like the rest. If transform cannot be inverted, invert leaves the scratch
      // matrix unchanged.
      Matrix transformInverse = this.matrix;
      transform.invert(transformInverse);
      path.transform(transformInverse);
      path.lineTo(this.x, this.y);
      path.transform(transform);
    }
  }

  public static class CurveSegment extends ShapePath.PathSegment {
    public float ctrlX;
    public float ctrlY;
    public float endX;
    public float endY;

    public CurveSegment() {
    }

    @Override
    public void drawTo(Matrix transform, Path path) {
      Matrix transformInverse = this.matrix;
      transform.invert(transformInverse);
      path.transform(transformInverse);
      path.quadTo(this.ctrlX, this.ctrlY, this.endX, this.endY);
      path.transform(transform);
    }
  }

  public static class ArcSegment extends ShapePath.PathSegment {
    /**
     * Scratch rectangle shared by all arc segments, refilled right before each use.
     */
    private static final RectF tempRect = new RectF();
    public float startAngle;
    public float sweepAngle;
    public float left;
    public float top;
    public float right;
    public float bottom;

    public ArcSegment(float left, float top, float right, float bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }

    @Override
    public void drawTo(Matrix transform, Path path) {
      Matrix inverse = this.matrix;
      transform.invert(inverse);
      path.transform(inverse);
      tempRect.set(this.left, this.top, this.right, this.bottom);
      // With forceMoveTo false, Path draws a line from the current point to the arc start if they
      // differ, keeping the outline connected.
      path.arcTo(tempRect, this.startAngle, this.sweepAngle, false);
      path.transform(transform);
    }
  }

  public abstract static class PathSegment {
    /**
     * Per-segment scratch matrix that receives the inverse transform during drawTo.
     */
    protected final Matrix matrix = new Matrix();

    public abstract void drawTo(Matrix transform, Path path);
  }
}
