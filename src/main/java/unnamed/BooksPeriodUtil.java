/*
 * Keeps two static in-memory lookups: booking periods keyed by apmId, and a set of desk ids stored
 * as String keys with the value 1. They are filled from OrderBooksDbManager by loadPeriods and
 * loadDesks, or directly by load, and each put builds a fresh map that replaces the old one.
 * getPeriod reads periodMap without a null check, so init or a load must run first, while the desk
 * queries treat a null map as empty.
 */
package unnamed;

import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class BooksPeriodUtil
{
	private static HashMap<String,BooksPeriod> periodMap;
	private static HashMap<String,Integer> deskIdMap;
	public static void init()
	{
		periodMap=new HashMap<String,BooksPeriod>();
		deskIdMap=new HashMap<String,Integer>();
	}
	public static BooksPeriod getPeriod(String apmId)
	{
		return periodMap.get(apmId);
	}
	public static void putPeriods(ArrayList<BooksPeriod> PeriodList)
	{
		HashMap<String,BooksPeriod> periods=new HashMap<String,BooksPeriod>();
		for(int i=0;i<PeriodList.size();i++)
		{
			BooksPeriod period=PeriodList.get(i);
			// A later period with the same apmId overwrites an earlier one.
			periods.put(period.getApmId(),period);
		}
		periodMap=periods;
	}
	public static boolean isDeskMapEmpty()
	{
		if (deskIdMap==null||deskIdMap.isEmpty())
			return true;
		return false;
	}
			
	public static boolean containsDesk(String deskId)
	{
		if (deskIdMap==null)
			return false;
		return deskIdMap.containsKey(deskId);
	}
	public static void putDesks(ArrayList<OrderBooksDeskEntity> deskList)
	{
		HashMap<String,Integer> deskHashMap=new HashMap<String,Integer>();
		for(int i=0;i<deskList.size();i++)
		{
			// Ids are stored through String.valueOf, so containsDesk must be given the same string
			// form.
			deskHashMap.put(String.valueOf(deskList.get(i).getDeskId()),1);
		}
		deskIdMap=deskHashMap;		
	}
	public static void loadPeriods()
	{
		OrderBooksDbManager bookDb=OrderBooksDbManager.getInstance();
		ArrayList<BooksPeriod> periodList=(ArrayList<BooksPeriod>) bookDb.getPeriods();
		putPeriods(periodList);
	}
	public static void loadDesks()
	{
		OrderBooksDbManager bookDb=OrderBooksDbManager.getInstance();
		ArrayList<OrderBooksDeskEntity> deskList=(ArrayList<OrderBooksDeskEntity>) bookDb.getDesksInAreas();
		putDesks(deskList);
	}
	public static void load(ArrayList<BooksPeriod> periodList,ArrayList<OrderBooksDeskEntity> deskList)
	{
		putPeriods(periodList);
		putDesks(deskList);
	}
	public static void clear()
	{
		// Empties the maps in place, so afterwards they are empty but not null.
		if (periodMap!=null&&!periodMap.isEmpty())
			periodMap.clear();
		if (deskIdMap!=null&&!deskIdMap.isEmpty())
			deskIdMap.clear();
	}
}
