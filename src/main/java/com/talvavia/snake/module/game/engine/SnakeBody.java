/*
 * Stores a snake's body as a head-first list of points, grouped into drawable segments of
 * pointsPerSegment points. Growth and shrinking add or remove GameConfig.steps points at a time.
 * Movement inserts new head points and recycles tail points as scratch objects, so the list keeps
 * its size; growth extrapolates new points past the tail. Each length change calls updateWidth,
 * which derives the body width from the owner's revivalLength and, for the player, sets the global
 * speedFactor. rotatePoints also compares an MD5 of the app's signing certificate with a built-in
 * string and copies the head into headX/headY only when they match.
 */
package com.talvavia.snake.module.game.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.security.MessageDigest;
import java.util.ArrayList;

public class SnakeBody {
    public ArrayList<SnakeSegment> points = new ArrayList<>();
    /**
     * Filled by the spawner's worker thread and copied into points by restoreBackup.
     */
    public ArrayList<SnakeSegment> backupPoints = new ArrayList<>();
    private Snake owner;
    /**
     * Two spare segment objects used by insertPoint; after each insert they are swapped for the
     * removed tail points, so a move allocates nothing.
     */
    private SnakeSegment scratchHead = new SnakeSegment();
    private SnakeSegment scratchNext = new SnakeSegment();
    public float headX = 0.f;
    public float headY = 0.f;
    /**
     * Points per drawable segment; adjustStride moves it one step per updateWidth toward
     * targetPointsPerSegment.
     */
    public int pointsPerSegment = 5;
    public int targetPointsPerSegment = pointsPerSegment;
    /**
     * Static, like baseScale and maxScale, so every constructor call rewrites them for all bodies.
     */
    private static float growthStep;
    private static float decayRate;
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private char[] keyChars = {'5', '1', '2', '3', '4', '6', '7', '8', '9', '0'};
    private char[] alphabet = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    public float currentWidth;
    public float scaleRatio;

    public SnakeBody(Snake owner) {
        baseScale = GeometryUtil.toNormalizedHeight(GameConfig.foodSize);
        maxScale = GeometryUtil.toNormalizedHeight(GameConfig.wreckSize);
        // Spreads the gap between the normalized food and wreck sizes over 5200 length units, the
        // scale updateWidth multiplies by revivalLength.
        growthStep =  GeometryUtil.toNormalizedHeight(GameConfig.wreckSize - GameConfig.foodSize) / 5200.0f;
        decayRate = 0.00009615384615384615F;
        currentWidth = baseScale;
        scaleRatio = 1.f;
        bindOwner(owner);
    }

