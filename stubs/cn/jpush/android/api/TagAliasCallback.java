/*
 * Stands in for JPush's TagAliasCallback (cn.jpush.android.api). A plain stand-in written for this
 * app: the answer to JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
