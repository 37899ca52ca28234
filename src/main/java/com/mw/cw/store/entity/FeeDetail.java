/*
 * Describes one price option of a service, and orders options by num alone.
 */
package com.mw.cw.store.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class FeeDetail implements Serializable, Comparable<FeeDetail> {
    public int id;
    public int num;
    public Integer orginal; //原价(UI单位的进1取整)分
    public int now; //现价

    public FeeDetail(int id, int num, int orginal, int now) {

        this.id = id;
        this.num = num;
        this.orginal = orginal;
        this.now = now;


    }

    @Override
    public int compareTo(@NonNull FeeDetail o) {

        // Sorts by num in ascending order, so options with num 3, 1, 2 sort as 1, 2, 3. Equal num
        // returns 0 even when id or prices differ.
        if (this.num < o.num) {

            return -1;
        } else if (this.num > o.num) {

            return 1;
        } else {
            return 0;
        }
    }
}
