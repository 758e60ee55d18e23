/*
 * Holds one user's badge record as public String fields, one per column of badge_data_table;
 * BadgeDataDao writes them by column name and reads them back by column position, and Serializable
 * lets a whole record pass through Java serialization.
 */
package com.ixtanex.star.database;

import java.io.Serializable;

public class BadgeDataInfo implements Serializable{

	/**
	 * Kept fixed so that adding fields leaves older serialized copies readable, with the new
	 * fields left null.
	 */
	private static final long serialVersionUID = 1L;
	
	public String userId;
	public String id;
	public String activityBadgeNum;
	public String addTopicBadgeNum;
	public String appBadgeNum;
	public String bindAccountBadgeNum;
	public String dataBadgeNum;
	public String discoverBadgeNum;
	public String discoverMetaBadgeNum;
	public String discuzBadgeNum;
	public String firstClassTopicBadgeNum;
	public String homeBadgeNum;
	public String meBadgeNum;
	public String msgBadgeNum;
	public String niceAudioNum;
	public String niceGameNum;
	public String niceVideoNum;
	public String notificationBadgeNum;
	public String secondClassTopicBadgeNum;
	public String versionUpdateBadgeNum;
	public String inviteFriendsBadgeNum;
	public String meSetBadgeNum;
	public String mePayBadgeNum;
	public String meCollectionBadgeNum;
	public String mePostBadgeNum;
	public String meActivityBadgeNum;
	public String setFontBadgeNum;
	public String setUseBadgeNum;
	public String setpOroblemBadgeNum;
	public String setAgreementBadgeNum;
	public String setAboutBadgeNum;
	
}
