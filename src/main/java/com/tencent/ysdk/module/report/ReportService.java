/*
 * Contract for the module that ReportApi forwards report calls to.
 */
package com.tencent.ysdk.module.report;

public interface ReportService 
{
	public void report(String cmd, long existTime, long platform, long regChannel, int result);
}
