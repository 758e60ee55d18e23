/*
 * Carries view state for the reference section at the bottom of a news page: two flags for the
 * "more" links and a recommendation total.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

/**
 * 
 * 用于咨询页底部参考信息的entity
 *
 */
public class NewsRefrenceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	//热点推荐信息是否显示“更多”的标记
	public boolean showMoreHotFlag;
	//最新推荐信息是否显示“更多”的标记
	public boolean showMoreLatestFlag;
	public int totalRecommendSize;

}
