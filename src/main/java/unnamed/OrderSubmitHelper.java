/*
 * Collects one OrderChangeEntity per distinct date and afternoon-or-night slot in the shared
 * static changeList, but only while LoginSession reports a login. prepareChanges tells the caller
 * whether nothing has been recorded yet, and clearChanges empties the list. recordChange wraps a
 * date and time into a change and hands it to addChange, which drops duplicates and stores a
 * clone.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.entity.OrderChangeEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;

public class OrderSubmitHelper {
    public static ArrayList<OrderChangeEntity> changeList;

    /**
     * 清除提交列表
     */
    public static void clearChanges() {
        // When no one is logged in, the list is left untouched, neither created nor cleared.
        if (LoginSession.isLoggedIn()) {
            if (changeList == null) {
                changeList = new ArrayList<OrderChangeEntity>();
            } else {
                changeList.clear();
            }
        }
    }

    /**
     * 准备首次提交改变
     *
     * @return 为true 代表首次提交，false，非首次提交
     */
    public static boolean prepareChanges() {
        // Returns true both when the list did not exist and when it is empty; a single recorded
        // change makes it false.
        if (changeList == null) {
            changeList = new ArrayList<OrderChangeEntity>();
            return true;
        } else if (changeList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 记录首次改变的日期时段
     */
    public static void recordChange(DateEntity changedDate, OrderBooksTimeEntity changedTime) {
        OrderChangeEntity orderChange = new OrderChangeEntity(changedDate,changedTime);
        addChange(orderChange);
    }

    /**
     * 新增配单改变记录
     */
    public static void addChange(OrderChangeEntity change) {
        if (LoginSession.isLoggedIn()) {
            if (changeList == null) {
                changeList = new ArrayList<OrderChangeEntity>();
            }
            boolean isSame=false;
            for (int i = 0; i < changeList.size(); i++) {
                OrderChangeEntity changeEntity = changeList.get(i);
                // A change is a duplicate when both its date's getSpliceStr text and its
                // getAfternoonOrNight value match a stored entry; in that case the new one is
                // dropped.
                if (changeEntity.getDateEntity().getSpliceStr().equals(change.getDateEntity().getSpliceStr())
                        &&changeEntity.getOrderTimeEntity().getAfternoonOrNight()==change.getOrderTimeEntity().getAfternoonOrNight()) {
                    isSame=true;
                    break;
                }
            }
            if (!isSame){
                // Stores the result of clone() instead of the caller's reference.
                changeList.add(change.clone());
            }

        }
    }

}
