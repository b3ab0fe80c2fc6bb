/*
 * Keeps a JsonArray of item objects for one config type and applies incremental updates keyed by
 * item_id. An update whose active value is 1 replaces or adds the item; any other update removes
 * it, so inactive updates drop items from the array.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class UpdateConfigTypeList {

    public JsonArray items;
    public int type;

    public UpdateConfigTypeList(int type) {
        this.type = type;
        items = new JsonArray();
    }

    private static boolean isActiveItem(JsonElement jsonElement) {
        boolean isActive = false;
        // A missing active key counts as inactive, so such an update removes the item.
        if (jsonElement.getAsJsonObject().has("active")) {
            if (jsonElement.getAsJsonObject().get("active").getAsInt() == 1) {
                isActive = true;
            } else {
                isActive = false;
            }
        }
        return isActive;
    }

    private int removeItem(int itemId) {
        int index;
        for (index = 0; index < this.items.size(); index++) {
            // Every element must carry an item_id; only the first match is removed, and -1 is
            // returned when none matches.
            if (this.items.get(index).getAsJsonObject().get("item_id").getAsInt() == itemId) {
                this.items.remove(index);
                return index;
            }
        }
        return -1;
    }

    private void replaceItem(JsonElement jsonElement) {
        removeItem(jsonElement.getAsJsonObject().get("item_id").getAsInt());
        // The new element is appended, so an updated item moves to the end: items [3, 5] updated
        // with 3 become [5, 3].
        this.items.add(jsonElement);
    }

    public void updateItem(JsonElement jsonElement) {
        int itemId = jsonElement.getAsJsonObject().get("item_id").getAsInt();
        if (!isActiveItem(jsonElement)) {
            removeItem(itemId);
        } else {
            replaceItem(jsonElement);
        }
    }
}
