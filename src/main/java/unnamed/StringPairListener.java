/*
 * Callback that receives a name and a phone number together.
 */
package unnamed;

public interface StringPairListener {
    public void onStringPair(String name,String phone);
}
