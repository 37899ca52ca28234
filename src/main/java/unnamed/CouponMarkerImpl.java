/*
 * Implements the empty CouponMarker interface and adds no members.
 */
package unnamed;

public class CouponMarkerImpl implements CouponProvider.CouponMarker {

}
