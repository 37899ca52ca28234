/*
 * Fragment that inflates a label detail layout and forwards URI interaction events to its host.
 * onAttach requires the host context to implement the nested listener interface. It keeps that
 * listener until onDetach clears it, so notifyInteraction reaches the host only while the fragment
 * is attached.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mw.queue.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LabelDetailFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class LabelDetailFragment extends Fragment {

    private OnFragmentInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_label_detail, container, false);
    }

    /**
     * Does nothing while detached, since listener is null outside the span between onAttach and
     * onDetach.
     */
    public void notifyInteraction(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the listener fails fast with a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
