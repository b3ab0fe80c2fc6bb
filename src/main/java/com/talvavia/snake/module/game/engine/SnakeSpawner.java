/*
 * Creates snakes for a game. createSnakeWithLength builds the player's snake from a starting
 * experience value. spawnNpcSnakes places NPC snakes at random screen offsets away from the
 * player's head, with random headings, skins, names and lengths. Both lay out each body as a
 * straight horizontal line of GameConfig.steps points per length unit. The static counters cap how
 * many long and short lengths one spawnNpcSnakes call gives out; they are reset at its start and
 * shared by pickSpawnLength and pickRandomLength.
 */
package com.talvavia.snake.module.game.engine;

import android.graphics.Color;
import android.text.TextUtils;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.FontBuilder;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.misc.RandomRoller;
import com.talvavia.snake.module.game.text.NameBitmapFactory;
import com.talvavia.snake.module.game.util.GeometryUtil;
import com.talvavia.snake.online.main.trail.KillStyleHelper;

import java.util.ArrayList;
import java.util.Random;

public class SnakeSpawner {

    private static Random random = new Random();
    /**
     * Long lengths given in the current batch, capped at 3.
     */
    static int lengthSpawnCount = 0;
    /**
     * Short lengths given in the current batch, capped at 5.
     */
    static int boostSpawnCount = 0;

    public static float randomOffsetX() {
        // Half the screen width less 80dp, halved again; rawX lies in [-100, quarterW - 100)
        // before a random sign is applied. Example: 1080 px at 3x density gives 300, quarterW 150,
        // and rawX in [-100, 49]. nextInt throws if quarterW is not positive.
        int screenW = ScreenBounds.getScreenWidth() / 2 - DensityUtil.dpToPx(80.0F);
        int offset = 100;
        int quarterW = screenW / 2;
        int rawX = random.nextInt(quarterW) - offset;
        int sign = random.nextInt(2) == 0 ? -1 : 1;
        return GeometryUtil.toNormalizedHeight(rawX * sign);
    }

    public static Snake createSnake(String name) {
        return createSnakeWithLength(name, 0);
    }

    public static Snake createSnakeWithLength(String name, int bonusLen) {
        int skinId = SkinManager.getCurrentSkinId();
        int killStyleId = KillStyleHelper.getKillStyleId();
        SkinRenderer skin = createSnakeDrawable(name, skinId);
        Snake snake = new Snake(name, skin, false);
        // This is starting experience, not length, and ShowValue may change it; if 30 is kept,
        // expToLevelLength gives 5 units and no leftover.
        double baseLen = 30.0;
        baseLen = snake.showValue.getInitLen(baseLen);
        double[] progress = SnakeGrowth.expToLevelLength(baseLen);
        int initPieces = (int) progress[0];
        double remainder = progress[1];
        // The current kill style id is stored as protectionTime, so a nonzero id makes isProtected
        // true.
        snake.protectionTime = killStyleId;
        snake.length = initPieces;
        snake.growth.expAccumulator = remainder;
        ArrayList<SnakeSegment> segs = createSnakeNodes(snake, 0, 0, initPieces);
        snake.body.setPoints(segs);
        snake.growth.protectionTicks = 120;
        // The bonus is added as experience and the whole sum is converted again, so the cost tiers
        // apply to the total. Example: 30 + 2000 gives {294, 2}, which extends the body by 289.
        if (bonusLen > 0) {
            baseLen += bonusLen;
            progress = SnakeGrowth.expToLevelLength(baseLen);
            int extra = (int) progress[0];
            double rem2 = progress[1];
            snake.addLength(extra - initPieces);
            snake.growth.expAccumulator = rem2;
        }
        return snake;
    }

    public static ArrayList<Snake> createSnakes(Snake excludeSelf) {
        return spawnNpcSnakes(excludeSelf, 20, 300, false);
    }

    public static ArrayList<SnakeSegment> createSnakeNodes(Snake snake, float startX, float startY, int pieces) {
        ArrayList<SnakeSegment> segments = new ArrayList<>();
        // Points run left from the start point: the first is the head, each next point lies
        // nodeSpacing further along negative x, and all face angle 0.
        int totalSegments = pieces * GameConfig.steps;
        for (int i = 0; i < totalSegments; i++) {
            float x = startX - GeometryUtil.toNormalizedHeight(i * Snake.nodeSpacing);
            float y = 0 + startY;
            SnakeSegment seg = new SnakeSegment();
            seg.posX = x;
            seg.posY = y;
            seg.angle = 0;
            seg.owner = snake;
            segments.add(seg);
        }
        return segments;
    }

