/*
 * Pairs the group list with a parallel list of child lists, one per group, in the same shape
 * ExpandListAdapter takes.
 */
package com.talvavia.snake.lib.widget.customexpandlistview.model;

import java.util.ArrayList;

// 可展开ListView的展开项中的父类和子孙类的数据属性类
public class ExpandData {
	public ExpandData(ArrayList<ExpandGroup> g, ArrayList<ArrayList<ExpandChild>> c){
		groups = g;
		children = c;
	}
	public ArrayList<ExpandGroup> groups;
	public ArrayList<ArrayList<ExpandChild>> children;
}
