/*
 * Turns rows of strings into SeatDisc objects whose times fall on today's date.
 */
package com.mw.queue.util;

import com.mw.queue.entity.SeatDisc;
import com.mw.queue.util.DateFormats;

import java.util.Date;

public class SeatDiscParser {
    public static SeatDisc[] parseSeatDiscs(String[][] params) {
        if (params == null)
            return new SeatDisc[0];
        int length = params.length;

        // Each row must hold at least four entries: start time, end time, content and remark. A
        // shorter row throws ArrayIndexOutOfBoundsException. Both times get today's formatted date
        // and a space in front, so "11:00" becomes today's date followed by " 11:00".
        String today = DateFormats.dateFormat.get().format(new Date());

        SeatDisc[] discs = new SeatDisc[length];
        for (int i = 0; i < length; i++) {
            SeatDisc disc = new SeatDisc();
            String[] param = params[i];
            disc.startTime = today + " " + param[0];
            disc.endTime = today + " " + param[1];
            disc.discContent = param[2];
            disc.remark = param[3];
            discs[i] = disc;
        }
        return discs;
    }
}
