/*
 * Adds no fields: the save-profile reply exposes only the inherited BaseMemberResponse fields.
 */
package com.mw.cw.member.model.addinfo;

import com.mw.cw.member.model.base.BaseMemberResponse;

public class AddInfoResponse extends BaseMemberResponse {
}
