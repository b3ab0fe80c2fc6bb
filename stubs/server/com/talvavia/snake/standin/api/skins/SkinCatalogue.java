package com.talvavia.snake.standin.api.skins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.store.StoreEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the goods catalogue of one server (one per ApiState):
 * skins (item type 3, the eat club's among them), a kill style (5), props (7), a ring (17), head frames (12), chips (4, 6), a
 * rose 30001 and clover 30025 (gifts, 9; each plays its picture), a pack (15) and a card bag (24), each with its name and colour. Prices are not kept
 * here: they are {@link StoreState}'s, which the store's buy endpoint charges, so what the catalogue shows is what
 * a purchase costs. Images are named
 * "&lt;type&gt;_&lt;id&gt;_&lt;part&gt;.png" (a currency's icon "currency_&lt;type&gt;.png") and served by
 * {@link SkinImages} from the same server.
 * Changing the catalogue (tests) raises {@link #storeVersion}, so the app's next
 * skin_api/get_skin_list gets the whole catalogue again.
 */
public class SkinCatalogue {

    /** One good: item type, id, name, its images' colour (RRGGBB), and get_method (0 buy, -1 hidden). */
    public static class Good {
        public final int type;
        public final int id;
        public final String name;
        public final int color;
        public int getMethod = 0;
        public int worthLevel = 1;
        /** A skin's teams (use_team: 1 green, 2 red, 3 yellow) in team games. */
        public final List<Integer> useTeam = new ArrayList<>();
        /**
         * A skin's or kill style's chips ({chip type, chip id, num}: material_list); a chip's
         * goods ({type, id, 0}: compose_list); a pack's contents ({reward type, id, num}).
         */
        public final List<int[]> parts = new ArrayList<>();
        /** A chip's sale price ({currency type, num} each, sell_price; none: not for sale). */
        public final List<int[]> sellPrice = new ArrayList<>();
        /** A red packet prop (prop_type 2): its apples, its most shares, the apple goods that buy it; else 0. */
        public int packetDiamond;
        public int shareLimit;
        public int goodsId;
        /** A gift's charm for each one given (num_config; the game server stand-in adds it on rq_sendGift). */
        public int charm;

        public Good(int type, int id, String name, int color) {
            this.type = type;
            this.id = id;
            this.name = name;
            this.color = color;
        }
    }

    /** The red packet prop and the apple goods (order_config.red_pack_goods_list) that buy it. */
    public static final int RED_PACKET_ID = 20010;
    public static final int RED_PACKET_GOODS = 5101;

    /** The item types in the order the app's store config lists them (4/6 chips, 9 gifts, 15 packs, 24 card bags). */
    static final int[] TYPES = {3, 5, 7, 17, 12, 4, 6, 9, 15, 24};
    /** Currency types a price may be in (coin, diamond, happy coin, gold coin, colorful bean). */
    static final int[] CURRENCIES = {1, 2, 3, 6, 10};

    private static final Map<ApiState, SkinCatalogue> CATALOGUES = new WeakHashMap<>();

    public static SkinCatalogue of(ApiState state) {
        synchronized (CATALOGUES) {
            SkinCatalogue catalogue = CATALOGUES.get(state);
            if (catalogue == null) {
                catalogue = new SkinCatalogue(StoreState.of(state));
                CATALOGUES.put(state, catalogue);
            }
            return catalogue;
        }
    }

    private final StoreState store;
    private final Map<String, Good> goods = new LinkedHashMap<>();
    /** The app's store_version of this catalogue. */
    public int storeVersion = 1;
    /** The skin everyone owns (the app's fallback skin, SkinManager.resetCurrentSkin). */
    public final List<Integer> ownedDefaultSkins = new ArrayList<>();
    /** The team skins in team order (green, red, yellow; property.default_skin_list). */
    public final List<Integer> teamDefaultSkins = new ArrayList<>();
    /** The head frame everyone owns (the app's default head_frame_in_use). */
    public int defaultHeadFrame = 400001;
    /** The goods the store's first tab recommends ({item type, id}: property.recommend_list). */
    public final List<int[]> recommended = new ArrayList<>();

    SkinCatalogue(StoreState store) {
        this.store = store;
        add(skin(4, "经典红蛇", 0xD83A3A, 2));
        add(skin(21, "经典绿蛇", 0x3AB04A, 1));
        add(skin(2, "经典黄蛇", 0xE8C020, 3));
        add(skin(1001, "星空蓝蛇", 0x3060E0, 1, 2, 3));
        add(new Good(5, 2001, "闪电击杀", 0xA040E0));
        add(new Good(7, 20001, "改名卡", 0x808080));
        add(new Good(7, 20002, "广播喇叭", 0xE06030));
        add(new Good(7, 20003, "战队改名卡", 0x606090));
        add(new Good(7, 20004, "幸运抽奖券", 0x30A0E0));
        add(new Good(7, 20005, "头盔", 0x40A0C0));
        Good redPacket = new Good(7, RED_PACKET_ID, "苹果红包", 0xE03030);
        redPacket.packetDiamond = 60;
        redPacket.shareLimit = 10;
        redPacket.goodsId = RED_PACKET_GOODS;
        add(redPacket);
        add(new Good(17, 3001, "银戒指", 0xC0C0C8));
        add(new Good(12, 400001, "默认头像框", 0x909090));
        add(new Good(12, 400002, "金色头像框", 0xE0A020));
        // a skin made from chips only (get_method 2), its chip (sold for crystals), a chip of the
        // kill style, a gift and a pack of goods (item type 15, sold for apples)
        Good composed = skin(1002, "星河紫蛇", 0x8040C0, 1, 2, 3);
        composed.getMethod = 2;
        composed.parts.add(new int[]{4, 4001, 10});
        add(composed);
        Good skinChip = new Good(4, 4001, "星河紫蛇碎片", 0x8040C0);
        skinChip.parts.add(new int[]{3, 1002, 0});
        skinChip.sellPrice.add(new int[]{8, 2});
        add(skinChip);
        Good killChip = new Good(6, 6001, "闪电击杀碎片", 0xA040E0);
        killChip.parts.add(new int[]{5, 2001, 0});
        killChip.sellPrice.add(new int[]{8, 1});
        add(killChip);
        // the eat club's skin (its box's reward, EatClubEndpoints.SKIN_ID), made from its chip
        Good club = skin(com.talvavia.snake.standin.api.social.EatClubEndpoints.SKIN_ID, "训练营青蛇", 0x30B0A0, 1, 2, 3);
        club.getMethod = 2;
        club.parts.add(new int[]{4, 4002, 10});
        add(club);
        Good clubChip = new Good(4, 4002, "训练营青蛇碎片", 0x30B0A0);
        clubChip.parts.add(new int[]{3, club.id, 0});
        add(clubChip);
        Good rose = new Good(9, 30001, "玫瑰", 0xE02050);
        rose.charm = 1;
        add(rose);
        Good clover = new Good(9, StoreEndpoints.CARD_FLOWER, "四叶草", 0x40B040);
        clover.charm = 1;
        add(clover);
        Good pack = new Good(15, 15001, "新手礼包", 0xE0A020);
        pack.parts.add(new int[]{3, 1001, 1});
        pack.parts.add(new int[]{5, 2001, 1});
        pack.parts.add(new int[]{7, 20001, 2});
        add(pack);
        // the card bag that chest_api/draw_card draws (item type 24; its price is StoreState's)
        add(new Good(24, 1, "寻宝卡包", 0x40A0E0));
        ownedDefaultSkins.add(4);
        teamDefaultSkins.add(21);
        teamDefaultSkins.add(4);
        teamDefaultSkins.add(2);
        // the store recommends a skin, a kill style, a prop and the pack (RecommendManager's types)
        recommended.add(new int[]{3, 1001});
        recommended.add(new int[]{5, 2001});
        recommended.add(new int[]{7, 20001});
        recommended.add(new int[]{15, 15001});
        // The priced goods of StoreState (skin 1001, kill style 2001, props, ring) are sold as
        // StoreState prices them; the second head frame is added to its prices here.
        store.setPrice(12, 400002, 2, 50);
        store.setPrice(15, 15001, 2, 30);
        store.setPrice(9, 30001, 2, 10);
        store.setPrice(9, StoreEndpoints.CARD_FLOWER, 2, 10);
        store.packContents.put(15001, pack.parts);
    }

    private static Good skin(int id, String name, int color, int... teams) {
        Good good = new Good(3, id, name, color);
        for (int team : teams) {
            good.useTeam.add(team);
        }
        return good;
    }

    public synchronized void add(Good good) {
        goods.put(good.type + ":" + good.id, good);
        storeVersion++;
    }

    public synchronized Good good(int type, int id) {
        return goods.get(type + ":" + id);
    }

    public synchronized List<Good> goods(int type) {
        List<Good> list = new ArrayList<>();
        for (Good good : goods.values()) {
            if (good.type == type) {
                list.add(good);
            }
        }
        return list;
    }

    /** The price the app takes for a good, the first of its price_info: {currency type, num}; null: not sold. */
    public int[] price(Good good) {
        for (int currency : CURRENCIES) {
            Integer price = store.price(good.type, good.id, currency);
            if (price != null) {
                return new int[]{currency, price};
            }
        }
        return null;
    }

    /** The goods' prices as price_info: [{type, num, discount}], from StoreState. */
    JsonArray priceInfo(Good good) {
        JsonArray prices = new JsonArray();
        for (int currency : CURRENCIES) {
            Integer price = store.price(good.type, good.id, currency);
            if (price != null) {
                JsonObject json = new JsonObject();
                json.addProperty("type", currency);
                json.addProperty("num", price);
                json.addProperty("discount", 0);
                prices.add(json);
            }
        }
        if (good.goodsId > 0) {
            // price type 5: the apple goods that buy it (GoodInfoModel.getGoodId)
            JsonObject json = new JsonObject();
            json.addProperty("type", 5);
            json.addProperty("num", good.goodsId);
            json.addProperty("discount", 0);
            prices.add(json);
        }
        return prices;
    }

    /** An image of a good, e.g. "3_1001_head.png" under imageBase (http://host:port/skin_res/). */
    public static String image(String imageBase, Good good, String part) {
        return imageBase + good.type + "_" + good.id + "_" + part + ".png";
    }

    /** The "store" part every article has (GoodInfoModel). */
    JsonObject storeInfo(String imageBase, Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("name", good.name);
        json.addProperty("desc", "");
        json.addProperty("imgurl", image(imageBase, good, "icon"));
        json.addProperty("thumbnail", "");
        json.addProperty("corner_desc", "");
        json.addProperty("badge_url", "");
        json.addProperty("btn_text", "");
        json.addProperty("btn_jumpurl", "");
        json.addProperty("worth_level", good.worthLevel);
        json.add("price_info", priceInfo(good));
        json.addProperty("get_method", good.getMethod);
        json.addProperty("get_method_desc", "");
        json.addProperty("add_time", 0);
        json.addProperty("show_start", 0);
        json.addProperty("show_end", 0);
        json.addProperty("discount_start", 0);
        json.addProperty("discount_end", 0);
        json.addProperty("buy_limitation", 0);
        json.addProperty("buy_limit", 0);
        return json;
    }

    /** The "info" of a skin or kill style (LookBaseModel, SkinInfoModel): permanent (-1) use. */
    private JsonObject lookInfo(String imageBase, Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("show_worth", 10 * good.worthLevel);
        json.addProperty("level", 1);
        json.addProperty("anim_type", 0);
        json.addProperty("use_limit_time", -1);
        json.add("material_coins", new JsonArray());
        JsonArray materials = new JsonArray();
        for (int[] part : good.parts) {
            JsonObject material = new JsonObject();
            material.addProperty("type", part[0]);
            material.addProperty("item_id", part[1]);
            material.addProperty("num", part[2]);
            materials.add(material);
        }
        json.add("material_list", materials);
        // each look is its own family of one level
        json.addProperty("base_level_id", good.id);
        if (good.type == 3) {
            json.addProperty("headimgurl", image(imageBase, good, "head"));
            JsonArray teams = new JsonArray();
            good.useTeam.forEach(teams::add);
            json.add("use_team", teams);
        }
        return json;
    }

    /** The "game" of a static skin (SkinResourceConfig.StaticGameConfig). */
    private JsonObject skinGame(String imageBase, Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("use_probability", 25);
        json.addProperty("head_anchor_y_pos", 0.5);
        json.addProperty("tail_anchor_y_pos", 0.5);
        json.addProperty("second_node_anchor_y_pos", 0.5);
        json.addProperty("food_imgurl", image(imageBase, good, "food"));
        JsonArray wreck = new JsonArray();
        wreck.add(image(imageBase, good, "wreck"));
        json.add("wreck_img_urls", wreck);
        JsonArray body = new JsonArray();
        body.add(image(imageBase, good, "body0"));
        body.add(image(imageBase, good, "body1"));
        json.add("body_img_urls", body);
        json.addProperty("head_img_url", image(imageBase, good, "head"));
        json.addProperty("second_node_img_url", "");
        json.addProperty("tail_img_url", image(imageBase, good, "tail"));
        return json;
    }

    /** The "game" of a kill style (KillStyleGameConfig). */
    private JsonObject killGame(String imageBase, Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("use_probability", 100);
        JsonArray frames = new JsonArray();
        frames.add(image(imageBase, good, "ks0"));
        frames.add(image(imageBase, good, "ks1"));
        json.add("ks_img_urls", frames);
        JsonArray robcoin = new JsonArray();
        robcoin.add(image(imageBase, good, "hc0"));
        json.add("hc_img_urls", robcoin);
        JsonArray turns = new JsonArray();
        turns.add(100);
        turns.add(100);
        json.add("ks_turn_time", turns);
        return json;
    }

    /** One article of the store config, as the app's model of its type reads it. */
    JsonObject article(String imageBase, Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("item_id", good.id);
        json.addProperty("active", 1);
        json.addProperty("update_time", storeVersion);
        json.add("store", storeInfo(imageBase, good));
        JsonObject info;
        switch (good.type) {
            case 3:
                info = lookInfo(imageBase, good);
                json.add("game", skinGame(imageBase, good));
                break;
            case 5:
                info = lookInfo(imageBase, good);
                json.add("game", killGame(imageBase, good));
                break;
            case 7:
                // PropInfoModel: prop_type 1 (an item the app supports by id) or 2 (a red packet), no use limit
                info = new JsonObject();
                info.addProperty("diamond", good.packetDiamond);
                info.addProperty("prop_type", good.shareLimit > 0 ? 2 : 1);
                info.addProperty("share_limit", good.shareLimit);
                info.addProperty("use_limit", 0);
                info.addProperty("use_limitation", 0);
                break;
            case 17:
                // RingInfoModel
                info = new JsonObject();
                info.addProperty("animate", "");
                info.addProperty("display", 1);
                info.addProperty("bag_id", 0);
                info.addProperty("room_limit", 0);
                info.addProperty("animate_speed", 1.0);
                break;
            case 4:
            case 6:
                // MaterialInfoModel: the chip of one good
                info = new JsonObject();
                info.addProperty("chip_type", good.type);
                info.addProperty("is_personal", 1);
                info.addProperty("level_url", "");
                JsonArray composeList = new JsonArray();
                for (int[] part : good.parts) {
                    JsonObject target = new JsonObject();
                    target.addProperty("type", part[0]);
                    target.addProperty("item_id", part[1]);
                    composeList.add(target);
                }
                info.add("compose_list", composeList);
                JsonArray sell = new JsonArray();
                for (int[] price : good.sellPrice) {
                    JsonObject priceJson = new JsonObject();
                    priceJson.addProperty("type", price[0]);
                    priceJson.addProperty("num", price[1]);
                    priceJson.addProperty("discount", 0);
                    sell.add(priceJson);
                }
                info.add("sell_price", sell);
                break;
            case 9:
                // GiftInfoModel: given one at a time, its charm in num_config (GiftNumberConfig) and
                // its play: a still picture (GiftNumberAnimConfig anim_type 1), served by SkinImages
                info = new JsonObject();
                info.addProperty("corner_url", "");
                info.addProperty("display", 1);
                JsonObject one = new JsonObject();
                one.addProperty("num", 1);
                one.addProperty("charm", good.charm);
                one.addProperty("bless", 0);
                JsonArray texts = new JsonArray();
                texts.add("");
                one.add("text_list", texts);
                JsonObject anim = new JsonObject();
                anim.addProperty("anim_type", 1);
                anim.addProperty("img_url", image(imageBase, good, "anim"));
                one.add("anim", anim);
                JsonArray numConfig = new JsonArray();
                numConfig.add(one);
                info.add("num_config", numConfig);
                JsonArray nums = new JsonArray();
                nums.add(1);
                info.add("num_list", nums);
                info.addProperty("unit", "朵");
                info.add("world_num_list", new JsonArray());
                break;
            case 15:
                // PackInfoModel: a plain pack (pack_type 1) of its contents
                info = new JsonObject();
                info.addProperty("type", 0);
                info.addProperty("pack_type", 1);
                JsonArray contents = new JsonArray();
                for (int[] part : good.parts) {
                    contents.add(StoreState.reward(part[0], part[1], part[2]));
                }
                info.add("reward", contents);
                info.add("sure_reward", new JsonArray());
                info.add("may_reward", new JsonArray());
                info.add("multi_buy_price", new JsonArray());
                info.addProperty("gif_imgurl", "");
                info.addProperty("notify_start", 0);
                info.addProperty("notify_end", 0);
                break;
            case 24:
                // CardBagInfoModel: a normal bag (type 4), its two buy buttons (one card, ten cards)
                // for apples, and its free (ad) draws a day
                info = new JsonObject();
                info.addProperty("animation_frame", "");
                info.addProperty("animation", "");
                info.add("general_reward_list", new JsonArray());
                info.add("rare_reward_list", new JsonArray());
                info.addProperty("type", 4);
                JsonArray tiers = new JsonArray();
                for (int count : new int[]{1, 10}) {
                    JsonObject price = new JsonObject();
                    price.addProperty("count", count);
                    price.addProperty("price", count * store.price(15, good.id, 2));
                    price.addProperty("currency_type", 2);
                    JsonArray tier = new JsonArray();
                    tier.add(price);
                    tiers.add(tier);
                }
                info.add("multi_buy_price", tiers);
                info.addProperty("ad_times", StoreEndpoints.FREE_DRAWS);
                info.addProperty("discount_times", 0);
                info.addProperty("lucky_times", 0);
                info.addProperty("version", storeVersion);
                break;
            default:
                // 12, HeadFrameInfoModel: a still frame of tag 1
                info = new JsonObject();
                info.addProperty("animate", "");
                info.addProperty("tag_id", 1);
                info.addProperty("gray_animate", "");
                info.addProperty("gray_imgurl", image(imageBase, good, "gray"));
                break;
        }
        json.add("info", info);
        return json;
    }

    /**
     * The data of skin_api/get_skin_list (ProductServerModel): the whole catalogue (update_type 0)
     * when the app's store_version differs from ours, else an empty update (update_type 1) with
     * the same property.
     */
    public synchronized JsonObject productConfig(String imageBase, int appVersion) {
        boolean full = appVersion != storeVersion;
        JsonObject data = new JsonObject();
        data.addProperty("store_version", storeVersion);
        data.addProperty("update_type", full ? 0 : 1);
        JsonArray itemList = new JsonArray();
        JsonArray sortList = new JsonArray();
        if (full) {
            for (int type : TYPES) {
                JsonArray items = new JsonArray();
                JsonArray sort = new JsonArray();
                for (Good good : goods(type)) {
                    items.add(article(imageBase, good));
                    sort.add(good.id);
                }
                JsonObject typeList = new JsonObject();
                typeList.addProperty("type", type);
                typeList.add("items", items);
                itemList.add(typeList);
                JsonObject typeSort = new JsonObject();
                typeSort.addProperty("type", type);
                typeSort.add("sort", sort);
                sortList.add(typeSort);
            }
        }
        data.add("item_list", itemList);
        data.add("sort_list", sortList);
        data.add("property", property(imageBase));
        return data;
    }

    private JsonObject property(String imageBase) {
        JsonObject property = new JsonObject();
        JsonArray tags = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_id", 1);
        tag.addProperty("tag_name", "普通");
        tags.add(tag);
        property.add("avatar_box_tag", tags);
        property.addProperty("checksum", 0);
        JsonArray currencies = new JsonArray();
        for (int currency : CURRENCIES) {
            JsonObject json = new JsonObject();
            json.addProperty("name", StoreState.currencyName(currency));
            json.addProperty("get_method_desc", "");
            json.addProperty("desc", "");
            json.addProperty("imgurl", imageBase + "currency_" + currency + ".png");
            json.addProperty("currency_type", currency);
            json.addProperty("reward_type", rewardType(currency));
            json.addProperty("thumbnail", "");
            currencies.add(json);
        }
        property.add("currency_list", currencies);
        JsonArray defaults = new JsonArray();
        teamDefaultSkins.forEach(defaults::add);
        property.add("default_skin_list", defaults);
        JsonArray recommend = new JsonArray();
        for (int[] good : recommended) {
            JsonObject json = new JsonObject();
            json.addProperty("type", good[0]);
            json.addProperty("item_id", good[1]);
            recommend.add(json);
        }
        property.add("recommend_list", recommend);
        property.add("thumbnail_border", new JsonArray());
        return property;
    }

    /** An owned head frame as user_box lists it (HeadFrameInfo): without an end (end_time 0). */
    public static JsonObject headFrame(int boxId) {
        JsonObject json = new JsonObject();
        json.addProperty("box_id", boxId);
        json.addProperty("start_time", 0);
        json.addProperty("end_time", 0);
        return json;
    }

    /** A reward that hands a currency of the catalogue, named and pictured as currency_list has it. */
    public static JsonObject namedReward(String imageBase, JsonObject reward) {
        for (int currency : CURRENCIES) {
            if (rewardType(currency) == reward.get("type").getAsInt()) {
                reward.addProperty("name", StoreState.currencyName(currency));
                reward.addProperty("imgurl", imageBase + "currency_" + currency + ".png");
            }
        }
        return reward;
    }

    /** The reward type that hands a currency (as StoreState.grant reads reward types). */
    static int rewardType(int currency) {
        switch (currency) {
            case 2: return 2;
            case 3: return 10;
            case 6: return 21;
            case 8: return 8;
            case 10: return 23;
            case 22: return 22;
            default: return 1;
        }
    }
}
