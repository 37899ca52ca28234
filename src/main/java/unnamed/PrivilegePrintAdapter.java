package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.Privilege;

import java.util.List;

/**
 * Grid of a card's privileges; each cell offers to use and print its privilege.
 */
public class PrivilegePrintAdapter extends BaseAdapter {

    public interface OnPrintListener {
        void onPrint(Privilege privilege);
    }

    private Context context;
    private List<Privilege> privileges;
    private ImageLoader imageLoader;
    private OnPrintListener listener;

    public PrivilegePrintAdapter(Context context, List<Privilege> privileges, ImageLoader imageLoader,
                                 OnPrintListener listener) {
        this.context = context;
        this.privileges = privileges;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return privileges.size();
    }

    @Override
    public Privilege getItem(int position) {
        return privileges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_privilege_print, parent, false);
        }
        final Privilege privilege = getItem(position);
        ((TextView) convertView.findViewById(R.id.privilege_title_txt)).setText(privilege.getTitle());
        ((TextView) convertView.findViewById(R.id.privilege_direction_txt)).setText(privilege.getDirections());
        imageLoader.displayImage(privilege.getImage(), (ImageView) convertView.findViewById(R.id.privilege_photo_img));
        Button printButton = (Button) convertView.findViewById(R.id.privilege_print_btn);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrint(privilege);
            }
        });
        return convertView;
    }
}
