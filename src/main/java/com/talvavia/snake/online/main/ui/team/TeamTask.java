package com.talvavia.snake.online.main.ui.team;

/**
 * A team quick-chat signal: the id sent with rq_signal (101..106), the short label of its button
 * and the text shown to the team when it arrives.
 */
public class TeamTask {

    public int id;
    public String name;
    public String text;

    public TeamTask(int id, String name, String text) {
        this.id = id;
        this.name = name;
        this.text = text;
    }
}
