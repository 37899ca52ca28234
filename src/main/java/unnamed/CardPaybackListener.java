/*
 * Single-method callback through which code is handed a CardPaybackInfo object.
 */
package unnamed;

import com.mw.pay.entity.CardPaybackInfo;

public interface CardPaybackListener {
  void onCardPayback(CardPaybackInfo info);
}
