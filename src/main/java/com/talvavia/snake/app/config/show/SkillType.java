/*
 * Integer codes for the six skill types, each a distinct value from 1 to 6.
 */
package com.talvavia.snake.app.config.show;

public interface SkillType {

    //出生时自动拾取体长
    int Skill_Born_Add = 1;

    //死亡不掉落体长
    int Skill_Revive_Add = 2;

    //拾取范围扩大
    int Skill_Absorb_Range = 3;

    //杀死后自动拾取对方的体长
    int Skill_Kill_Absorb = 4;

    //磁铁时间
    int Skill_Magnet_Time = 5;

    //永久护盾
    int Skill_Shield_Time = 6;
}
