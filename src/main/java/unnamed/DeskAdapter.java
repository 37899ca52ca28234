/*
 * Shows a grid of tables grouped under header rows, using one list in which any entry carrying a
 * DeskTitle is drawn as a full-width header and every other entry as a table card. Each card's
 * content comes from the entry's JSON ext info, which Gson parses on every bind, and the status in
 * it decides which card fields show. A click flips the entry's select flag and the view's selected
 * state before the registered listener is told, and clearSelection resets every flag. The span
 * lookup only applies if a GridLayoutManager is set before the adapter is attached.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.R;
import com.mw.queue.table.TableStatusHelper;
import com.mw.queue.table.database.Table;
import com.mw.queue.table.database.TableDB;
import com.mw.queue.table.ui.DeskTitle;
import com.mw.queue.util.TimeUtil;

import cn.raldelor.android.queue.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DeskAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public static final int TITLE_TYPE = 1;
    public static final int DESK_TYPE = 2;
    /**
     * Grid width in spans: headers take all 6 and table cards take 2, so three cards fill one row.
     */
    public static final int SPAN_COUNT = 6;
    /**
     * Mixed list of header entries and table entries; an index in it is both the adapter position
     * and the view tag that toggleSelect reads.
     */
    private ArrayList<TableDB> tables;
    /**
     * While this is null, clicks do nothing, not even toggle selection.
     */
    private OnDeskClickListener clickListener = null;

    public void setTables(ArrayList<TableDB> tables) {
        this.tables = tables;
        notifyDataSetChanged();
    }

    public ArrayList<TableDB> getTables() {
        return tables;
    }

    /**
     * Clears the flag on the model entries rather than on the views, then rebinds every row so
     * each card's setSelected picks up the cleared state.
     */
    public void clearSelection() {
        if (tables != null) {
            for (TableDB table : tables) {
                table.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }


    public void setOnDeskClickListener(OnDeskClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only table cards get the click listener, so header rows never toggle selection.
        if (viewType == DESK_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.desk_item, parent, false);
            view.setOnClickListener(this);
            return new TableHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.desk_title, parent, false);
            return new DeskTitleHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (tables == null || tables.isEmpty()) {
            return;
        }

        TableDB tableDB = getTables().get(position);
        if (holder instanceof TableHolder) {
            List<Table.TableExtInfo> extInfos = parseExtInfo(tableDB);
            Table.TableExtInfo extInfo = null;
            // Only a list with exactly one ext info entry is used; an empty list, several entries
            // or JSON that parses to null all leave extInfo null.
            if (extInfos != null && extInfos.size() == 1) {
                extInfo = extInfos.get(0);
            }
            // Without ext info the card keeps whatever it showed before, but the tag is still set
            // so a click resolves to this position.
            if (extInfo == null) {
                LogHelper.info("onBindViewHolder extInfo == null");
                holder.itemView.setTag(position);
                return;
            }
            TableHolder tableHolder = (TableHolder) holder;
            tableHolder.nameText.setText(tableDB.getTableName());
            tableHolder.capacityText.setText(TableStatusHelper.getStatusText(extInfo.getStatus()));
            holder.itemView.setSelected(tableDB.isSelect());

            // The zone type derived from the status picks the visible fields; the status text set
            // above survives only in zone 4 and in unknown zones, because cases 1, 2 and 3 rewrite
            // capacityText.
            int zoneType = TableStatusHelper.getZoneType(extInfo.getStatus());
            switch (zoneType) {
                case 1:
                    tableHolder.numText.setVisibility(View.GONE);
                    tableHolder.orderInfo.setVisibility(View.GONE);
                    tableHolder.offerText.setVisibility(View.GONE);
                    tableHolder.capacityText.setText(describeCapacity(tableDB));
                    break;
                case 2://就餐区
                    // A number such as "A12" shows as "号单：A12", and an empty number hides the
                    // view.
                    setTextOrHide(tableHolder.numText, extInfo.getNumber(), String.format("号单：%s", extInfo.getNumber()));
                    // An empty data argument shows the remark itself, or hides the view when the
                    // remark is empty.
                    setTextOrHide(tableHolder.offerText, extInfo.getRemark(), "");
                    tableHolder.capacityText.setText(describeOpenTime(extInfo));
                    break;
                case 3:
                    tableHolder.orderInfo.setVisibility(View.GONE);
                    setTextOrHide(tableHolder.numText, extInfo.getNumber(), String.format("号单：%s", extInfo.getNumber()));
                    tableHolder.capacityText.setText(TableStatusHelper.getStatusText(extInfo.getStatus()));
                    break;
                case 4://预约区
                    tableHolder.numText.setVisibility(View.GONE);
                    // Only status 400 shows the reservation block with name, time and phone; any
                    // other status in this zone hides it.
                    if (extInfo.getStatus() == 400) {
                        tableHolder.orderInfo.setVisibility(View.VISIBLE);
                        setTextOrHide(tableHolder.userText, describeReserve(extInfo), "");
                        setTextOrHide(tableHolder.mobileText, extInfo.getReserve_phone(), "");
                    } else {
                        tableHolder.orderInfo.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        } else {
            DeskTitle deskTitle = tableDB.getDeskTitle();
            DeskTitleHolder deskTitleHolder = (DeskTitleHolder) holder;
            deskTitleHolder.titleText.setText(deskTitle.getTitle());
            // A count of zero or below shows the header's warning text, and any positive count
            // hides it.
            if (deskTitle.getCount() <= 0) {
                deskTitleHolder.warnText.setText(deskTitle.getWarn());
                deskTitleHolder.warnText.setVisibility(View.VISIBLE);
            } else {
                deskTitleHolder.warnText.setVisibility(View.GONE);
            }

        }
        // The tag stores the adapter position, which toggleSelect casts back to int to find the
        // entry.
        holder.itemView.setTag(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager no span lookup is installed.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case TITLE_TYPE:
                            return SPAN_COUNT;
                        case DESK_TYPE:
                            return 2;
                        default:
                            return 3;
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return tables == null ? 0 : tables.size();
    }

    @Override
    public int getItemViewType(int position) {

        // An entry with a DeskTitle is a header; these are the only two types returned, and the
        // position must be in range.
        if (getTables().get(position).getDeskTitle() != null) {
            return TITLE_TYPE;
        }

        return DESK_TYPE;
    }

    @Override
    public void onClick(View view) {
        // Selection is flipped before the listener runs, so the listener sees the new select flag
        // on both the entry and the view.
        if (clickListener != null) {
            toggleSelect(view);
            clickListener.onItemClick(view);
        }
    }

    private void toggleSelect(View view) {
        // The tag holds the Integer set in onBindViewHolder, so unboxing relies on the card having
        // been bound.
        int position = (int) view.getTag();

        TableDB bean = tables.get(position);
        bean.setSelect(!bean.isSelect());
        view.setSelected(bean.isSelect());
    }

    private void setTextOrHide(TextView textView, String text, String data) {
        // text decides visibility; data, when non-empty, replaces it as the shown string.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(TextUtils.isEmpty(data) ? text : data);
        }
    }

    /**
     * Example: min 2 and max 4 give "2-4人", min and max both 4 give "4人", and a null entry gives
     * an empty string.
     */
    public String describeCapacity(TableDB tableDB) {
        if (tableDB == null) {
            return "";
        }
        int capacityMin = tableDB.getCapacityMin();
        int capacityMax = tableDB.getCapacityMax();

        if (capacityMin == capacityMax) {
            return String.format("%d人", capacityMin);
        } else {
            return String.format("%d-%d人", tableDB.getCapacityMin(), tableDB.getCapacityMax());
        }
    }

    public String describeReserve(Table.TableExtInfo extInfo) {
        if (extInfo == null) {
            return "";
        }

        // Name and time are joined by two spaces; a null field is formatted as the text "null".
        return String.format("%s  %s", extInfo.getReserve_name(), extInfo.getReserve_time());
    }

    public String describeOpenTime(Table.TableExtInfo extInfo) {
        if (extInfo == null) {
            return "";
        }

        // A missing create time shows zero minutes without calling TimeUtil; otherwise %d is
        // filled with the minutes between the current time, formatted by TimeUtil, and the create
        // time.
        if (TextUtils.isEmpty(extInfo.getCreate_time())) {
            return "已开台0分钟";
        }
        return String.format("已开台%d分钟",
                TimeUtil.minutesBetween(TimeUtil.formatNow(), extInfo.getCreate_time()));
    }

    public List<Table.TableExtInfo> parseExtInfo(TableDB tableDB) {
        if (tableDB == null) {
            return null;
        }

        // A fresh Gson parses the ext info as a list on every bind; Gson returns null for a null
        // or empty string, and malformed JSON throws.
        String jsonExtInfo = tableDB.getExt_info();
        Gson gson = new Gson();
        return gson.fromJson(jsonExtInfo, new TypeToken<List<Table.TableExtInfo>>() {
        }.getType());

    }

    /**
     * Looks up the header title and warning views once, so binding only sets their text and
     * visibility.
     */
    public class DeskTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView warnText;

        public DeskTitleHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.deskTitle_tv);
            warnText = (TextView) view.findViewById(R.id.noData_tv);
        }
    }

    public class TableHolder extends RecyclerView.ViewHolder {
        public TextView nameText, capacityText, numText, offerText, mobileText, userText;
        public LinearLayout orderInfo;

        public TableHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.table_name_tv);
            capacityText = (TextView) view.findViewById(R.id.table_capacity_tv);
            numText = (TextView) view.findViewById(R.id.table_num_tv);
            offerText = (TextView) view.findViewById(R.id.table_offer_tv);
            mobileText = (TextView) view.findViewById(R.id.table_mobile_tv);
            userText = (TextView) view.findViewById(R.id.table_user_tv);
            orderInfo = (LinearLayout) view.findViewById(R.id.table_order_info);
        }
    }

    /**
     * Called after the clicked card's selection has flipped, with the card view whose tag holds
     * its position.
     */
    public interface OnDeskClickListener {
        void onItemClick(View view);
    }
}
