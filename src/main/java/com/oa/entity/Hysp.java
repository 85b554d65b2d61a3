package com.oa.entity;

import java.io.Serializable;

/**
 * Fields are public, with no accessors and none of the "null"-string mapping applied by the other
 * entities.
 */
public class Hysp implements Serializable{
	public String meetingId;//会议id
	public String zcr;//报名记录是否为会议发起记录
	public String hyzt;//会议主题
	public String hysmc;//会议地点
	public String hysj1;//会议时间1
	public String hysj2;//会议时间2
	public String chryxm;//参会人员
	public String chryxm2;//参会人员id
	public String hynr;//会议内容
	public String chyq;//参会要求
	public String spzt;//审批状态
	public String video;//视频会议
	public String zbdw;//主办单位
	public String gly;//管理员
	public String bz;//备注
	public String zt;//主题
}
