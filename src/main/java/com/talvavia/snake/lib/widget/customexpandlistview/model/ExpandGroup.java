/*
 * Data for one group row: title, index, expanded state, highlight and icon flags. The text-only
 * constructor leaves index at −1.
 */
package com.talvavia.snake.lib.widget.customexpandlistview.model;

// 可展开ListView的展开项中的Group类
public class ExpandGroup {

    //只有文字的组
    public boolean textOnly;

    public ExpandGroup(String t, int present) {
        title = t;
        index = present;
        textOnly = false;
    }

    public ExpandGroup(String t, boolean textOnly) {
        title = t;
        this.textOnly = true;
    }


    public boolean iconVisible;

	public String title;
	public int index = -1;
	/**
	 * isExpanded is true only for 1; the adapter hides the footer only for 0.
	 */
	public int state; // 0: 收起, 1: 展开
	public boolean highlighted; // 显示高亮背景
	
	public boolean isExpanded(){
		return (this.state == 1);
	}
}
