/*
 * Display callbacks for YMemberInfo data, an error and a loading indicator.
 */
package unnamed;

import com.veldatra.member.entity.YMemberInfo;

public interface YMemberView
{

	void showLoading();

	void showYMemberInfo(YMemberInfo data);

	void hideLoading();

    void showError(String msg);
}
