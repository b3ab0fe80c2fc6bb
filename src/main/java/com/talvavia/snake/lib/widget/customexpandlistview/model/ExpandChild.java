/*
 * Plain holder for one child entry: a name, a count, and enabled and selected flags.
 */
package com.talvavia.snake.lib.widget.customexpandlistview.model;

// 可展开ListView的展开项中的child类
public class ExpandChild {
	public ExpandChild(String n, int c){
		name = n;
		count = c;
	}
	
	public void setSelected(boolean s){
		selected = s;
	}
	
	public boolean enabled;
	public boolean selected;
	public String name;
	public int count;
}
