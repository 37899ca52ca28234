package unnamed;

import java.util.Calendar;

/**
 * Holds the date picked for a member's birthday (today until one is picked) and checks typed
 * text for emoji.
 */
public class DateSelector {

    private static DateSelector instance;
    private Calendar selected = Calendar.getInstance();

    public static synchronized DateSelector getInstance() {
        if (instance == null) {
            instance = new DateSelector();
        }
        return instance;
    }

    public void setSelectedDate(int year, int month, int day) {
        selected.set(year, month - 1, day);
    }

    /**
     * The picked date as "yyyy年M月d日", the form AddInfoPresenter splits into year, month and day.
     */
    public Object getSelectedDate() {
        return selected.get(Calendar.YEAR) + "年" + (selected.get(Calendar.MONTH) + 1) + "月"
                + selected.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * True when the text holds a character outside the Basic Multilingual Plane or a symbol
     * from the emoji blocks.
     */
    public boolean isEmoji(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
