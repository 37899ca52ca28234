package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mw.tools.SpellHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is a specialized adapter that keeps a search index for each
 * object. The index will be used to filter the Adapter's values with the
 * entered text.
 * 
 * @param <T> the type of Object the adapter will use
 */
public class SearchableArrayAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Use this constant as maxResults to disable the max results limit.
     */
    public static final int ALL = -1;

    /**
     * The list currently shown. It starts as the constructor's list and is replaced by each filter
     * result.
     */
    private List<T> items;
    private int resource;
    private Context context;
    private LayoutInflater inflater;
    private ItemFilter filter;

    private final Object lock = new Object();
    private int textViewId = 0;
    /**
     * Defaults to 20, but both constructors overwrite it. ALL, or any value of 0 or less, means no
     * limit.
     */
    private int maxResults = 20;
    /**
     * A copy of the full list, taken on the first filter call. Every later filter searches this
     * copy, never the filtered items.
     */
    private ArrayList<T> originalItems;
    /**
     * One set per item, in the constructor's order, holding SpellHelper.spell of the item's
     * toString(). Index i must match originalItems index i.
     */
    private List<Set<String>> searchIndex;

    /**
     * Create a new SearchableArrayAdapter that uses the supplied List as
     * its source of Objects.
     *
     * @param context     The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param items       The List of obects to represent in the ListView.
     * @param maxResults  The maximum number of results to return for search queries.
     *                    If you set this value to {@link #ALL} then you will get all the possible
     *                    results whith no limit.
     */

    public SearchableArrayAdapter( Context context, int resource,  List<T> items, int maxResults)
    {
        // A text view id of 0 means the root of the layout must itself be a TextView.
        initialize(context, resource, 0, items);
        searchIndex = buildIndexFromList(items);
        this.maxResults = maxResults;
    }

    /**
     * Create a new SearchableArrayAdapter that uses the supplied Object array
     * as its source of Objects.
     *
     * @param context     The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param items       The array of objects to convert into a List and represent in the ListView.
     * @param maxResults  The maximum number of results to return for search queries.
     *                    If you set this value to {@link #ALL} then you will get all the possible
     *                    results whith no limit.
     */
    public SearchableArrayAdapter( Context context,  int resource,  T[] items,
                                  int maxResults)
    {
        // Arrays.asList returns a fixed-size list backed by the array, so the adapter shows the
        // array's current contents.
        initialize(context, resource, 0, Arrays.asList(items));
        searchIndex = buildIndexFromArray(items);
        this.maxResults = maxResults;
    }

    /**
     * Initializes the adapter's fields
     */
    private void initialize(Context context, int resource, int textViewResId, List<T> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.items = items;
        this.textViewId = textViewResId;
    }

    /**
     * Builds an index from an object array
     * @param items the object array
     * @return a list containing Sets of Strings representing and index
     */
    private List<Set<String>> buildIndexFromArray(T[] items) {
        List<Set<String>> result = new ArrayList<Set<String>>();
        for(int i=0; i<items.length; i++) {
            Set<String> tempSet = new HashSet<String>();
            tempSet.add(SpellHelper.spell(items[i].toString()));
            result.add(tempSet);
        }
        return result;
    }
    
    /**
     * Builds an index from a list of objects
     * @param items the list of objects
     * @return a list containing Sets of Strings representing and index
     */
    private List<Set<String>> buildIndexFromList(List<T> items) {
        List<Set<String>> result = new ArrayList<Set<String>>();
        for(int i=0; i<items.size(); i++) {
            Set<String> tempSet = new HashSet<String>();
            tempSet.add(SpellHelper.spell(items.get(i).toString()));
            result.add(tempSet);
        }
        return result;
    }


    public int getCount() {
        return items.size();
    }


    public T getItem(int position) {
        return items.get(position);
    }


    /**
     * Searches the list currently shown, so the result is relative to the last filter, or -1 if
     * absent.
     */
    public int getPosition(T item) {
        return items.indexOf(item);
    }
    
    
    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
       return createViewFromResource(position, convertView, parent, resource);
    }
    
    
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource) {
        View view;
        TextView text;

        // No holder is used. The TextView is found again on each bind.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // A layout whose root, or chosen child, is not a TextView fails here with
        // IllegalStateException instead of ClassCastException.
        try {
            if (textViewId == 0) {
                text = (TextView) view;
            } else {
                text = (TextView) view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        text.setText(getItem(position).toString());

        return view;
    }


    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }
    
    
    /**
     * <p>An array filter constrains the content of the array adapter with
     * the supplied text. Each item whose text and index entries do not
     * contain the supplied text is removed from the list.</p>
     * 
     */
    private class ItemFilter extends Filter {
        
        
        /**
         * Matching is a case-insensitive substring test anywhere in the text, not only at the
         * start. It is checked against the index entry first and then toString().
         */
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            
            // The snapshot is taken once, so items added to the source list after the first filter
            // are never searched.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<T>(items);
                }
            }

            // An empty or null constraint restores a fresh copy of the full list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<T>(originalItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();
                
                final ArrayList<T> values = originalItems;
                final int count = values.size();

                // A HashSet merges equal items, and results come out in hash order, not list
                // order.
                final Set<T> newValues = new HashSet<T>(count);

                int addedCount = 0;
                for (int i = 0; i < count; i++) {
                    T value = values.get(i);
                    String valueText = value.toString().toLowerCase();

                    // Lines up with originalItems because that list copies the constructor's items
                    // in the same order.
                    Set<String> strings = searchIndex.get(i);

                    // Each set holds one entry, so this loop runs once per item.
                    for ( String temp : strings) {
                        if(temp.toString().toLowerCase().indexOf(prefixString) != -1) {
                            newValues.add(value);
                            break;
                        } else if(valueText.indexOf(prefixString) != -1) {
                            newValues.add(value);
                            break;
                        }
                    }

                    addedCount = newValues.size();
                    // Stops once the number of distinct matches reaches maxResults. For example,
                    // maxResults 20 stops after the 20th match.
                    if (maxResults > 0 && addedCount > maxResults -1) {
                        break;
                    }
                }
                List<T> tempList = toArrayList(newValues);
                results.values = tempList;
                results.count = tempList.size();
            }
            return results;
        }


        /**
         * Runs on the UI thread. results.values is never null here, because both branches set a
         * list.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            items = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Converts a generic set to a generic list
     * @param set the set to be converted
     * @return the list
     */
    public <T> List<T> toArrayList(Set<T> set) {

        // copy to the ArrayList constructor
        return new ArrayList<T>(set);
    }

    /**
     * Converts a generic list to a generic set
     * @param list the list to be converted
     * @return the set
     */
    public <T> Set<T> toHashSet(List<T> list) {

        // copy to the HashSet constructor
        return new HashSet<T>(list);
    }
}
