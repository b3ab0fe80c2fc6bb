/*
 * Turns one skin's render JSON into the fields the game reads, taking one of three paths by render
 * type: frame skins are parsed whole into SnakeResModel, dynamic skins fill DynamicResource's
 * frame lists and per-part rule and timing arrays, and static skins fill StaticResource's image
 * URLs. initFromJson must run before getNeedLoadImageCount or clipFirstFrame, which read what it
 * fills. On the two rule paths it also sets the anchors, food URL and wreck list. The private
 * process helpers give each rule and timing array at least one element, and clipFirstFrame can
 * later cut dynamic data down to its first entry.
 */
package com.talvavia.snake.app.config.skin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.ArrayList;

/**
 * 皮肤配置
 * 1.帧皮肤类型直接解析为 SnakeResModel
 * 2.静态类型的皮肤用图片拼接生成皮肤
 * 3.动态类型的皮肤用序列帧图片按规则循环播放生成
 */
public class SkinResourceConfig {
    private int skinId;
    /**
     * Selects the parse path in initFromJson and which resource the image count and clipping use;
     * it is overwritten by the renderType passed in.
     */
    public int animType = 0; // STATIC_ANIM_TYPE
    /**
     * Created here so that its body list is non-null even when the static path leaves it at its
     * default.
     */
    public StaticResource staticResource = new StaticResource();
    public DynamicResource dynamicResource = new DynamicResource(); // 动画资源
    /**
     * Replaced wholesale only on the frame path; on the rule paths it stays the empty instance
     * made here.
     */
    public SnakeResModel snakeResModel = new SnakeResModel();

    public static final int STATIC_ANIM_TYPE = 0; // 纯配图拼接类型
    public static final int DYNAMIC_ANIM_TYPE = 1; // 序列帧动画渲染类型
    public static final int FRAME_RENDER_TYPE = 2; // 帧皮肤

    /**
     * Set only on the rule paths; a frame skin leaves the anchors, food URL and wreck list at
     * their defaults or earlier values.
     */
    public float snake_head_anchor_y_pos;
    public float snake_tail_anchor_y_pos;

    public String snake_food_img_url;
    public ArrayList<String> snake_wreck_img_urls;// 残骸序列帧图片url

    public float second_node_anchor_y_pos;// 第二节的锚点定义

    /**
     * Read directly from the "use_probability" key rather than from the Gson model's field of the
     * same name.
     */
    private int useProbability;

    public SkinResourceConfig() {

    }

    public boolean isDynamicSkin() {
        return animType == DYNAMIC_ANIM_TYPE;
    }

    /**
     * Any value other than 2 counts as rule rendering, including unknown values; those then take
     * the static path because isDynamicSkin is false for them.
     */
    public boolean isRuleRenderType(){
        return animType != FRAME_RENDER_TYPE;
    }

    public int getSkinId() {
        return skinId;
    }

    public void setSkinId(int skinId){
        this.skinId = skinId;
    }

    public int getUseProbability() {
        return useProbability;
    }

    public void setUseProbability(int useProbability){
        this.useProbability = useProbability;
    }

