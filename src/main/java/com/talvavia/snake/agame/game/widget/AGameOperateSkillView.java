/*
 * Drives the in-game skill panel: one main and three vice skill buttons, plus a row of timed buff
 * indicators. Skill ids map to SkillConfig entries in a SparseArray. setMainSkill and
 * setViceSkills copy a config onto a button and show it, and refreshSkills rebuilds the configs
 * and reapplies them to the buttons already shown. Every button shares one click listener, which
 * dispatches on the button's skill id to a handler gated by GameConstants.running and a static
 * per-skill used flag. The four update*Buff methods share one ordered list of active indicators,
 * and at most the first four are laid out.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConstants;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

public class AGameOperateSkillView extends RelativeLayout {

    public ASkillBtView mainSkillBtn;
    /**
     * Vice slots in left-to-right index order; setViceSkills fills them by argument position.
     */
    public ASkillBtView[] viceSkillBtns = new ASkillBtView[3];
    /**
     * Sized 4: index 0 is the main button and indexes 1..3 are the vice buttons in slot order, as
     * filled in init. updateCooldown, refreshSkills and triggerPassiveSkill loop over this array.
     */
    protected ASkillBtView[] allSkillBtns = new ASkillBtView[viceSkillBtns.length + 1];
    /**
     * Keyed by skill id (1 missile, 2 electricity, 3 invincible, 4 helmet). initSkillConfigs fills
     * it, and both setters and refreshSkills read it.
     */
    protected SparseArray<SkillConfig> skillConfigs = new SparseArray<>();

    /**
     * Parent of the buff indicator items; its children are always rebuilt from buffItems.
     */
    protected ViewGroup buffIndicatorLayout;

    /**
     * Static, so one flag per skill is shared by every instance and every round. The click
     * handlers set it true on the first accepted click, and this class never sets it back to
     * false.
     */
    public static boolean electricityUsed = false;
    public static boolean missileUsed = false;
    public static boolean invincibleUsed = false;
    public static boolean helmetUsed = false;
    public static boolean ultimateUsed = false;

    private View skillLayout;

    public AGameOperateSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super() and before this body, so skillClickListener and
        // buffItems already exist when init uses them, even though they are declared further down.
        init();
    }

    private void init() {
        // Configs come first because they only hold ids, numbers and the shared listener, which
        // the setters read later; nothing here depends on the inflated views.
        initSkillConfigs();
        LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill, this);
        mainSkillBtn = findViewById(R.id.agame_skill_main_bt);
        viceSkillBtns[0] = findViewById(R.id.agame_skill_vice_1_bt);
        viceSkillBtns[1] = findViewById(R.id.agame_skill_vice_2_bt);
        viceSkillBtns[2] = findViewById(R.id.agame_skill_vice_3_bt);
        buffIndicatorLayout = findViewById(R.id.agame_buff_indicator_lay);
        skillLayout = findViewById(R.id.agame_skill_lay);

        allSkillBtns[0] = mainSkillBtn;
        for (int i = 0; i < viceSkillBtns.length; i++) {
            allSkillBtns[i + 1] = viceSkillBtns[i];
        }

        // 初始状态为消失状态
        for (int i = 0; i < allSkillBtns.length; i++) {
            allSkillBtns[i].setVisibility(INVISIBLE);
        }

        for (int i = 0; i < allSkillBtns.length; i++) {
            // Each skill button is registered with ClickAudioHelper.suppressAudio, so none of them
            // goes through the helper's shared click sound.
            ClickAudioHelper.getInstance().suppressAudio(allSkillBtns[i]);
        }

        applySkillPadding();
    }

    /**
     * 按刘海高度设置技能区右侧 padding。
     */
    private void applySkillPadding() {
        NotchProvider provider = NotchManager.findNotchProvider();
        if (provider != null) {
            int notchHeight = provider.getNotchHeight();
            skillLayout.setPadding(0, 0, notchHeight, 0);
        }
    }

    /**
     * Extra horizontal margin for the main button on wide screens. The width includes the
     * navigation bar height. Example: w=2340, h=1080 gives a ratio of 2.17, so the margin is
     * (int)(2340*0.08)=187; w=1920, h=1080 gives 1.78, so the margin is 0.
     */
    private int getRouletteMargin() {
        int nativeBarH = DensityUtil.getNavigationBarHeight(getContext());
        int w = DensityUtil.getScreenWidth() + nativeBarH;
        int h = DensityUtil.getScreenHeight();
        int margin = 0;
        if (w * 1.0f / h >= 2f) {
            margin = (int) (w * 0.08f);
        }
        Log.e("999", "------>getRouletteMargin sw=" + w + " nav=" + nativeBarH + " sh=" + h + " rate=" + w * 1.0f / h + " margin=" + margin);
        return margin;
    }

    /**
     * Constructor arguments are id, type, cd in ms, fury value, valid count, enable drawable,
     * disable drawable and listener. put replaces an existing key, so rerunning this refreshes
     * every entry, including the helmet's stored item count.
     */
    protected void initSkillConfigs() {
        // Electricity: type 1 (activated on click), 4500 ms cooldown, fury value 500, and
        // Integer.MAX_VALUE as its count, which the click handlers treat as unlimited.
        skillConfigs.put(2, new SkillConfig(2,
                1,
                4500,
                500,
                Integer.MAX_VALUE,
                R.drawable.agame_skill_electricity_enable,
                R.drawable.agame_skill_electricity_disable,
                skillClickListener
        )
        );
        skillConfigs.put(1, new SkillConfig(1,
                1,
                2000,
                500,
                Integer.MAX_VALUE,
                R.drawable.agame_skill_missile_enable,
                R.drawable.agame_skill_missile_disable,
                skillClickListener
        )
        );

        skillConfigs.put(3, new SkillConfig(3,
                1,
                60000,
                500,
                Integer.MAX_VALUE,
                R.drawable.agame_skill_invincible_enable,
                R.drawable.agame_skill_invincible_disable,
                skillClickListener
        )
        );

        // Helmet is the only type-0 entry, which makes it the one triggerPassiveSkill can fire.
        // Its count comes from the user's stored items, so a count of 0 leaves the button disabled
        // when it is set or refreshed.
        skillConfigs.put(4, new SkillConfig(4,
                0,
                10000,
                0,
                LoginUserStore.getItemCount(20005),
                R.drawable.agame_skill_helmet_enable,
                R.drawable.agame_skill_helmet_disable,
                skillClickListener
        )
        );

    }

    /**
     * Casts the clicked view to ASkillBtView and dispatches on its skill id; a visible button
     * always has an id that has a config, and any other id does nothing.
     */
    private View.OnClickListener skillClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ASkillBtView btView = (ASkillBtView) v;
            if (btView.getSkill() == 2) {
                onElectricitySkillClick(v);
            } else if (btView.getSkill() == 4) {
                onHelmetSkillClick(v);
            } else if (btView.getSkill() == 3) {
                onInvincibleSkillClick(v);
            } else if (btView.getSkill() == 1) {
                onMissileSkillClick(v);
            }
        }
    };

    private ViewGroup magnetBuffItem;
    private ImageView magnetBuffImg;
    private ImageView magnetBuffMask;

    private ViewGroup invincibleBuffItem;
    private ImageView invincibleBuffImg;
    private ImageView invincibleBuffMask;

    private ViewGroup doubleScoreBuffItem;
    private ImageView doubleScoreBuffImg;
    private ImageView doubleScoreBuffMask;

    private ViewGroup cordialBuffItem;
    private ImageView cordialBuffImg;
    private ImageView cordialBuffMask;

    /**
     * Active buff indicators in the order they first appeared. An item whose getParent() is null
     * is not in this list, and the update methods rely on that.
     */
    private ArrayList<View> buffItems = new ArrayList<>();

    /**
     * Shows or updates the magnet indicator for progress in [0, 1) and removes it for anything
     * else. Example: 0.3 sets the pie mask to 0.3 and adds the item if it is absent; 1.0 removes
     * it and relays out the rest.
     */
    public void updateMagnetBuff(double progress) {
        if (magnetBuffItem == null) {
            // Inflated once and lazily, without attaching, so only the rebuild loop below decides
            // when and where it appears.
            magnetBuffItem = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLayout,
                    false);
            magnetBuffImg = magnetBuffItem.findViewById(R.id.agame_buff_indicator_img);
            magnetBuffMask = magnetBuffItem.findViewById(R.id.agame_buff_indicator_mask);

            magnetBuffImg.setImageResource(R.drawable.agame_prop_magnet_pro_bg);
            magnetBuffMask.setImageDrawable(new PieClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask)));
        }

        if (progress < 0 || progress >= 1) {
            // remove returns false when the item was not shown, which skips a needless relayout.
            if (buffItems.remove(magnetBuffItem)) {
                buffIndicatorLayout.removeAllViews();
                // Rebuilds the row in list order and caps it at four children.
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        } else {
            PieClipDrawable drawable = (PieClipDrawable) magnetBuffMask.getDrawable();
            drawable.setProgress((float) progress);

            // A null parent means the item is not in buffItems, so it is appended once; later
            // calls in range only move the mask.
            if (magnetBuffItem.getParent() == null) {
                buffItems.add(magnetBuffItem);

                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        }
    }

    /**
     * Pushes one shared cooldown progress to every shown button that still has uses left; hidden
     * or used-up buttons keep their state.
     */
    public void updateCooldown(float progress) {
        for (int i = 0; i < allSkillBtns.length; i++) {
            if (allSkillBtns[i].getValidCount() > 0 && allSkillBtns[i].getVisibility() == VISIBLE) {
                allSkillBtns[i].setProgress(progress);
            }
        }
    }

    /**
     * Hides the main button first, so an id without a config leaves it hidden; otherwise the
     * config is copied onto the button before it becomes visible.
     */
    public void setMainSkill(int skill) {
        allSkillBtns[0].setVisibility(INVISIBLE);

        SkillConfig config = skillConfigs.get(skill);
        if (config == null) {
            return;
        }

        mainSkillBtn.setSkill(skill);
        mainSkillBtn.setType(config.type);
        mainSkillBtn.setEnableDrawableResource(config.enableDrawableRes);
        mainSkillBtn.setDisableDrawableResource(config.disableDrawableRes);
        mainSkillBtn.setCd(config.cd);
        mainSkillBtn.setFuryEnableValue(config.furyValue);
        mainSkillBtn.setValidCount(config.validCount);
        mainSkillBtn.setOnClickListener(config.clickListener);
        mainSkillBtn.setVisibility(VISIBLE);

        // Only the helmet's stored count can be zero or less here; such a button is shown but
        // disabled.
        if (config.validCount <= 0) {
            mainSkillBtn.disable();
        }
    }

    /**
     * Skills map to vice slots by position; unknown ids leave that slot hidden without shifting
     * later skills left. Ids beyond the vice slots are ignored.
     */
    public void setViceSkills(int... skills) {
        for (int i = 0; i < viceSkillBtns.length; i++) {
            viceSkillBtns[i].setVisibility(INVISIBLE);
        }

        // Runs once per skill id, but never past the last vice slot.
        for (int i = 0; i < Math.min(skills.length, viceSkillBtns.length); i++) {
            SkillConfig config = skillConfigs.get(skills[i]);
            if (config == null) {
                continue;
            }

            // The slot index equals the argument index, which keeps the later skills from moving
            // left.
            ASkillBtView viceSkillBt = viceSkillBtns[i];

            viceSkillBt.setSkill(skills[i]);
            viceSkillBt.setType(config.type);
            viceSkillBt.setEnableDrawableResource(config.enableDrawableRes);
            viceSkillBt.setDisableDrawableResource(config.disableDrawableRes);
            viceSkillBt.setCd(config.cd);
            viceSkillBt.setValidCount(config.validCount);
            viceSkillBt.setFuryEnableValue(config.furyValue);
            viceSkillBt.setOnClickListener(config.clickListener);
            viceSkillBt.setVisibility(VISIBLE);

            if (config.validCount <= 0) {
                viceSkillBt.disable();
            }
        }
    }

    /**
     * Rebuilds the configs, then reapplies cooldown, fury value and count to each shown button. A
     * shown button always got its id from a config through setMainSkill or setViceSkills, so the
     * lookup finds an entry. activate() runs before enable/disable so each button restarts from
     * its active state.
     */
    public void refreshSkills() {
        initSkillConfigs();

        for (int i = 0; i < allSkillBtns.length; i++) {
            ASkillBtView btView = allSkillBtns[i];

            if (btView.getVisibility() == VISIBLE) {
                SkillConfig config = skillConfigs.get(btView.getSkill());

                btView.setCd(config.cd);
                btView.setFuryEnableValue(config.furyValue);
                btView.setValidCount(config.validCount);

                btView.activate();
                if (config.validCount <= 0) {
                    btView.disable();
                } else {
                    btView.enable();
                }
            }
        }

    }

    /**
     * Same show, update and remove rules as updateMagnetBuff, applied to the invincible indicator
     * with its own lazily built views.
     */
    public void updateInvincibleBuff(double progress) {
        if (invincibleBuffItem == null) {
            invincibleBuffItem = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLayout,
                    false);
            invincibleBuffImg = invincibleBuffItem.findViewById(R.id.agame_buff_indicator_img);
            invincibleBuffMask = invincibleBuffItem.findViewById(R.id.agame_buff_indicator_mask);

            invincibleBuffImg.setImageResource(R.drawable.agame_prop_invincible_pro_bg);
            invincibleBuffMask.setImageDrawable(new PieClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask)));
        }

        if (progress < 0 || progress >= 1) {
            if (buffItems.remove(invincibleBuffItem)) {
                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        } else {
            PieClipDrawable drawable = (PieClipDrawable) invincibleBuffMask.getDrawable();
            drawable.setProgress((float) progress);

            if (invincibleBuffItem.getParent() == null) {
                buffItems.add(invincibleBuffItem);

                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        }
    }

    /**
     * Fires only a shown, type-0 button with uses left whose id matches; with the configs above,
     * that is only the helmet.
     */
    public void triggerPassiveSkill(int passiveSkill) {
        for (int i = 0; i < allSkillBtns.length; i++) {
            if (allSkillBtns[i].getValidCount() > 0 && allSkillBtns[i].getType() == 0
                    && allSkillBtns[i].getSkill() == passiveSkill && allSkillBtns[i].getVisibility() == VISIBLE) {
                allSkillBtns[i].triggerPassive();
            }
        }

    }

    /**
     * Ignored outside a game and after the first use; missileUsed is static, so the block lasts
     * until the game's input system (GameMode) fires the missile and clears it.
     */
    protected void onMissileSkillClick(View view) {
        if (!GameConstants.running) {
            return;
        }
        if (missileUsed) {
            return;
        }
        // The flag is set before any view change, so a repeated click during this call or later
        // returns at the check above.
        missileUsed = true;

        ASkillBtView btView = (ASkillBtView) view;
        // Type 1 buttons go to their active state; type 0 buttons are disabled after use.
        if (btView.getType() == 1) {
            btView.activate();
        } else {
            btView.disable();
        }

        // Integer.MAX_VALUE marks unlimited uses and skips the cooldown; of the configs built
        // here, only the helmet's count can be finite.
        if (btView.getValidCount() != Integer.MAX_VALUE) {
            btView.startCooldown();
        }

    }

    /**
     * Reads "is_operate_left", which defaults to true. When it is true, the main button is pinned
     * to the right edge, otherwise to the left. addRule(rule, 0) clears the opposite alignment so
     * the two rules never coexist.
     */
    public void updateMainSkillSide() {
        boolean isLeft = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        if (isLeft) {
            RelativeLayout.LayoutParams params = (LayoutParams) mainSkillBtn.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The side margin is the bottom margin plus the wide-screen extra; for example, a
            // bottomMargin of 40 with an extra of 187 gives 227.
            params.rightMargin = params.bottomMargin + getRouletteMargin();
            params.leftMargin = 0;
            mainSkillBtn.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (LayoutParams) mainSkillBtn.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = params.bottomMargin + getRouletteMargin();
            params.rightMargin = 0;
            mainSkillBtn.setLayoutParams(params);
        }
    }

    /**
     * Same lazy-inflate and show/remove pattern as the other buff methods, for the double-score
     * indicator.
     */
    public void updateDoubleScoreBuff(double progress) {
        if (doubleScoreBuffItem == null) {
            doubleScoreBuffItem = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLayout, false);
            doubleScoreBuffImg = doubleScoreBuffItem.findViewById(R.id.agame_buff_indicator_img);
            doubleScoreBuffMask = doubleScoreBuffItem.findViewById(R.id.agame_buff_indicator_mask);

            doubleScoreBuffImg.setImageResource(R.drawable.agame_prop_double_score_pro_bg);
            doubleScoreBuffMask.setImageDrawable(new PieClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask)));
        }

        if (progress < 0 || progress >= 1) {
            if (buffItems.remove(doubleScoreBuffItem)) {
                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        } else {
            PieClipDrawable drawable = (PieClipDrawable) doubleScoreBuffMask.getDrawable();
            drawable.setProgress((float) progress);

            if (doubleScoreBuffItem.getParent() == null) {
                buffItems.add(doubleScoreBuffItem);

                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        }
    }

    /**
     * Same gating as the missile handler, using invincibleUsed.
     */
    protected void onInvincibleSkillClick(View view) {
        if (!GameConstants.running) {
            return;
        }
        if (invincibleUsed) {
            return;
        }
        invincibleUsed = true;

        ASkillBtView btView = (ASkillBtView) view;
        if (btView.getType() == 1) {
            btView.activate();
        } else {
            btView.disable();
        }

        if (btView.getValidCount() != Integer.MAX_VALUE) {
            btView.startCooldown();
        }
    }

    /**
     * Same lazy-inflate and show/remove pattern as the other buff methods, for the cordial
     * indicator.
     */
    public void updateCordialBuff(double progress) {
        if (cordialBuffItem == null) {
            cordialBuffItem = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item,
                    buffIndicatorLayout, false);
            cordialBuffImg = cordialBuffItem.findViewById(R.id.agame_buff_indicator_img);
            cordialBuffMask = cordialBuffItem.findViewById(R.id.agame_buff_indicator_mask);

            cordialBuffImg.setImageResource(R.drawable.agame_prop_cordial_pro_bg);
            cordialBuffMask.setImageDrawable(new PieClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask)));
        }

        if (progress < 0 || progress >= 1) {
            if (buffItems.remove(cordialBuffItem)) {
                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        } else {
            PieClipDrawable drawable = (PieClipDrawable) cordialBuffMask.getDrawable();
            drawable.setProgress((float) progress);

            if (cordialBuffItem.getParent() == null) {
                buffItems.add(cordialBuffItem);

                buffIndicatorLayout.removeAllViews();
                for (int i = 0; i < Math.min(buffItems.size(), 4); i++) {
                    buffIndicatorLayout.addView(buffItems.get(i));
                }
            }
        }
    }

    /**
     * Helmet click: ignored outside a running game or once helmetUsed is set. Its type 0 disables
     * the button, and a finite stored count starts the cooldown.
     */
    protected void onHelmetSkillClick(View view) {
        if (!GameConstants.running) {
            return;
        }
        if (helmetUsed) {
            return;
        }
        helmetUsed = true;

        ASkillBtView btView = (ASkillBtView) view;
        if (btView.getType() == 1) {
            btView.activate();
        } else {
            btView.disable();
        }

        if (btView.getValidCount() != Integer.MAX_VALUE) {
            btView.startCooldown();
        }

    }

    /**
     * Electricity click: ignored outside a running game or once electricityUsed is set. Type 1
     * activates the button, and its unlimited count skips the cooldown.
     */
    protected void onElectricitySkillClick(View view) {
        if (!GameConstants.running) {
            return;
        }
        if (electricityUsed) {
            return;
        }
        electricityUsed = true;

        ASkillBtView btView = (ASkillBtView) view;
        if (btView.getType() == 1) {
            btView.activate();
        } else {
            btView.disable();
        }

        if (btView.getValidCount() != Integer.MAX_VALUE) {
            btView.startCooldown();
        }
    }

    /**
     * Per-skill settings copied onto a button by the setters. As an inner class, it holds a
     * reference to the enclosing view.
     */
    public class SkillConfig {
        public int skillId;
        public int type;
        public int cd;
        public int furyValue;
        public int enableDrawableRes;
        public int disableDrawableRes;
        public int validCount;
        public View.OnClickListener clickListener;

        public SkillConfig(int skillId, int type, int cd, int furyValue, int validCount, int enableDrawableRes, int disableDrawableRes,
                           View.OnClickListener clickListener) {
            this.skillId = skillId;
            this.type = type;
            this.cd = cd;
            this.furyValue = furyValue;
            this.enableDrawableRes = enableDrawableRes;
            this.disableDrawableRes = disableDrawableRes;
            this.validCount = validCount;
            this.clickListener = clickListener;
        }
    }

}
