/*
 * Display callbacks for member info, an error and a loading indicator.
 */
package unnamed;

import com.veldatra.member.entity.MemberInfo;

public interface MemberInfoView {
	void showMemberInfo(MemberInfo memberAcc);
	
	void showError(String txt);

	void showLoading();

	void hideLoading();
}
