/*
 * Manages the background food sparkles: a flat list of particles drawn as point sprites through
 * one SparkleBatch. spawnAll or reset fill the list and give each sparkle a 1-based texture index;
 * advance ages inactive sparkles and moves each one to a new random position once its life passes;
 * render writes x, y and texture index per sparkle and draws them. GL resources are created on the
 * first render.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.libgl.batch.SparkleBatch;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.render.ThemeConfig;

import java.util.ArrayList;
import java.util.Random;

/**
 * 闪烁的食物
 */
public class SparkleEmitter {

    public ArrayList<Particle> sparkles = new ArrayList<>();
    private SparkleBatch vertexBuffer;
    private int[] textureIds;
    private float scale;

    /**
     * 创建指定数量的闪烁粒子，并使用给定的纹理序号
     */
    private ArrayList<Particle> createSparkles(int count, int textureIndex) {
        // Each sparkle gets its own random food position; this new list is returned and not yet
        // added to sparkles.
        ArrayList<Particle> sparkles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // 选择一个随机的位置创建闪烁粒子
            float posX = SpawnRandom.nextFoodOffsetX();
            float posY = SpawnRandom.nextFoodOffsetY();
            Particle sparkle = new Particle(posX, posY);
            sparkle.textureIndex = textureIndex;
            sparkles.add(sparkle);
        }
        return sparkles;
    }

    private void writeVertices(float[] vertices) {
        int size = sparkles.size();
        for (int i = 0, index = 0; i < size; i++, index += 3) {
            Particle sparkle = sparkles.get(i);
            double x, y;
            // Flying sparkles take their position from getCurrentX/Y, which advance their step
            // counter on each call.
            if (sparkle.isFlying()) {
                // 飞行中的位置
                x = sparkle.getCurrentX();
                y = sparkle.getCurrentY();
            } else {
                // 粒子本身的位置
                x = sparkle.posX;
                y = sparkle.posY;
            }
            float textureId = sparkle.textureIndex;
            // 每个粒子占三个浮点：x, y, 纹理序号
            vertices[index] = (float) x;
            vertices[index + 1] = (float) y;
            vertices[index + 2] = textureId;
        }
    }

    private void initGl() {
        // Runs only once, creating one GL texture id per node icon; scale is the on-screen width
        // of twice the snake unit times sizeScale.
        if (vertexBuffer == null) {
            vertexBuffer = new SparkleBatch();
            vertexBuffer.setCount(GameConfig.foodInitCount);
            textureIds = new int[ThemeConfig.nodeIcons.length];
            for (int i = 0; i < ThemeConfig.nodeIcons.length; i++) {
                textureIds[i] = TextureHelper.getGlTextureIdFromRes(ThemeConfig.nodeIcons[i]);
            }
            scale = CoordinateConverter.worldLengthToPixelX((float) (GameConfig.snakeLengthUnitPx * ThemeConfig.sizeScale * 2.0));
        }
    }

    /**
     * 背景食物初始化分批创建
     */
    public void spawnAll() {
        int textureCount = ThemeConfig.nodeIcons.length;
        for (int i = 0; i < textureCount; i++) {
            // Integer division drops the remainder, e.g. 100 foods and 3 icons create 33 per icon,
            // 99 in all.
            ArrayList<Particle> particles = createSparkles(GameConfig.foodInitCount / textureCount, i + 1);
            sparkles.addAll(particles);
        }
    }

    public void advance(int interval) {
        int size = sparkles.size();
        for (int i = 0; i < size; i++) {
            Particle sparkle = sparkles.get(i);
            if (sparkle.isActive()) {
                continue;
            }
            // Only sparkles not in state 1 age, 3 ticks per call; once past their life they are
            // moved and reactivated.
            sparkle.age += 3;
            if (sparkle.age > sparkle.life) {
                // 使闪光粒子处于初始状态
                sparkle.posX = SpawnRandom.nextFoodOffsetX();
                sparkle.posY = SpawnRandom.nextFoodOffsetY();
                sparkle.state = 1;
            }
        }
    }

    public void reset(ArrayList<Particle> sparkles) {
        this.sparkles.clear();
        this.sparkles.addAll(sparkles);
        // 随机分配纹理
        Random r = new Random();
        int textureCount = ThemeConfig.nodeIcons.length;
        int size = this.sparkles.size();
        for (int i = 0; i < size; i++) {
            // nextInt gives 0 to count-1, so indices run from 1 to count, like those from
            // spawnAll.
            int index = r.nextInt(textureCount);
            int textureIndex = index + 1;
            this.sparkles.get(i).textureIndex = textureIndex;
        }
    }

    public void render() {
        initGl();
        // The count follows the current list size rather than the initial food count set in
        // initGl.
        vertexBuffer.setCount(sparkles.size());
        float[] vertices = vertexBuffer.getVertices();
        this.writeVertices(vertices);
        // 渲染当前食物
        vertexBuffer.flush();
        // Point size is the precomputed scale times the map scale.
        vertexBuffer.draw(textureIds, scale * GameConfig.defaultMapScale);
    }
}
