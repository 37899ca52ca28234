/*
 * Mutable ticket code holding window, area, type and sequence numbers and a label, with helpers
 * that join the area, window and type numbers into display text.
 */
package com.veldatra.common.entity;

import com.mw.queue.util.TextUtil;

public class TicketCode
{
    private int windowNo;
    private int areaNo;
    private int typeNo;
    private int seqNo;
    private String label;

    public int getWindowNo()
    {
        return windowNo;
    }

    public void setWindowNo(int windowNo)
    {
        this.windowNo = windowNo;
    }

    public int getAreaNo()
    {
        return areaNo;
    }

    public void setAreaNo(int areaNo)
    {
        this.areaNo = areaNo;
    }

    public int getTypeNo()
    {
        return typeNo;
    }

    public void setTypeNo(int typeNo)
    {
        this.typeNo = typeNo;
    }

    public int getSeqNo()
    {
        return seqNo;
    }

    public void setSeqNo(int seqNo)
    {
        this.seqNo = seqNo;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String formatAreaWindow(String separator)
    {
        // Area comes first, then window, each passed through TextUtil.padTwoDigits, with the
        // separator placed between them.
        return TextUtil.padTwoDigits(areaNo) + separator + TextUtil.padTwoDigits(windowNo);
    }

    public String formatAreaWindowType(String separator)
    {
        // Same as formatAreaWindow with the type number added as a third part; the separator
        // appears twice.
        return TextUtil.padTwoDigits(areaNo) + separator
                + TextUtil.padTwoDigits(windowNo) + separator
                + TextUtil.padTwoDigits(typeNo);
    }
}
