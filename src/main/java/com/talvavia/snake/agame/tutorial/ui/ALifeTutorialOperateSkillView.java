/*
 * Tutorial skill bar. Tutorial steps decide separately whether the main and vice skills are shown
 * and whether their buttons respond to clicks. It also sets the cd of every skill config to
 * Integer.MAX_VALUE. A helmet click additionally asks the tutorial scene to refresh its effects,
 * reached through the gameView back reference that ALifeTutorialGameView sets.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.tutorial.TutorialController;

public class ALifeTutorialOperateSkillView extends AGameOperateSkillView {

    public ALifeTutorialOperateSkillView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public boolean mainSkillEnabled;
    public boolean mainSkillClickable;
    public boolean viceSkillEnabled;
    public boolean viceSkillClickable;
    /**
     * Assigned by ALifeTutorialGameView.initViews. onHelmetSkillClick reads it, so it must be set
     * before vice clicks are enabled.
     */
    public ALifeTutorialGameView gameView;

    // 把所有技能的cd设为无限大
    @Override
    protected void initSkillConfigs() {
        super.initSkillConfigs();
        // Runs after the parent fills skillConfigs and overwrites the cd of every entry.
        for (int i = 0; i < skillConfigs.size(); i++) {
            skillConfigs.valueAt(i).cd = Integer.MAX_VALUE;
        }
    }

    @Override
    public void setMainSkill(int skillId) {
        // While disabled, skill assignment is ignored entirely, so the parent keeps whatever skill
        // it already had.
        if (mainSkillEnabled) super.setMainSkill(skillId);
    }

    @Override
    public void setViceSkills(int... skillIds) {
        if (viceSkillEnabled) super.setViceSkills(skillIds);
    }

    @Override
    protected void onMissileSkillClick(View v) {
        // Missile, invincible and electricity clicks are gated by the main flag; only the helmet
        // is gated by the vice flag.
        if (mainSkillClickable) {
            super.onMissileSkillClick(v);
        }
    }

    @Override
    protected void onInvincibleSkillClick(View v) {
        if (mainSkillClickable) {
            super.onInvincibleSkillClick(v);
        }
    }

    @Override
    protected void onElectricitySkillClick(View v) {
        if (mainSkillClickable) {
            super.onElectricitySkillClick(v);
        }
    }

    @Override
    protected void onHelmetSkillClick(View v) {
        if (viceSkillClickable) {
            super.onHelmetSkillClick(v);
            // The scene must be a TutorialController for this cast to succeed. updateEffects runs
            // only after the parent has handled the click.
            TutorialController controller = (TutorialController) gameView.glView.session.scene;
            controller.updateEffects();
        }
    }

    public void setCanClickMainSkill(boolean should) {
        mainSkillClickable = should;

    }

    public void setCanClickViceSkill(boolean should) {
        viceSkillClickable = should;
    }

    public void setEnableMainSkill(boolean enabled) {
        mainSkillEnabled = enabled;
        // Disabling hides the main button with GONE; enabling only sets the flag and leaves
        // visibility unchanged.
        if (!enabled) {
            mainSkillBtn.setVisibility(GONE);
        }
    }

    public void setEnableViceSkill(boolean enabled) {
        viceSkillEnabled = enabled;
        // Every vice button is hidden when disabled; when enabled, the loop changes nothing.
        for (int i = 0; i < viceSkillBtns.length; i++) {
            if (!enabled) {
                viceSkillBtns[i].setVisibility(GONE);
            }
        }
    }

    public void setMainSkillCurrentFury(float num) {
        // Fury updates are dropped while the main skill is disabled.
        if (mainSkillEnabled) {
            mainSkillBtn.setFuryCurrentValue(num);
        }
    }

}