    /**
     * Callers pass the type separately, so the JSON's own contents never choose the path. Dynamic
     * data ends up in dynamicResource and static data in staticResource, while the resource for
     * the other type is left untouched.
     */
    public void initFromJson(JsonElement renderElement, int renderType, int skinId, Gson gson) {
        animType = renderType;
        this.skinId = skinId;
        // The key must be present and numeric; if it is not, getAsInt fails after only animType
        // and skinId have been set.
        useProbability = renderElement.getAsJsonObject().get("use_probability").getAsInt();

        if (isRuleRenderType()){
            BaseGameConfig baseGameConfig = null;

            if (isDynamicSkin()) {
                DynamicGameConfig dynamicGameConfig = gson.fromJson(renderElement, DynamicGameConfig.class);
                baseGameConfig = dynamicGameConfig;
                // 二节的配置为空时补一个空列表
                if (dynamicGameConfig.second_node_img_urls == null) {
                    dynamicGameConfig.second_node_img_urls = new ArrayList<>();
                }

                dynamicResource.dynamic_body_img_urls = dynamicGameConfig.body_img_urls;
                dynamicResource.dynamic_head_img_urls = dynamicGameConfig.head_img_urls;
                dynamicResource.dynamic_second_node_img_urls = dynamicGameConfig.second_node_img_urls;
                dynamicResource.dynamic_tail_img_urls = dynamicGameConfig.tail_img_urls;

                // Head, second-node and tail rules arrive as flat int arrays, and this overload
                // turns each value into a one-column row, e.g. [3,5] becomes [[3],[5]]. Body rules
                // are already two-dimensional and pass through.
                dynamicResource.dynamic_head_rules = processRuleArray(dynamicGameConfig.head_rules);
                dynamicResource.dynamic_head_rules_speedup = processRuleArray(dynamicGameConfig.head_rules_speedup);

                dynamicResource.dynamic_second_node_rules = processRuleArray(dynamicGameConfig.second_node_rules);
                dynamicResource.dynamic_second_node_rules_speedup = processRuleArray(dynamicGameConfig.second_node_rules_speedup);

                dynamicResource.dynamic_body_rules = processRuleArray(dynamicGameConfig.body_rules);
                dynamicResource.dynamic_body_rules_speedup = processRuleArray(dynamicGameConfig.body_rules_speedup);

                dynamicResource.dynamic_tail_rules = processRuleArray(dynamicGameConfig.tail_rules);
                dynamicResource.dynamic_tail_rules_speedup = processRuleArray(dynamicGameConfig.tail_rules_speedup);

                // Head, second-node and tail times are single ints wrapped into one-element
                // arrays, so an absent key, which Gson leaves at 0, becomes {0}. Body times are
                // arrays, and an empty or null one also becomes {0}.
                dynamicResource.dynamic_head_turn_time = processPeriodArray(dynamicGameConfig.head_turn_time);
                dynamicResource.dynamic_head_turn_time_speedup = processPeriodArray(dynamicGameConfig.head_turn_time_speedup);

                dynamicResource.dynamic_second_node_turn_time = processPeriodArray(dynamicGameConfig.second_node_turn_time);
                dynamicResource.dynamic_second_node_turn_time_speedup = processPeriodArray(dynamicGameConfig.second_node_turn_time_speedup);

                dynamicResource.dynamic_body_rules_turn_time = processPeriodArray(dynamicGameConfig.body_turn_time);
                dynamicResource.dynamic_body_rules_speedup_turn_time = processPeriodArray(dynamicGameConfig.body_turn_time_speedup);

                dynamicResource.dynamic_tail_turn_time = processPeriodArray(dynamicGameConfig.tail_turn_time);
                dynamicResource.dynamic_tail_turn_time_speedup = processPeriodArray(dynamicGameConfig.tail_turn_time_speedup);
            } else {
                StaticGameConfig staticGameConfig = gson.fromJson(renderElement, StaticGameConfig.class);

                // A null URL is normalized to "", so later readers see no null here.
                if (TextUtils.isEmpty(staticGameConfig.second_node_img_url)){
                    staticGameConfig.second_node_img_url = "";
                }

                // A missing body list is reported with the skinId and raw JSON, but parsing goes
                // on, and staticResource keeps its existing body list.
                if (staticGameConfig.body_img_urls==null){
                    StringBuilder builder = new StringBuilder();
                    builder.append("skinId:").append(skinId).append(renderElement.toString());
                    ErrorReporter.report(new Exception(builder.toString()));
                }

                if (staticGameConfig.body_img_urls != null){
                    staticResource.snake_body_img_urls = staticGameConfig.body_img_urls;
                }
                staticResource.snake_head_img_url = staticGameConfig.head_img_url;
                staticResource.second_node_img_url = staticGameConfig.second_node_img_url;
                staticResource.snake_tail_img_url = staticGameConfig.tail_img_url;
                staticResource.skinId = skinId;
                baseGameConfig = staticGameConfig;
            }

            // Both config subclasses inherit these fields, so this runs the same for either path.
            snake_head_anchor_y_pos = baseGameConfig.head_anchor_y_pos;
            snake_tail_anchor_y_pos = baseGameConfig.tail_anchor_y_pos;
            second_node_anchor_y_pos = baseGameConfig.second_node_anchor_y_pos;
            snake_food_img_url = baseGameConfig.food_imgurl;
            snake_wreck_img_urls = baseGameConfig.wreck_img_urls;
        } else {
            // Only the model is replaced here; the resources, anchors and URLs above are not
            // touched.
            snakeResModel = gson.fromJson(renderElement, SnakeResModel.class);
        }
    }

