/*
 * Renders the settings list from a MySettingBean, with two row layouts chosen by whether a row
 * continues the group of the row above. Rows whose title names font size or cache clearing hide
 * the icon and show a value text instead. Rows for friends, instructions, user agreement and
 * about-us can carry a red-dot BadgeView driven by the counts in BadgeDataInfo. Data, badge counts
 * and the cache-size text arrive together through the constructor or setAdapterData. Each getView
 * call recomputes a row's text and badge state, because views are recycled.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.entity.MySettingBean;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.BadgeView;

public class MySettingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private MySettingBean mysetBean;
	private BadgeDataInfo badgeDataInfo;

	/**
	 * One BadgeView per badged row kind, created lazily on first bind and kept for the adapter's
	 * life, so later binds reuse the one attached to the first TextView seen.
	 */
	private BadgeView inviteFriends, setUsebadge, setAgreementbadge,
			setAboutUsbadge;
	/**
	 * The TextView most recently bound for each badged row kind; it is overwritten on every bind
	 * of that row.
	 */
	private TextView inviteFriendsBadge, setUseBadge, setAgreementBadge,
			setAboutUsBadge;

	/**
	 * Preformatted cache-size text, shown verbatim on the cache-clearing row.
	 */
	private String fileSize;

	public MySettingAdapter(Context context, MySettingBean mysetcontrolbean,
			BadgeDataInfo badgeDataInfo, String fileSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mysetBean = mysetcontrolbean;
		this.badgeDataInfo = badgeDataInfo;
		this.fileSize = fileSize;
	}

	/**
	 * Replaces all three inputs at once; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setAdapterData(MySettingBean mysetcontrolbean,
			BadgeDataInfo badgeDataInfo, String fileSize) {
		this.mysetBean = mysetcontrolbean;
		this.badgeDataInfo = badgeDataInfo;
		this.fileSize = fileSize;
	}

	@Override
	public int getCount() {
		// Zero rows when the bean or its data list is null, so the list can be attached before
		// data arrives.
		if (mysetBean == null || mysetBean.response.data == null) {
			return 0;
		} else {
			return mysetBean.response.data.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSingle vh;
		ViewHolderMul vh1;
		// Type 0 rows use the single layout and type 1 rows the multiple layout; both branches
		// then run the same binding steps on their own holder class.
		int type = getItemViewType(position);
		if (type == 0) {
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.item_my_setting_single, null);
				vh = new ViewHolderSingle();
				vh.iv_item_my_setting = (ImageView) convertView
						.findViewById(R.id.iv_item_my_setting);
				vh.find_homepage_title = (TextView) convertView
						.findViewById(R.id.find_homepage_title);
				vh.find_homepage_prompt = (TextView) convertView
						.findViewById(R.id.find_homepage_prompt);
				vh.inviteFriends_badge = (TextView) convertView
						.findViewById(R.id.inviteFriends_badge);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolderSingle) convertView.getTag();
			}

			// The displayed title follows the global language flag, but the special-row checks
			// below always match against the title field, not english.
			if (StarGlobal.isZh) {
				vh.find_homepage_title
						.setText(mysetBean.response.data.get(position).title);
			} else {
				vh.find_homepage_title
						.setText(mysetBean.response.data.get(position).english);
			}
			// 字体大小和清除缓存特殊textview
			String titleTemp = mysetBean.response.data.get(position).title;
			// Icon visibility and badge text are reset first, because a recycled view may still
			// hold a previous row's value.
			vh.iv_item_my_setting.setVisibility(View.VISIBLE);
			vh.inviteFriends_badge.setText("");
			if (!StringUtils.isBlank(titleTemp)) {
				if (titleTemp.contains("字体大小")) {
					vh.iv_item_my_setting.setVisibility(View.GONE);
					vh.inviteFriends_badge.setVisibility(View.VISIBLE);
					// The saved text size maps "large" and "small" to their strings; any other
					// value, including nothing saved, shows the medium label.
					String textSize = StarGlobal.read(context, "textSize");
					String visibilityNum;
					if ("large".equals(textSize)) {
						visibilityNum = context.getResources().getString(
								R.string.large);
					} else if ("small".equals(textSize)) {
						visibilityNum = context.getResources().getString(
								R.string.small);
					} else {
						visibilityNum = context.getResources().getString(
								R.string.Medium);
					}
					vh.inviteFriends_badge.setText(visibilityNum);
				} else if (titleTemp.contains("清除缓存")) {	
					vh.iv_item_my_setting.setVisibility(View.GONE);
					vh.inviteFriends_badge.setVisibility(View.VISIBLE);
					vh.inviteFriends_badge.setText(fileSize);
				}
			}
			// 小红点
			if (StarGlobal.badgeDataInfoStar != null) {
				// This block runs only when the global badge data is set, yet it reads counts from
				// the badgeDataInfo given to the adapter; a title matching several kinds rebinds
				// the same badge TextView for each match.
				String title = mysetBean.response.data.get(position).title;
				if (!StringUtils.isBlank(title)) {
					if (title.contains("好友")) {
						inviteFriendsBadge = vh.inviteFriends_badge;
						inviteFriendsBadge.setVisibility(View.VISIBLE);
						if (inviteFriends == null) {
							inviteFriends = new BadgeView(context,
									inviteFriendsBadge);
						}
						// Any count other than the string "0" shows the badge with that text; "0"
						// hides both the TextView and the badge.
						if (!"0".equals(badgeDataInfo.inviteFriendsBadgeNum)) {
							inviteFriends
									.setText(badgeDataInfo.inviteFriendsBadgeNum);
							inviteFriends.show();
						} else {
							inviteFriendsBadge.setVisibility(View.GONE);
							inviteFriends.hide();
						}

					}
					if (title.contains("使用说明")) {
						// The instructions, agreement and about-us rows follow the same
						// show-or-hide rule, each with its own count and BadgeView.
						setUseBadge = vh.inviteFriends_badge;
						setUseBadge.setVisibility(View.VISIBLE);

						if (setUsebadge == null) {
							setUsebadge = new BadgeView(context, setUseBadge);
						}
						if (!"0".equals(badgeDataInfo.setUseBadgeNum)) {
							setUsebadge
									.setText(badgeDataInfo.setUseBadgeNum);
							setUsebadge.show();
						} else {
							setUseBadge.setVisibility(View.GONE);
							setUsebadge.hide();
						}
					}
					if(title.contains("用户协议"))
					{
						setAgreementBadge = vh.inviteFriends_badge;
						setAgreementBadge.setVisibility(View.VISIBLE);

						if (setAgreementbadge == null) {
							setAgreementbadge = new BadgeView(context, setAgreementBadge);
						}
						if (!"0".equals(badgeDataInfo.setAgreementBadgeNum)) {
							setAgreementbadge
									.setText(badgeDataInfo.setAgreementBadgeNum);
							setAgreementbadge.show();
						} else {
							setAgreementBadge.setVisibility(View.GONE);
							setAgreementbadge.hide();
						}
					}
					if(title.contains("关于我们"))
					{
						setAboutUsBadge = vh.inviteFriends_badge;
						setAboutUsBadge.setVisibility(View.VISIBLE);

						if (setAboutUsbadge == null) {
							setAboutUsbadge = new BadgeView(context, setAboutUsBadge);
						}
						if (!"0".equals(badgeDataInfo.setAboutBadgeNum)) {
							setAboutUsbadge
									.setText(badgeDataInfo.setAboutBadgeNum);
							setAboutUsbadge.show();
						} else {
							setAboutUsBadge.setVisibility(View.GONE);
							setAboutUsbadge.hide();
						}
					}
				}
			}
		} else {
			// Same steps as the type 0 branch, applied to the multiple-layout holder.
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.item_my_setting_multiple, null);
				vh1 = new ViewHolderMul();
				vh1.iv_item_my_setting = (ImageView) convertView
						.findViewById(R.id.iv_item_my_setting);
				vh1.find_homepage_title = (TextView) convertView
						.findViewById(R.id.find_homepage_title);
				vh1.find_homepage_prompt = (TextView) convertView
						.findViewById(R.id.find_homepage_prompt);
				vh1.inviteFriends_badge = (TextView) convertView
						.findViewById(R.id.inviteFriends_badge);
				convertView.setTag(vh1);
			} else {
				vh1 = (ViewHolderMul) convertView.getTag();
			}

			if (StarGlobal.isZh) {
				vh1.find_homepage_title
						.setText(mysetBean.response.data.get(position).title);
			} else {
				vh1.find_homepage_title
						.setText(mysetBean.response.data.get(position).english);
			}
			// 字体大小和清除缓存特殊字段
			String titleTemp = mysetBean.response.data.get(position).title;
			vh1.iv_item_my_setting.setVisibility(View.VISIBLE);
			vh1.inviteFriends_badge.setText("");
			if (!StringUtils.isBlank(titleTemp)) {
				if (titleTemp.contains("字体大小")) {
					vh1.iv_item_my_setting.setVisibility(View.GONE);
					vh1.inviteFriends_badge.setVisibility(View.VISIBLE);
					String textSize = StarGlobal.read(context, "textSize");
					String visibilityNum;
					if ("large".equals(textSize)) {
						visibilityNum = context.getResources().getString(
								R.string.large);
					} else if ("small".equals(textSize)) {
						visibilityNum = context.getResources().getString(
								R.string.small);
					} else {
						visibilityNum = context.getResources().getString(
								R.string.Medium);
					}
					vh1.inviteFriends_badge.setText(visibilityNum);
				} else if (titleTemp.contains("清除缓存")) {
					vh1.iv_item_my_setting.setVisibility(View.GONE);
					vh1.inviteFriends_badge.setVisibility(View.VISIBLE);
					vh1.inviteFriends_badge.setText(fileSize);
				}
			}
			// 小红点
			if (StarGlobal.badgeDataInfoStar != null) {
				// Badge handling repeats the first branch, with the same badge fields shared
				// between both layouts.
				String title = mysetBean.response.data.get(position).title;
				if (!StringUtils.isBlank(title)) {
					if (title.contains("好友")) {
						inviteFriendsBadge = vh1.inviteFriends_badge;
						inviteFriendsBadge.setVisibility(View.VISIBLE);

						if (inviteFriends == null) {
							inviteFriends = new BadgeView(context,
									inviteFriendsBadge);
						}
						if (!"0".equals(badgeDataInfo.inviteFriendsBadgeNum)) {
							inviteFriends
									.setText(badgeDataInfo.inviteFriendsBadgeNum);
							inviteFriends.show();
						} else {
							inviteFriendsBadge.setVisibility(View.GONE);
							inviteFriends.hide();
						}

					}
					if (title.contains("使用说明")) {
						setUseBadge = vh1.inviteFriends_badge;
						setUseBadge.setVisibility(View.VISIBLE);

						if (setUsebadge == null) {
							setUsebadge = new BadgeView(context, setUseBadge);
						}
						if (!"0".equals(badgeDataInfo.setUseBadgeNum)) {
							setUsebadge
									.setText(badgeDataInfo.setUseBadgeNum);
							setUsebadge.show();
						} else {
							setUseBadge.setVisibility(View.GONE);
							setUsebadge.hide();
						}
					}
					if(title.contains("用户协议"))
					{
						setAgreementBadge = vh1.inviteFriends_badge;
						setAgreementBadge.setVisibility(View.VISIBLE);

						if (setAgreementbadge == null) {
							setAgreementbadge = new BadgeView(context, setAgreementBadge);
						}
						if (!"0".equals(badgeDataInfo.setAgreementBadgeNum)) {
							setAgreementbadge
									.setText(badgeDataInfo.setAgreementBadgeNum);
							setAgreementbadge.show();
						} else {
							setAgreementBadge.setVisibility(View.GONE);
							setAgreementbadge.hide();
						}
					}
					if(title.contains("关于我们"))
					{
						setAboutUsBadge = vh1.inviteFriends_badge;
						setAboutUsBadge.setVisibility(View.VISIBLE);

						if (setAboutUsbadge == null) {
							setAboutUsbadge = new BadgeView(context, setAboutUsBadge);
						}
						if (!"0".equals(badgeDataInfo.setAboutBadgeNum)) {
							setAboutUsbadge
									.setText(badgeDataInfo.setAboutBadgeNum);
							setAboutUsbadge.show();
						} else {
							setAboutUsBadge.setVisibility(View.GONE);
							setAboutUsbadge.hide();
						}
					}
				}
			}

		}
		return convertView;
	}

	/**
	 * A row gets type 1 only when its groups value is non-blank and equal to the previous row's;
	 * for example, groups "a", "a", "b" give types 0, 1, 0, so the first row of each run and every
	 * ungrouped row get type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		String groups = mysetBean.response.data.get(position).groups;
		int type = 0;
		if (!StringUtils.isBlank(groups)) {
			if (position > 0) {
				String groupsTemp = mysetBean.response.data.get(position - 1).groups;

				// groupsTemp may be null, in which case equals is false and the row stays type 0.
				if (groups.equals(groupsTemp)) {
					type = 1;
				}
			}
		}
		return type;
	}

	/**
	 * Matches the two types, 0 and 1, returned above.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Holds the views of a single-layout row, stored in the row's tag for reuse.
	 */
	class ViewHolderSingle {
		ImageView iv_item_my_setting;
		TextView find_homepage_title;
		TextView find_homepage_intro;
		TextView find_homepage_prompt;
		TextView inviteFriends_badge;

	}

	/**
	 * The same view set for the multiple layout, kept as a separate class so the tag cast in each
	 * branch matches its layout.
	 */
	class ViewHolderMul {
		ImageView iv_item_my_setting;
		TextView find_homepage_title;
		TextView find_homepage_intro;
		TextView find_homepage_prompt;
		TextView inviteFriends_badge;
	}
}
