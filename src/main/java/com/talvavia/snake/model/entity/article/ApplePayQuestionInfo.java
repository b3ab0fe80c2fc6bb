/*
 * Holds one payment question title with its answer text.
 */
package com.talvavia.snake.model.entity.article;

public class ApplePayQuestionInfo {

    public String question_title;
    public String question_answer;
}