    public static ArrayList<Snake> spawnNpcSnakes(Snake excludeSelf, int count, int playerExclusionZoneDp, boolean testMode) {
        ArrayList<Snake> result = new ArrayList<>();
        lengthSpawnCount = 0;
        boostSpawnCount = 0;
        // spawnDist converts the zone from dp to px before normalizing, while minYDist normalizes
        // the number as given.
        float spawnDist = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(playerExclusionZoneDp));
        float minYDist = GeometryUtil.toNormalizedHeight(playerExclusionZoneDp);
        SnakeSegment head = excludeSelf.body.getHead();
        float headX = head.posX;
        float headY = head.posY;
        Random rng = new Random();
        for (int i = 0; i < count; i++) {
            float posX = randomOffsetX();
            float posY = randomOffsetY();
            // Straight-line distance from the player's head; the loop below checks it together
            // with the vertical gap.
            float d = (float) Math.sqrt(
                    (headX - posX) * (headX - posX) + (headY - posY) * (headY - posY));
            // Keep rolling positions until the snake spawns away from the player's head
            while (d < spawnDist || Math.abs(posY - headY) < minYDist) {
                posX = randomOffsetX();
                posY = randomOffsetY();
                d = (float) Math.sqrt(
                        (headX - posX) * (headX - posX) + (headY - posY) * (headY - posY));
            }
            // The heading is a random whole degree in radians and is used for both the current and
            // target angle.
            float angle = (float) Math.toRadians(random.nextInt(360));
            SkinRenderer skin = null;
            String nickname = null;
            // Any failure while picking a skin or name is reported and replaced below: an empty
            // name becomes "snake" and a missing skin uses skin id 1.
            try {
                SnakeResInfo skinInfo = GameSkinManager.getInstance().getRandomSkin();
                nickname = NameBitmapFactory.randomWord();
                skin = createSnakeDrawable(nickname, skinInfo.skin_id);
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorReporter.report(t);
            }
            if (TextUtils.isEmpty(nickname)) {
                nickname = "snake";
            }
            if (skin == null) {
                skin = createSnakeDrawable(nickname, 1);
            }
            Snake snake = new Snake(nickname, skin, true);
            // NPCs keep expAccumulator at 0; length is set directly and the body is built to match
            // it.
            int len = testMode ? pickRandomLength() : pickSpawnLength();
            snake.length = len;
            ArrayList<SnakeSegment> segs = createSnakeNodes(snake, posX, posY, len);
            snake.body.setPoints(segs);
            snake.bounds.angle = angle;
            snake.bounds.targetAngle = angle;
            // About one NPC in five gets a rolled trail id stored as protectionTime.
            boolean hasKillStyle = rng.nextInt(100) < 20;
            if (hasKillStyle) {
                int trailId = RandomRoller.getInstance().rollRandom(rng);
                snake.protectionTime = trailId;
            }
            result.add(snake);
        }
        return result;
    }

    public static float randomOffsetY() {
        // Vertical offset in [0, halfH) with a random sign, where halfH is half of (half the
        // screen height less 80dp).
        int screenH = ScreenBounds.getScreenHeight() / 2 - DensityUtil.dpToPx(80.0F);
        int halfH = screenH / 2;
        int rawY = random.nextInt(halfH);
        int sign = random.nextInt(2) == 0 ? -1 : 1;
        return GeometryUtil.toNormalizedHeight(rawY * sign);
    }

    private static BitmapFont createNameTexture(String rawName) {
        String displayName = rawName;
        // A null or empty name falls back to "snake".
        if (TextUtils.isEmpty(rawName)) {
            displayName = "snake";
        }
        int paddingPx = DensityUtil.dpToPx(10.0F);
        return new FontBuilder()
                .setText(displayName)
                .setColor(Color.parseColor("#666666"))
                .setTextSize(10.0F)
                .setPadding(paddingPx)
                .build();
    }

    private static SkinRenderer createSnakeDrawable(String name, int skinId) {
        BitmapFont nameTex = createNameTexture(name);
        SkinConfig config = new SkinConfig(nameTex, skinId, skinId);
        return new SkinRenderer(config);
    }

    private static int pickSpawnLength() {
        int len = 5;
        // Roll 0 gives a long length of 30 to 50 while fewer than 3 have been given; roll 1 gives
        // a short length of 10 to 20 while fewer than 5 have been given. Every other case, capped
        // rolls included, gives 5.
        int roll = random.nextInt(3);
        if (roll == 0 && lengthSpawnCount < 3) {
            lengthSpawnCount++;
            len = randomLongLength();
        } else if (roll == 1 && boostSpawnCount < 5) {
            boostSpawnCount++;
            len = randomShortLength();
        }
        return len;
    }

    private static int pickRandomLength() {
        int len = 5;
        // Test mode: one chance in six of a short length, sharing the cap of 5 with
        // pickSpawnLength.
        if (random.nextInt(6) == 1 && boostSpawnCount < 5) {
            boostSpawnCount++;
            len = randomShortLength();
        }
        return len;
    }

    private static int randomLongLength() {
        // nextInt(21) yields 0 to 20, so the result is 30 to 50 inclusive.
        return 30 + random.nextInt(21);
    }

    private static int randomShortLength() {
        return 10 + random.nextInt(11);
    }
}
