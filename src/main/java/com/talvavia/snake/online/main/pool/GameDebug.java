/*
 * Debug helpers gated by GameLogic.soundEnabled: while it is false, nothing is counted, logged or
 * pushed. When it is true, countEvent tallies particles of kind 4, 5 and 6 in static counters,
 * logDeath and log write to Logcat under the tag "game_debug", and dumpDebug calls
 * GameCenter.pushUpdate.
 */
package com.talvavia.snake.online.main.pool;

import android.util.Log;

import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameLogic;

public class GameDebug {

    public static int countType4;
    public static int countType6;
    public static int countType5;

    /**
     * The counters only ever increase elsewhere, so this is the only way to zero them between
     * counts.
     */
    public static void reset(){
        countType4=0;
        countType5=0;
        countType6=0;
    }
    /**
     * Particles of any other kind, and null input, leave all three counters unchanged.
     */
    public static void countEvent(Particle placedEvent) {
        if (!GameLogic.soundEnabled|| placedEvent ==null){
            return;
        }
        if (placedEvent.kind==4){
            countType4++;
        }else  if (placedEvent.kind==6){
            countType6++;
        }else  if (placedEvent.kind==5){
            countType5++;
        }
    }

    /**
     * The remaining length is totalLength minus bodyLen, so 50 and 20 log a remainder of 30. The
     * message is built even when the flag is off and is then dropped by log.
     */
    public static void logDeath(SnakeState snake,double totalLength,double  bodyLen){
        String msg="死亡者："+snake.skinKey+
                "\n死亡长度:"+snake.lengthScale+
                "\n残骸长度:"+totalLength+
                "\n获得长度:"+bodyLen+
                "\n余下残骸长度:"+(totalLength-bodyLen);
        log(msg);
    }
    public static void log(String msg){
        if (!GameLogic.soundEnabled){
            return;
        }
        Log.d("game_debug",msg);
    }

    public static void dumpDebug() {
        if (!GameLogic.soundEnabled){
            return ;
        }
        GameCenter.pushUpdate();
    }
}
