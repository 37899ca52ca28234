/*
 * Displays queue cards in a RecyclerView, each showing a number, queue name, capacity and how many
 * tables wait ahead, on one of six gradient backgrounds picked by position. Data arrives either as
 * a plain list or as a title-and-list pair, and setData swaps in a new pair. The title is drawn
 * only by the group-title holder. Name and capacity go into two text views with smaller type when
 * together they run past seven characters, and are otherwise merged into one. Orientation, a
 * three-line grid preference and a padding size are read once, at construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.event.ItemQueueInfo;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.Random;

public class QueueInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Public and read on every bind. Null means zero items.
     */
    public ArrayList<ItemQueueInfo> queueInfos;
    boolean isPortrait;
    int padding;
    private Context context;
    private Drawable[] drawables;

    boolean threeLines;
    public String title;

    /**
     * Holds the last pair given, while title and queueInfos hold its two halves.
     */
    public Pair<String, ArrayList<ItemQueueInfo>> titlePair;

    /**
     * Does not notify the RecyclerView, so the caller must request a refresh after calling it.
     */
    public void setData(Pair<String, ArrayList<ItemQueueInfo>> groupQueuePair){
        this.titlePair = groupQueuePair;
        this.title = groupQueuePair.first;
        this.queueInfos = groupQueuePair.second;
    }

    public QueueInfoAdapter(Context context, ArrayList<ItemQueueInfo> items, int orientation){
        this.queueInfos = items;
        threeLines = PrefUtils.getBoolean2("SELF_QUEUE_GRID_TYPE_THREE_LINES", false);
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.ut_16);
        this.context = context;
        // Loaded once here, so binding only indexes into the array.
        this.drawables = loadDrawables(context);
    }

    public QueueInfoAdapter(Context context, Pair<String, ArrayList<ItemQueueInfo>> groupQueuePair, int orientation){
        // A null pair leaves title and queueInfos null, which getItemCount reports as an empty
        // list.
        if (groupQueuePair != null) {
            this.title = groupQueuePair.first;
            this.queueInfos = groupQueuePair.second;
        }

        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        this.titlePair = groupQueuePair;
        threeLines = PrefUtils.getBoolean2("SELF_QUEUE_GRID_TYPE_THREE_LINES", false);

        padding = context.getResources().getDimensionPixelOffset(R.dimen.ut_16);
        this.context = context;
        this.drawables = loadDrawables(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_item_queue_info ,
                parent,
                false);
        return new QueueInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QueueInfoViewHolder) {
            QueueInfoViewHolder queueHolder = (QueueInfoViewHolder)holder;

            final ItemQueueInfo queueInfo = queueInfos.get(position);
            // bind data
            queueHolder.numberView.setText(queueInfo.number);

            // Sums the two string lengths, so neither may be null. Example: a 4-character name
            // with a 4-character capacity gives 8 > 7, so the capacity moves to its own view. 3
            // plus 4 gives 7, so the two are joined in the name view.
            if ((queueInfo.queueName.length() + queueInfo.queCapcity.length() > 7)) {
                queueHolder.queueNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_20));
                queueHolder.queueNameView.setText(queueInfo.queueName);
                queueHolder.queueCapacityView.setVisibility(View.VISIBLE);
                queueHolder.queueCapacityView.setText(queueInfo.queCapcity);
                // getDimension returns pixels, so setTextSize is told the unit is px.
                queueHolder.queueNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_18));
                queueHolder.waitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_18));
                queueHolder.queueCapacityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_18));
            } else {
                queueHolder.queueNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_22));
                // When vipType is nonzero, the short case leaves the capacity text out entirely.
                queueHolder.queueNameView.setText(queueInfo.vipType != 0?queueInfo.queueName:queueInfo.queueName + queueInfo.queCapcity);
                queueHolder.queueCapacityView.setVisibility(View.GONE);
                queueHolder.queueNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_20));
                queueHolder.waitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_20));
                queueHolder.queueCapacityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ut_20));
            }
            queueHolder.waitView.setText(String.format("前方等待%1$s桌", queueInfo.waitCount));

            // Background comes from the preloaded array, so the pattern repeats every six cards.
            queueHolder.itemView.setBackgroundDrawable(getDrawableForPosition(position));
        } else if (holder instanceof GroupTitleViewHolder) {
            GroupTitleViewHolder titleViewHolder = (GroupTitleViewHolder)holder;
            titleViewHolder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    /**
     * The array order fixes the colour sequence down the list, starting with pink at position 0.
     */
    private static Drawable[] loadDrawables(Context context){
        Drawable pinkDrawable = context.getResources().getDrawable(R.drawable.pink_gradient_bg);
        Drawable color1 = context.getResources().getDrawable(R.drawable.blue_light_gradient_bg);
        Drawable color2 = context.getResources().getDrawable(R.drawable.green_gradient_bg);
        Drawable color3 = context.getResources().getDrawable(R.drawable.yellow_gradient_bg);
        Drawable color4 = context.getResources().getDrawable(R.drawable.blue_gradient_bg);
        Drawable color5 = context.getResources().getDrawable(R.drawable.green_gradient_deep_bg);
        return new Drawable[]{pinkDrawable, color1, color2, color3, color4, color5};
    }

    private Drawable getDrawableForPosition(int position) {
        // Example: position 7 gives 7 % 6 = 1, the light-blue drawable, the same as position 1.
        // The divisor matches the six entries from loadDrawables.
        int rem = position % 6;
        return drawables[rem];
    }

    @Override
    public int getItemCount() {
        return queueInfos == null ? 0 : queueInfos.size();
    }

    class QueueInfoViewHolder extends RecyclerView.ViewHolder {
        TextView numberView, queueNameView, waitView, queueCapacityView;
        View itemView;

        public QueueInfoViewHolder(View view){
            super(view);
            this.itemView = view;
            numberView = (TextView)view.findViewById(R.id.tv_num);
            queueNameView = (TextView)view.findViewById(R.id.tv_queuename);
            queueCapacityView = (TextView)view.findViewById(R.id.tv_queuecapcity);
            waitView = (TextView)view.findViewById(R.id.tv_wait);
            // API 21 and later set elevation on the view directly, and older versions go through
            // ViewCompat. The value 5 is in pixels.
            if(Build.VERSION.SDK_INT >= 21){
                view.setElevation(5);
            } else {
                ViewCompat.setElevation(view, 5);
            }
        }
    }

    class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public GroupTitleViewHolder(View view){
            super(view);
            // Looks up the title view through ViewFindUtils rather than findViewById.
            titleView = (TextView) ViewFindUtils.findView(view, R.id.tv_group_name);
        }
    }

    public static void main(String[] args) {
        Random random = new Random();
        System.out.println("random = [" + random.nextInt() + "]");
    }

}