    /**
     * A null or empty array becomes {0}; a non-empty one is returned as the same instance.
     */
    private static int[] processPeriodArray(int[] turn_time) {
        if (turn_time == null || turn_time.length == 0)
            turn_time = new int[1];
        return turn_time;
    }

    private static int[] processPeriodArray(int turn_time) {
        int[] arr = new int[1];
        arr[0] = turn_time;
        return arr;
    }

    /**
     * A null or empty array becomes [[0]]; otherwise the same array is returned, and its rows may
     * still be empty.
     */
    private static int[][] processRuleArray(int[][] rule) {
        if (rule == null || rule.length == 0 )
            rule = new int[1][1];
        return rule;
    }

    /**
     * Widens each value into its own row of length one; an empty or null input gives [[0]].
     */
    private static int[][] processRuleArray(int[] rules_speedup) {
        int[][] rule_speed_up;
        if (rules_speedup == null || rules_speedup.length == 0) {
            rule_speed_up = new int[1][1];
        } else {
            rule_speed_up = new int[rules_speedup.length][1];
            for (int i = 0; i < rules_speedup.length; ++i) {
                rule_speed_up[i][0] = rules_speedup[i];
            }
        }
        return rule_speed_up;
    }

    /**
     * Adds one to the wreck count and then the active resource's count, e.g. 3 wreck frames with a
     * static body list of 4 gives 3+1+4+2=10. The wreck list must be non-null.
     */
    public int getNeedLoadImageCount() {
        int res = snake_wreck_img_urls.size() + 1;
        if (isDynamicSkin()) {
            res += dynamicResource.getNeedLoadImageCount();
        } else {
            res += staticResource.getNeedLoadImageCount();
        }
        return res;
    }

    /**
     * Static and frame skins are left unchanged.
     */
    public void clipFirstFrame() {
        if (isDynamicSkin()) {
            dynamicResource.clipFirstFrame();
        }
    }

    /**
     * Gson targets whose field names must match the JSON keys exactly, since no names are
     * annotated.
     */
    static class BaseGameConfig {
        public float head_anchor_y_pos;
        public float tail_anchor_y_pos;
        public float second_node_anchor_y_pos;
        public String food_imgurl;
        public int use_probability;

        public ArrayList<String> wreck_img_urls;

        public ArrayList<String> body_img_urls;
    }

    static class StaticGameConfig extends BaseGameConfig {
        public String head_img_url;
        public String second_node_img_url;
        public String tail_img_url;

    }

    /**
     * Head, second-node and tail rules are flat arrays and their times single ints, while body
     * rules are two-dimensional and body times arrays; initFromJson's overloads bridge these
     * shapes.
     */
    static class DynamicGameConfig extends BaseGameConfig {
        public ArrayList<String> head_img_urls;
        public ArrayList<String> second_node_img_urls;
        public ArrayList<String> tail_img_urls;

        public int[] head_rules;
        public int[] head_rules_speedup;

        public int[] second_node_rules;
        public int[] second_node_rules_speedup;

        public int[][] body_rules;
        public int[][] body_rules_speedup;

        public int[] tail_rules;
        public int[] tail_rules_speedup;

        public int head_turn_time;
        public int head_turn_time_speedup;

        public int second_node_turn_time;
        public int second_node_turn_time_speedup;

        public int[] body_turn_time;
        public int[] body_turn_time_speedup;

        public int tail_turn_time;
        public int tail_turn_time_speedup;
    }

    /**
     * Inner class filled by initFromJson; its image lists are the same list objects that Gson
     * created, so clipping changes them in place.
     */
    public class DynamicResource {

        public ArrayList<String> dynamic_head_img_urls;
        public ArrayList<String> dynamic_second_node_img_urls;
        public ArrayList<String> dynamic_body_img_urls;
        public ArrayList<String> dynamic_tail_img_urls;

