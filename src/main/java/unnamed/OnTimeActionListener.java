/*
 * Time action callback; actionId is one of the four codes 101 to 104 declared here.
 */
package unnamed;

public abstract interface OnTimeActionListener
{
	public static final int SELECT = 101;
	public static final int UN_SELECT = 102;
	public static final int MORE_TIME = 103;
	public static final int CHANGE_DATE = 104;

	public abstract void onTimeAction(int actionId, int timeVal, int selIndex);
}
