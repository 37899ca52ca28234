/*
 * Binds log entries to rows of a RecyclerView list through the quick-adapter base class, and maps
 * logcat levels and tags to colours. convert fills each row in several steps: the level letter and
 * its colours from the static level lookups, then the message and tag text, then the pid and time
 * views for expanded entries only, and finally the selection colour for selected rows. addLog,
 * removeOldest and clearLogs change the adapter's own backing list and then send the matching
 * change notice, so the list should be changed only through them. All colours come from resources
 * through ContextCompat, using the adapter's mContext.
 */
package com.raldelor.smartcatering.widget.log;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.raldelor.smartcatering.widget.R;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LogAdapter extends BaseQuickAdapter<LogEntry, BaseViewHolder> {

    /**
     * Size of the tag palette; getTagColor reduces a tag hash modulo this, giving indexes 0 to 16.
     */
    private static final int NUM_COLORS = 17;

    public LogAdapter() {
        // Starts with an empty, growable list so addLog can append to it.
        super(R.layout.item_infocollect_log, new ArrayList<LogEntry>());
    }

    /**
     * Runs for each bound row; every visibility is set on both branches, so a recycled row never
     * keeps the previous entry's hidden or shown views.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, LogEntry element) {
        ColorScheme colorScheme = getColorScheme();
        TextView messageView = (TextView) viewHolder.getView(R.id.log_output_text);
        TextView tagView = (TextView) viewHolder.getView(R.id.tag_text);
        TextView pidView = (TextView) viewHolder.getView(R.id.pid_text);
        TextView timeView = (TextView) viewHolder.getView(R.id.timestamp_text);

        TextView levelView = (TextView) viewHolder.getView(R.id.log_level_text);

        levelView.setText(element.getLevelLetter());
        int levelBackgroundColor = getBackgroundColor(mContext, element.getLevel());
        levelView.setBackgroundColor(levelBackgroundColor);
        // Level -1 hides the level badge and, further down, the tag, leaving only the message.
        levelView.setVisibility(element.getLevel() == -1 ? View.GONE : View.VISIBLE);

        int levelColor = getForegroundColor(mContext, element.getLevel());
        levelView.setTextColor(levelColor);
        int foregroundColor = colorScheme.getForegroundColor(mContext);

        // getDimension gives pixels; dividing by scaledDensity yields sp, which setTextSize with
        // COMPLEX_UNIT_SP turns back into the same pixels, e.g. 28 px at scaledDensity 2.0 gives
        // 14 sp.
        float textSize = mContext.getResources().getDimension(R.dimen.text_size_medium)
                / mContext.getResources().getDisplayMetrics().scaledDensity;

        // Collapsed entries keep message and tag on one line; expanded ones wrap.
        messageView.setSingleLine(!element.isExpanded());
        messageView.setText(element.getMessage());
        messageView.setTextColor(foregroundColor);

        tagView.setSingleLine(!element.isExpanded());
        tagView.setText(element.getTag());
        tagView.setVisibility(element.getLevel() == -1 ? View.GONE : View.VISIBLE);

        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        boolean expanded = element.isExpanded();
        pidView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        timeView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
            pidView.setTextColor(foregroundColor);
            timeView.setTextColor(foregroundColor);
            pidView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // A pid of -1 means none was set, so the view is cleared instead of showing -1.
            String pid = (element.getPid() != -1) ? Integer.toString(element.getPid()) : null;
            pidView.setText(pid);
            timeView.setText(element.getTime());
        }

        // Unselected rows get transparent, which also removes a highlight left on a recycled row.
        int backgroundColor = element.isSelected()
                ? colorScheme.getSelectedColor(mContext)
                : ContextCompat.getColor(mContext, android.R.color.transparent);
        viewHolder.itemView.setBackgroundColor(backgroundColor);

    }


    public void addLog(LogEntry entry) {
        List<LogEntry> data = getData();
        data.add(entry);
        // Only the appended position is notified, so existing rows are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Drops the first number entries, the earliest appended; number must not exceed the list size,
     * since remove(0) on an empty ArrayList throws. A full refresh follows because every remaining
     * row shifts position.
     */
    public void removeOldest(int number) {
        for (int i = 0; i < number; ++i) {
            getData().remove(0);
        }
        notifyDataSetChanged();
    }

    public void clearLogs() {
        getData().clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the background colour for a logcat level
     *
     * @param level Logcat level, e.g., DEBUG, INFO, etc.
     * @return Color value for the selected colour
     */
    public static int getBackgroundColor(final Context context, int level) {
        // Levels other than the five logcat constants, including -1 and 0, fall back to black.
        int id;
        switch (level) {
            case Log.VERBOSE:
                id = R.color.background_verbose;
                break;
            case Log.DEBUG:
                id = R.color.background_debug;
                break;
            case Log.INFO:
                id = R.color.background_info;
                break;
            case Log.WARN:
                id = R.color.background_warn;
                break;
            case Log.ERROR:
                id = R.color.background_error;
                break;
            default:
                id = android.R.color.black;
        }

        return ContextCompat.getColor(context, id);
    }

    /**
     * Returns the text colour for a logcat level
     *
     * @param level Logcat level, e.g., DEBUG, INFO, etc.
     * @return Color value for the selected colour
     */
    public static int getForegroundColor(final Context context, int level) {
        // Unknown levels fall back to the platform's primary dark-theme text colour.
        int id;
        switch (level) {
            case Log.VERBOSE:
                id = R.color.foreground_verbose;
                break;
            case Log.DEBUG:
                id = R.color.foreground_debug;
                break;
            case Log.INFO:
                id = R.color.foreground_info;
                break;
            case Log.WARN:
                id = R.color.foreground_warn;
                break;
            case Log.ERROR:
                id = R.color.foreground_error;
                break;
            default:
                id = android.R.color.primary_text_dark;
        }

        return ContextCompat.getColor(context, id);
    }

    /**
     * Picks a palette slot from the tag's hash, so one tag always gets the same colour, and a null
     * tag uses slot 0. Example: a hash of -40 gives abs 40, and 40 % 17 = 6.
     */
    public static synchronized int getTagColor(final Context context, String tag) {
        int hash = (tag != null) ? Math.abs(tag.hashCode()) : 0;
        return getTagColorAt(hash % NUM_COLORS, context);
    }

    /**
     * Returns a tag colour at a given index [0..16]
     *
     * @param index Color index [0..16]
     * @return Color value for the selected colour
     */
    private static int getTagColorAt(int index, final Context context) {
        // Reads the slot from the Dark scheme's tag palette.
        return (ColorScheme.Dark.getTagColors(context)[index]);
    }


    /**
     * Fixed to the Light scheme; convert and LogFragment both read their colours from it.
     */
    public static ColorScheme getColorScheme() {

        return ColorScheme.Light;
    }
}
