package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ClanMsg;

import java.util.List;

/**
 * clan chat record
 */
public class ClanMsgRecord {
    public int clanId;
    public String clanName;
    /**
     * Flag sent along with msgs to tell whether more clan messages exist beyond this batch.
     */
    public boolean hasMore;
    public List<ClanMsg> msgs;
    public int code;
    public String desc;
    /** The batch holds clan notices (media type 8 or 13), after which the member list is read again. */
    public boolean hasInvite;
}
