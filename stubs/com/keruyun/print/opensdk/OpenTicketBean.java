// Stand-in for the cashier-terminal print SDK (com.keruyun.print.opensdk), which no public
// registry serves. Plain: only the members the app calls.
package com.keruyun.print.opensdk;

import java.util.List;

public class OpenTicketBean {
    public List<OpenCommonTicket> ticketList;
    public String uuid;
}
