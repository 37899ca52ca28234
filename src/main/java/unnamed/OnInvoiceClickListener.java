package unnamed;

/**
 * A row of an invoice list was tapped.
 */
public interface OnInvoiceClickListener {

    void onInvoiceClick(int position);
}
