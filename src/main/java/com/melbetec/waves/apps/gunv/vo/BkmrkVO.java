package com.melbetec.waves.apps.gunv.vo;

import java.io.Serializable;

/**
 * A bookmark being made: the line, where it is, its memo and, once picked, its group.
 */
public class BkmrkVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int tukID;
	private final String ang;
	private final String tuk;
	private final String memo;
	private final String koshName;
	private long groupID;

	public BkmrkVO(int tukID, String ang, String tuk, String memo, String koshName) {
		this.tukID = tukID;
		this.ang = ang;
		this.tuk = tuk;
		this.memo = memo;
		this.koshName = koshName;
	}

	public int getTukID() {
		return tukID;
	}

	public String getAng() {
		return ang;
	}

	public String getTuk() {
		return tuk;
	}

	public String getMemo() {
		return memo;
	}

	public String getKoshName() {
		return koshName;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}
}
