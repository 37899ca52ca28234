package com.mw.cw.store.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mw.cw.store.R;

/**
 * Tells the shop what kind of invoice the store issues and how it is sent; closed by its button.
 */
public class ShowInvoiceDialog extends DialogFragment {

    public static ShowInvoiceDialog newInstance() {
        return new ShowInvoiceDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_show_invoice, container, false);
        view.findViewById(R.id.invoice_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
