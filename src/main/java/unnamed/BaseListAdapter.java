/*
 * Holds a typed item list for a ListView-style adapter and leaves only row view creation to
 * subclasses. Count and item lookups read the list directly, with a null list counting as empty.
 * Both setItems overloads end in notifyDataSetChanged, so the view refreshes after any swap.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;
    protected ListView listView;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null, but once a list is set, a position outside it throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the array into a new ArrayList and then routes through the list setter so the refresh
     * happens once; a null array throws on items.length.
     */
    public void setItems(T[] items) {
        List<T> list = new ArrayList<T>(items.length);
        for (T t : items) {
            list.add(t);
        }
        setItems(list);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
