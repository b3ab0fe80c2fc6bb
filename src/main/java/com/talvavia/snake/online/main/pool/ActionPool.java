/*
 * Static free-lists that hand out reusable RoomData objects and RoomData lists so that callers
 * need not allocate them each time. Every method is synchronized on the class, so all four share
 * one lock. Items leave from the front of a pool and are returned to its end, and a new object is
 * created whenever a pool is empty.
 */
package com.talvavia.snake.online.main.pool;

import android.util.Log;

import com.talvavia.snake.online.data.RoomData;

import java.util.ArrayList;

public class ActionPool {
    public static ArrayList<RoomData> actionPool = new ArrayList<>();
    public static ArrayList<ArrayList<RoomData>> listPool = new ArrayList<>();

    /**
     * Taking index 0 makes the pool first-in, first-out. A null entry is logged and replaced with
     * a new RoomData, so the result is never null.
     */
    public static synchronized RoomData obtain() {
        RoomData obtain = null;
        if (actionPool.size() > 0) {
            obtain = actionPool.get(0);
            actionPool.remove(0);
            if (obtain == null) {
                Log.e("999", "------>ActionRecyclePool 出现错误 pop出空对象 size=" + actionPool.size());
                obtain = new RoomData();
            }
        } else {
            obtain = new RoomData();
        }
        return obtain;
    }

    /**
     * The object is reset as it goes back. There is no duplicate check, so recycling one object
     * twice lets two later obtain calls return that same instance.
     */
    public static synchronized void recycle(RoomData action) {
        actionPool.add(action);
        action.reset();
    }

    /**
     * The list is cleared first, and the RoomData it held are not put back into actionPool by this
     * method.
     */
    public static synchronized void recycleList(ArrayList<RoomData> actions) {
        actions.clear();
        listPool.add(actions);
    }

    public static synchronized ArrayList<RoomData> obtainList() {
        ArrayList<RoomData> obtain;
        if (listPool.size()>0){
            obtain=listPool.get(0);
            listPool.remove(0);
            if (obtain==null){
                obtain = new ArrayList<>();
            }
        }else{
            obtain = new ArrayList<>();
        }
        return obtain;
    }
}
