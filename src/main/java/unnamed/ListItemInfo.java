/*
 * Plain data holder for one list row: label, value, type code, sort index.
 */
package unnamed;

public class ListItemInfo {
	public String label;
	public String value;
	public int typeCode;
	public int sortIndex;
}