        public int[] dynamic_head_turn_time_speedup;   //翻转动画循环时间
        public int[] dynamic_second_node_turn_time_speedup;
        public int[] dynamic_body_rules_speedup_turn_time;
        public int[] dynamic_tail_turn_time_speedup;

        public int[] dynamic_head_turn_time;           //翻转动画循环时间
        public int[] dynamic_second_node_turn_time;
        public int[] dynamic_body_rules_turn_time;
        public int[] dynamic_tail_turn_time;

        public int[][] dynamic_head_rules;
        public int[][] dynamic_head_rules_speedup;

        public int[][] dynamic_second_node_rules;
        public int[][] dynamic_second_node_rules_speedup;

        public int[][] dynamic_body_rules;
        public int[][] dynamic_body_rules_speedup;
        public int[][] dynamic_tail_rules;

        public int[][] dynamic_tail_rules_speedup;
        /**
         * The kept row is the original row object, not a copy. An empty input gives a zero-length
         * array, unlike the one-element default of processRuleArray.
         */
        private int[][] clipFirst(int[][] arr){
            if (arr == null || arr.length == 0) return new int[0][];
            return new int[][]{arr[0]};
        }

        private int[] clipFirst(int[] arr){
            if (arr == null || arr.length == 0) return new int[0];
            return new int[]{arr[0]};
        }

        /**
         * Truncates in place to the first URL; a null list or one with at most one entry is left
         * as is.
         */
        private void clipFirst(ArrayList<String> head_img_urls) {
            if (head_img_urls != null && head_img_urls.size() > 1) {
                String url = head_img_urls.get(0);
                head_img_urls.clear();
                head_img_urls.add(url);
            }
        }

        /**
         * Reduces every frame list, rule table and timing array to its first entry, replacing each
         * array field with a new one-element array.
         */
        protected void clipFirstFrame() {
            clipFirst(dynamic_body_img_urls);
            clipFirst(dynamic_head_img_urls);
            clipFirst(dynamic_second_node_img_urls);
            clipFirst(dynamic_tail_img_urls);

            dynamic_head_rules = clipFirst(dynamic_head_rules);
            dynamic_head_rules_speedup = clipFirst(dynamic_head_rules_speedup);

            dynamic_second_node_rules = clipFirst(dynamic_second_node_rules);
            dynamic_second_node_rules_speedup = clipFirst(dynamic_second_node_rules_speedup);

            dynamic_tail_rules = clipFirst(dynamic_tail_rules);
            dynamic_tail_rules_speedup = clipFirst(dynamic_tail_rules_speedup);

            dynamic_body_rules = clipFirst(dynamic_body_rules);
            dynamic_body_rules_speedup = clipFirst(dynamic_body_rules_speedup);

            dynamic_head_turn_time = clipFirst(dynamic_head_turn_time);
            dynamic_head_turn_time_speedup=clipFirst(dynamic_head_turn_time_speedup);

            dynamic_second_node_turn_time = clipFirst(dynamic_second_node_turn_time);
            dynamic_second_node_turn_time_speedup = clipFirst(dynamic_second_node_turn_time_speedup);

            dynamic_tail_turn_time = clipFirst(dynamic_tail_turn_time);
            dynamic_tail_turn_time_speedup = clipFirst(dynamic_tail_turn_time_speedup);

            dynamic_body_rules_turn_time = clipFirst(dynamic_body_rules_turn_time);
            dynamic_body_rules_speedup_turn_time = clipFirst (dynamic_body_rules_speedup_turn_time);
        }

        /**
         * The second-node list is not counted; the head, tail and body lists must all be non-null.
         */
        public int getNeedLoadImageCount() {
            return dynamic_head_img_urls.size() + dynamic_tail_img_urls.size() + dynamic_body_img_urls.size();
        }
    }

    public class StaticResource {

        public String snake_head_img_url;      // 蛇头
        public String second_node_img_url;     //蛇第二节
        public ArrayList<String> snake_body_img_urls;  // 蛇身体
        public String snake_tail_img_url;      // 蛇尾
        public int skinId;

        public StaticResource() {
            snake_body_img_urls = new ArrayList<>();
        }

        /**
         * Adds a fixed two to the body count, e.g. 4 body images give 6.
         */
        public int getNeedLoadImageCount() {
            return snake_body_img_urls.size() + 2;
        }
    }
}
