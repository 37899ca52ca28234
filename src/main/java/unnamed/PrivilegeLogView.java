/*
 * Display callbacks for a privilege log and for an error text.
 */
package unnamed;

import com.veldatra.member.entity.PrivilegeLog;

public interface PrivilegeLogView {
	void showPrivilegeLog(PrivilegeLog data);

	
	void showError(String txt);

}
