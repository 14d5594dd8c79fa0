package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.common.EPVRState;

/**
 * 回看删除业务参数
 *
 */
public class DlnaSRDelInfo
{
	/**
	 * 录制状态值数组
	 */
	protected EPVRState[] PVRState;

	/**
	 * 录制状态值数组长度
	 */
	protected int stateCount;

	/**
	 * 录制类型
	 */
	protected String[] recordType;

	/**
	 * 录制类型值数组长度
	 */
	protected int typeCount;

	/**
	 * 得到录制状态数组
	 * 
	 * @return 录制状态值数组
	 */
	public EPVRState[] getPVRState()
	{
		// The array is returned as stored, without a copy, and it is not kept in step with
		// stateCount.
		return PVRState;
	}

	/**
	 * 设置录制状态数组
	 * 
	 * @param states 录制状态值数组
	 */
	public void setPVRState(EPVRState[] states)
	{
		this.PVRState = states;
	}

	/**
	 * 得到录制状态数组长度
	 * 
	 * @return 录制状态数组长度
	 */
	public int getStateCount()
	{
		return stateCount;
	}

	/**
	 * 设置录制状态数组长度
	 * 
	 * @param stateCount 录制状态数组长度
	 */
	public void setStateCount(int stateCount)
	{
		// Set on its own, separately from setPVRState; callers must keep it equal to the array
		// length.
		this.stateCount = stateCount;
	}

	/**
	 * 得到录制类型
	 * 
	 * @return 录制类型
	 */
	public String[] getRecordType()
	{
		return recordType;
	}

	/**
	 * 设置录制类型
	 * 
	 * @param recordType 录制类型
	 */
	public void setRecordType(String[] recordType)
	{
		this.recordType = recordType;
	}

	/**
	 * 得到录制类型数组长度
	 * 
	 * @return 录制类型数组长度
	 */
	public int getTypeCount()
	{
		return typeCount;
	}

	/**
	 * 设置录制类型数组长度
	 * 
	 * @param typeCount 录制类型数组长度
	 */
	public void setTypeCount(int typeCount)
	{
		// Set on its own, separately from setRecordType; callers must keep it equal to the length
		// of recordType.
		this.typeCount = typeCount;
	}
}