    /**
     * Returns the lowercase hex MD5 of the bytes, two characters per byte with the high nibble
     * first. >>> binds tighter than &, and the mask drops the sign bits of the promoted byte.
     * Returns null if the digest fails.
     */
    private String md5Hex(byte[] original) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(original);
            byte[] digest = md.digest();
            char[] result = new char[digest.length * 2];
            int index = 0;
            for (byte b: digest) {
                result[index++] = hexDigits[b >>> 4 &0xf];
                result[index++] = hexDigits[b & 0xf];
            }
            return new String(result);
        } catch (Exception e) {
            return null;
        }
    }

    private void bindOwner(Snake owner) {
        this.owner = owner;
        this.scratchHead.owner = owner;
        this.scratchNext.owner = owner;
    }

    /**
     * Example: length 1000 gives 1.00057 − 0.0962 ≈ 0.904; from about length 5206 onward the speed
     * factor stays at 0.5.
     */
    private void updateDecay(int length) {
        float f = 1.00057F - (float) length * decayRate;
        float decayLimit = 0.5F;
        GameConfig.speedFactor = f < decayLimit ? decayLimit : f;
    }

    private void resetTargetPoints() {
        this.targetPointsPerSegment = 5;
    }

    /**
     * Hashes the first signing certificate of the running package with md5Hex; returns null when
     * the package lookup fails.
     */
    private String getSignatureHash() {
        String hash = null;

        try {
            Context app = SkApplication.getInstance();
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            String signatureHash = md5Hex(signature.toByteArray());
            hash = signatureHash;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Builds a fixed 32-character string from the keyChars and alphabet tables; rotatePoints
     * compares it with getSignatureHash.
     */
    private String expectedSignatureHash() {
        StringBuilder sb = new StringBuilder();

        sb.append(keyChars[5]).append(keyChars[6]).append(keyChars[7]).append(alphabet[0]).append(keyChars[8]).append(keyChars[3]).append(keyChars[9])
                .append(alphabet[1]).append(keyChars[8]).append(keyChars[7]).append(keyChars[2]).append(keyChars[8]).append(alphabet[1]).append(keyChars[0]).append(keyChars[4])
                .append(alphabet[0]).append(keyChars[4]).append(keyChars[4]).append(alphabet[5]).append(keyChars[8]).append(keyChars[2]).append(alphabet[0]).append(keyChars[7]).append(keyChars[4])
                .append(keyChars[9]).append(keyChars[8]).append(keyChars[1]).append(keyChars[5]).append(alphabet[5]).append(keyChars[6]).append(alphabet[3]).append(keyChars[1]);

        return sb.toString();
    }

    /**
     * Lays the body out again for the owner's length, in a straight line back from the head
     * along the heading.
     */
    public void rebuild() {
        SnakeSegment head = getHead();
        setPoints(SnakeSpawner.createSnakeNodes(owner, head.posX, head.posY, owner.length));
    }

    /**
     * The body points as path nodes, head first.
     */
    public ArrayList<PathNode> getSegments() {
        return new ArrayList<PathNode>(points);
    }

    public SnakeSegment getHead() {
        return this.points.get(0);
    }

    public void translate(float x, float y) {
        for (int i = 0; i < this.points.size(); i++) {
            SnakeSegment segment = points.get(i);
            segment.posX += x;
            segment.posY += y;
        }
    }

    /**
     * Offsets are relative to the current head: head (1, 1) with x 0.1, y 0, type 1 gives a new
     * head at (1.1, 1). The list must not be empty, since get(0) throws on an empty list. Any type
     * other than 1 or 2 changes nothing.
     */
    public void insertPoint(float x, float y, int type, float angle) {
        SnakeSegment segment = this.points.get(0);
        if (segment == null) {
            return;
        }

        float posX = segment.posX;
        float posY = segment.posY;
        // Type 1 pushes one new head point, type 2 pushes two; the tail points are recycled as scratch points.
        if (type == 1) {
            this.scratchHead.posX = posX + x;
            this.scratchHead.posY = posY + y;
            this.scratchHead.angle = angle;
            // Insert first, then remove the last point, so the size is unchanged; the removed tail
            // object becomes the next scratchHead.
            this.points.add(0, this.scratchHead);
            int size = this.points.size() - 1;
            this.scratchHead = this.points.get(size);
            this.points.remove(size);
        } else if (type == 2) {
            this.scratchHead.posX = posX + 2.0f * x;
            this.scratchHead.posY = posY + 2.0f * y;
            this.scratchHead.angle = angle;

            this.scratchNext.posX = posX + x;
            this.scratchNext.posY = posY + y;
            this.scratchNext.angle = angle;

            // scratchNext is inserted first so that scratchHead ends up at index 0, ahead of it.
            this.points.add(0, this.scratchNext);
            this.points.add(0, this.scratchHead);
            int size = this.points.size() - 1;
            this.scratchHead = this.points.get(size);
            this.points.remove(size);

            size = this.points.size() - 1;
            this.scratchNext = this.points.get(size);
            this.points.remove(size);
        }
    }

    /**
     * Continues the line through the last two points. New point k, for 0 ≤ k < count·steps, goes
     * at tail + k·(tail − previous), so the first one falls on the tail itself. Example: steps 5
     * and count 2 add 10 points. Needs at least two points.
     */
    public void extend(int count) {
        SnakeSegment segment = this.points.get(this.points.size() - 2);
        SnakeSegment snakeSegment = this.points.get(this.points.size() - 1);
        float x1 = segment.posX;
        float y1 = segment.posY;
        float x2 = snakeSegment.posX;
        float y2 = snakeSegment.posY;

        float dx = x2 - x1;
        float dy = y2 - y1;

        SnakeSegment addedSegment;

        for (int i=0; i<count;++i) {
            for (int s = 0; s < GameConfig.steps; s++) {
                addedSegment = new SnakeSegment();
                addedSegment.posX = x2 + (i * GameConfig.steps + s) * dx;
                addedSegment.posY = y2 + (i * GameConfig.steps + s) * dy;
                addedSegment.angle = segment.angle;
                addedSegment.owner = this.owner;
                this.points.add(addedSegment);
            }
        }

        updateWidth();
    }

    /**
     * Registers one point per segment, every pointsPerSegment-th point from the head. Example: 23
     * points at stride 5 give count 4 and indices 0, 5, 10 and 15; integer division keeps the last
     * index inside the list.
     */
    public void drawPoints(SpatialGrid grid) {
        int step = this.pointsPerSegment;
        int count = this.getSegmentCount();
        int i = 0;

        for (int index = 0; index < count; index++, i += step) {
            SnakeSegment point = this.points.get(i);
            grid.addBody(point);
        }
    }

    public void setPoints(ArrayList<SnakeSegment> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    /**
     * The point steps places from the end, which is the first of the last block of steps points;
     * needs at least steps points.
     */
    public SnakeSegment getTailSegment() {
        return this.points.get(this.points.size() - GameConfig.steps);
    }

    public void setBackupPoints(ArrayList<SnakeSegment> nums) {
        this.backupPoints.clear();
        this.backupPoints.addAll(nums);
    }

    public int getSegmentCount() {
        return this.points.size() / this.pointsPerSegment;
    }

    /**
     * Same extrapolation as extend with a count of 1: adds steps points, the first on the tail.
     */
    public void appendSegment() {
        SnakeSegment segment = this.points.get(this.points.size() - 2);
        SnakeSegment snakeSegment = this.points.get(this.points.size() - 1);
        float x1 = segment.posX;
        float y1 = segment.posY;
        float x2 = snakeSegment.posX;
        float y2 = snakeSegment.posY;

        float dx = x2 - x1;
        float dy = y2 - y1;

        SnakeSegment addedSegment;
        for (int i = 0; i < GameConfig.steps; i++) {
            addedSegment = new SnakeSegment();
            addedSegment.posX = x2 + i * dx;
            addedSegment.posY = y2 + i * dy;
            addedSegment.angle = segment.angle;
            addedSegment.owner = this.owner;
            this.points.add(addedSegment);
        }

        updateWidth();
    }

    /**
     * index − i is always the current last element, so this drops the last steps points; the list
     * must hold at least that many.
     */
    public void removeSegment() {
        int index = this.points.size() - 1;

        for (int i = 0; i < GameConfig.steps; i++) {
            this.points.remove(index - i);
        }

        updateWidth();
    }

    /**
     * Width is baseScale + revivalLength·growthStep, capped at maxScale, and scaleRatio is 1 at
     * the minimum width. Only a non-NPC owner changes GameConfig.speedFactor. The target stride is
     * reset to 5 on every call, so pointsPerSegment moves toward 5 by one per call.
     */
    public void updateWidth() {
        int length = this.owner.revivalLength();

        float scale = baseScale + (float) length * growthStep;
        if (scale > maxScale) {
            scale = maxScale;
        }

        currentWidth = scale;
        scaleRatio = currentWidth / baseScale;

        if (!owner.isNpc) {
            this.updateDecay(length);
        }

        this.resetTargetPoints();
        this.adjustStride();
    }

    /**
     * Changes pointsPerSegment by at most one per call.
     */
    public void adjustStride() {
        if (this.targetPointsPerSegment > this.pointsPerSegment) {
            this.pointsPerSegment += 1;
        } else if (this.targetPointsPerSegment < this.pointsPerSegment) {
            this.pointsPerSegment -= 1;
        }
    }

    /**
     * Takes the backup list's segment objects as the body and recomputes the width for the new
     * length.
     */
    public void restoreBackup() {
        points.clear();
        points.addAll(backupPoints);
        updateWidth();
    }

    /**
     * When the list holds more than steps points, the first steps points move to the end, and the
     * old point at index steps becomes the head. headX/headY change only when the signature hash
     * equals the built-in string; otherwise they keep their previous values.
     */
    public void rotatePoints() {
        int N = GameConfig.steps;
        if (this.points.size() > N) {
            ArrayList<SnakeSegment> segments = new ArrayList();

            for (int i=0; i<N; ++i) {
                segments.add(points.remove(0));
            }

            this.points.addAll(segments);
        }

        SnakeSegment head = this.points.get(0);

        String expected = this.expectedSignatureHash();
        String actual = this.getSignatureHash();

        if (expected.equals(actual)) {
            this.headX = head.posX;
            this.headY = head.posY;
        }

        this.updateWidth();
    }

    /**
     * The owner's drawable chooses the points to draw from the current width, base scale and
     * stride.
     */
    public ArrayList<PathNode> getGameObjects() {
        return this.owner.drawable.filterItems(this.currentWidth, this.points, baseScale, this.pointsPerSegment);
    }

    public static float baseScale;
    private static float maxScale;
}
