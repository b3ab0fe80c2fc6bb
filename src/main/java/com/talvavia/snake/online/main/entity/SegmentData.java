/*
 * Plain mutable record of one segment's start and end position, radius, colour, normal, alpha and
 * time. The constructor fills every field with a sentinel: -1 for coordinates, radii and each
 * colour and normal component, -100 for alpha and 0 for times.
 */
package com.talvavia.snake.online.main.entity;

public class SegmentData {
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	public float startRadius;
	public float endRadius;
	public float startColor[];
	public float endColor[];
	public float startNormal[];
	public float endNormal[];
	public float startAlpha;
	public float endAlpha;
	public float startTime;
	public float endTime;
	
	public SegmentData() {
		startX = -1;
		startY = -1;
		endX = -1;
		endY = -1;
		startRadius = -1;
		endRadius = -1;
		startColor = new float[] {-1, -1, -1};
		endColor = new float[] {-1, -1, -1};
		startNormal = new float[] {-1, -1, -1};
		endNormal = new float[] {-1, -1, -1};
		// Alpha is marked unset with -100 rather than the -1 the other fields use.
		startAlpha = -100;
		endAlpha = -100;
		startTime = 0;
		endTime = 0;
	}
}
