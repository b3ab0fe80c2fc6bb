/*
 * Tests the SmartModel table mapping and the per-user SQLite store, along with the chat caches
 * built on it. Before each test SKStore is initialised with a new DBModule. loginAs writes the uid
 * straight into LoginUserStore's preferences, and the store and caches then follow that user's
 * data. Writes the store performs on its own thread are awaited with waitFor, which polls for the
 * expected rows. Calls ending in Sync return their results directly. The mapping tests use an
 * in-memory database with the generated CREATE TABLE SQL.
 */
package com.talvavia.snake.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.DBModule;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.db.model.ConversationInfo;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.chat.cache.PendingCounter;
import com.talvavia.snake.model.chat.cache.TeamChatCache;
import com.talvavia.snake.module.login.LoginUserStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The table mapper (SmartModel), the per-user database (SKStore with DBModule, one file per uid)
 * and the rules of the chat caches kept in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelStorageTest {

    @Before
    public void openTheStore() {
        SKStore.init(new DBModule());
    }

    /** The logged-in uid, written where LoginUserStore reads it. */
    private static void loginAs(String uid) {
        // LoginUserStore's preferences are read from its private static field by reflection.
        // commit writes synchronously, so getUid sees the new value at once.
        SharedPreferences prefs = ReflectionHelpers.getStaticField(LoginUserStore.class, "prefs");
        prefs.edit().putString("uid", uid).commit();
        assertEquals(uid, LoginUserStore.getUid());
    }

    /**
     * Checks the condition before the deadline, so one already true returns at once. Otherwise it
     * polls every 20 ms and fails with "timed out" after 5000 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Counts rows by loading the whole table from the current user's database.
     */
    private static int rows(BaseModel model) {
        return SKStore.fetchAllSync(model).size();
    }

    /**
     * Builds a text message from the given sender to "me". The content is "hello " + mid, so mid
     * "m1" gives "hello m1", which a later assert reads back.
     */
    private static ChatMsg chatMsg(String mid, String from, long time) {
        ChatMsg msg = new ChatMsg();
        msg.setMid(mid);
        msg.setSend_uid(from);
        msg.setRecv_uid("me");
        msg.setContent("hello " + mid);
        msg.setMediaType(ChatMsg.MEDIA_TYPE_TEXT);
        msg.setChatType(1);
        msg.setTime(time);
        msg.setFriendStatus(ChatMsg.FRIEND_STATUS_FANS);
        return msg;
    }

    @Test
    public void tableIsNamedAfterTheClassWithTheMarkedFields() {
        String sql = new ChatMsg().getCreateTableSql();
        // The mapper names the table after the class and declares mid as the text primary key.
        assertTrue(sql, sql.startsWith("CREATE TABLE IF NOT EXISTS ChatMsg ("));
        assertTrue(sql, sql.contains("mid TEXT PRIMARY KEY"));
        assertTrue(sql, sql.contains("chatType INTEGER"));
        assertTrue(sql, sql.contains("time INTEGER"));
        // Fields without DBField are not columns.
        assertFalse(sql, sql.contains("nickName"));
        assertEquals("ChatMsg", new ChatMsg().getTableName());
        assertEquals("mid", new ChatMsg().getPrimaryKeyName());
    }

    @Test
    public void subclassColumnsWinOverTheSuperclassOnes() {
        String sql = new ClanMsg().getCreateTableSql();
        assertTrue(sql, sql.startsWith("CREATE TABLE IF NOT EXISTS ClanMsg ("));
        assertTrue(sql, sql.contains("mid TEXT PRIMARY KEY"));
        // A column found in both the class and its superclass is declared once: the first and last
        // index of "mid TEXT" must match.
        assertEquals(sql, sql.indexOf("mid TEXT"), sql.lastIndexOf("mid TEXT"));
        assertTrue(sql, sql.contains("inviteGameCount INTEGER"));
        assertTrue(sql, sql.contains("recv_uid TEXT"));
    }

    @Test
    public void fromCursorReadsRowByRowAndEndsWithNull() {
        // A null path gives an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        ClanMsg model = new ClanMsg();
        db.execSQL(model.getCreateTableSql());
        db.execSQL(model.getCreateTableSql()); // created again by the replayed upgrade: no error
        ClanMsg msg = new ClanMsg();
        msg.setMid("c1");
        msg.setSend_uid("u9");
        msg.setContent("hi");
        msg.setTime(123L);
        msg.setStatus(ChatMsg.STATUS_SENDING);
        msg.setInviteGameCount(3);
        // toContentValues maps the marked fields to columns, so the row goes in through a plain
        // insert.
        db.insert(model.getTableName(), null, msg.toContentValues());
        assertEquals("c1", msg.getPrimaryKey());

        Cursor cursor = db.rawQuery("select * from ClanMsg", null);
        // Each fromCursor call moves to the next row and maps it. Past the last row it returns
        // null and leaves the cursor after last.
        ClanMsg read = (ClanMsg) model.fromCursor(cursor);
        assertNotNull(read);
        assertEquals("c1", read.getMid());
        assertEquals("u9", read.getSend_uid());
        assertEquals("hi", read.getContent());
        assertEquals(123L, read.getTime());
        assertEquals(ChatMsg.STATUS_SENDING, read.getStatus());
        assertEquals(3, read.getInviteGameCount());
        assertNull(model.fromCursor(cursor));
        assertTrue(cursor.isAfterLast());
        cursor.close();

        Cursor empty = db.rawQuery("select * from ClanMsg where mid = ?", new String[]{"none"});
        // A query with no rows yields null on the first call.
        assertNull(model.fromCursor(empty));
        empty.close();
        db.close();
    }

    @Test
    public void aChatMessageIsKeptForItsUserOnly() {
        loginAs("100001");
        // The table is emptied for this uid first, so the count below starts at zero.
        SKStore.clearTableSync(new ChatMsg());
        SKStore.saveSync(chatMsg("m1", "200002", 1000L));
        SKStore.saveSync(chatMsg("m1", "200002", 1000L)); // the same mid replaces the row
        assertEquals(1, rows(new ChatMsg()));

        loginAs("100002");
        // Another uid reads its own database file, which holds none of the first user's messages.
        assertEquals(0, rows(new ChatMsg()));

        // Back to the first user: the database is opened again from its file and the message read.
        loginAs("100001");
        List<BaseModel> list = SKStore.fetchAllSync(new ChatMsg());
        assertEquals(1, list.size());
        ChatMsg read = (ChatMsg) list.get(0);
        assertEquals("hello m1", read.getContent());
        assertEquals(ChatMsg.FRIEND_STATUS_FANS, read.getFriendStatus());
    }

    @Test
    public void conversationsFollowTheirUser() throws Exception {
        loginAs("300001");
        SKStore.clearTableSync(new ConversationInfo());
        // The cached conversation list is reset so it is rebuilt for this uid from the cleared
        // table.
        ConversationManager.getInstance().resetInstance();
        ConversationManager manager = ConversationManager.getInstance();
        manager.touchConversation("a");
        manager.touchConversation("b");
        // Touching a conversation puts it on top, so b, touched last, leads until a is moved up.
        assertEquals("b", manager.getTopConversation().uid);
        manager.moveToTop("a");
        assertEquals("a", manager.getTopConversation().uid);
        manager.addUnread("b", 2);
        manager.addUnread("c", 1); // a new conversation is made for an unknown uid
        // Unread counts add across conversations: b's 2 plus the new c's 1 gives 3, and clearing b
        // leaves 1.
        assertEquals(3, manager.getTotalUnread());
        manager.clearUnreadOf("b");
        assertEquals(1, manager.getTotalUnread());
        // An unknown uid yields an object whose uid is null, not a null reference.
        assertTrue(manager.findConversation("zz").uid == null);
        // Saves run in order on the store's thread; the last one clears b's unread count.
        waitFor(() -> SKStore.fetchListSync(new ConversationInfo(),
                "select * from ConversationInfo where uid = ? and unread_num = 0", new String[]{"b"}).size() == 1
                && rows(new ConversationInfo()) == 3);

        loginAs("300002");
        // After the switch, the manager holds the second user's conversations, which are none.
        assertEquals(0, ConversationManager.getInstance().getConversations().size());

        loginAs("300001");
        ConversationManager again = ConversationManager.getInstance();
        assertEquals(3, again.getConversations().size());
        // Back on the first uid, the three saved conversations return with c, the last one
        // created, on top and an unread total of 1.
        assertEquals("c", again.getTopConversation().uid);
        assertEquals(1, again.getTotalUnread());
    }

    @Test
    public void clanMessagesAreOrderedAndCountedWhileTheChatIsClosed() throws Exception {
        loginAs("400001");
        SKStore.clearTableSync(new ClanMsg());
        ClanMsgManager manager = ClanMsgManager.getInstance();
        // The manager's in-memory state is cleared and it is unpaused, so new messages count as
        // unread.
        manager.clear();
        manager.setPaused(false);

        ClanMsg late = manager.convertToClanMsg(chatMsg("k2", "400009", 2000L));
        ClanMsg early = manager.convertToClanMsg(chatMsg("k1", "400009", 1000L));
        // late is saved, then early, then late again. The list holds two messages sorted by time
        // with k1 first, the repeated mid is not added twice, and both count as clan unread.
        manager.saveMsg(late);
        manager.saveMsg(early);
        manager.saveMsg(late);
        assertEquals(2, manager.getMsgs().size());
        assertEquals("k1", manager.getMsgs().get(0).getMid());
        assertEquals(2, manager.getClanUnreadCount());

        // One extra unread raises the unread count to 1. Pausing then zeroes both counts, and
        // unread added while paused is dropped.
        manager.addUnreadNum(1);
        assertEquals(1, manager.getUnreadCount());
        manager.setPaused(true); // the clan chat is opened
        assertEquals(0, manager.getUnreadCount());
        assertEquals(0, manager.getClanUnreadCount());
        manager.addUnreadNum(1);
        assertEquals(0, manager.getUnreadNum());
        manager.setPaused(false);

        // The status change is written on the store's thread, so the test waits for the FAIL row
        // before reloading.
        manager.updateStatus("k1", ChatMsg.STATUS_FAIL, 1000L);
        waitFor(() -> SKStore.fetchListSync(new ClanMsg(), "select * from ClanMsg where status = ?",
                new String[]{String.valueOf(ChatMsg.STATUS_FAIL)}).size() == 1);
        // load rereads the table, and k1, the earliest, comes first with the failed status.
        manager.load();
        assertEquals(2, manager.getMsgs().size());
        assertEquals(ChatMsg.STATUS_FAIL, manager.getMsgs().get(0).getStatus());
        // A mid joins uid and time with an underscore: "400009" and 1500 give "400009_1500".
        assertEquals("400009_1500", manager.createMid("400009", 1500L));
    }

    @Test
    public void teamChatStartsEmptyForANewTeam() {
        TeamChatCache cache = TeamChatCache.getInstance();
        cache.setChatId(7);
        cache.addMsg(chatMsg("t1", "1", 1L));
        // A repeated mid is ignored, and updateStatus changes the kept message.
        cache.addMsg(chatMsg("t1", "1", 1L));
        cache.updateStatus("t1", ChatMsg.STATUS_FAIL);
        assertEquals(1, cache.getMsgs().size());
        assertEquals(ChatMsg.STATUS_FAIL, cache.getMsgs().get(0).getStatus());
        // Setting the same chat id keeps the messages, while a different id empties the cache.
        cache.setChatId(7);
        assertEquals(1, cache.getMsgs().size());
        cache.setChatId(8);
        assertEquals(0, cache.getMsgs().size());
    }

    @Test
    public void pendingGiftsDoNotGoBelowZero() {
        PendingCounter counter = PendingCounter.getInstance();
        counter.setPendingCount(1);
        // Two decrements from 1 stop at 0 rather than reaching -1.
        counter.decrementPending();
        counter.decrementPending();
        assertEquals(0, counter.getPendingCount());
    }
}
