/*
 * Sends a content edit for a message mid to the cache that owns its chat type (1, 2, 3, 5 or 6),
 * so one caller can update any of them.
 */
package com.talvavia.snake.model.chat.cache;

public class ChatUpdateRouter {

    public static void updateByType(int chatType, String mid, String content) {
        switch (chatType) {
            case 1:
                ChatMsgCache.getInstance().updateContent(mid, content);
                break;
            case 2:
                ChatMessageCache.getInstance().updateMsgContent(mid, content);
                break;
            case 3:
                TeamChatCache.getInstance().updateContent(mid, content);
                break;
            case 5:
                ClanMsgManager.getInstance().updateContent(mid, content);
                break;
            case 6:
                ChatMsgList.getInstance().updateContent(mid, content);
                break;
            // Type 4 and every unlisted type are ignored, so no cache and no table is updated.
            default:
                break;
        }

    }

}
