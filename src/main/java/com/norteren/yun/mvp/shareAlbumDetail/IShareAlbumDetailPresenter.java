package com.norteren.yun.mvp.shareAlbumDetail;

/**
 * Contract for adding a member by phone number and for requesting an album's invite token.
 */
public interface IShareAlbumDetailPresenter {
	void addMember(String shareAlbumId, String phoneNumber);
	void getInviteToken(String albumId);
}
