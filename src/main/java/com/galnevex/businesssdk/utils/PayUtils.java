/*
 * Classifies an album's charge model from three flags, isPaid, isFree and isVip, plus a boughtType
 * code. It also offers null-safe checks that forward to Album. Each three-flag predicate tests one
 * exact flag combination, so at most one of isBoughtAlbum, isVipOrBoughtAlbum, the three-flag
 * isFreeAlbum and the three-flag isVipAlbum is true for any given flags.
 */
package com.galnevex.businesssdk.utils;

import com.galnevex.businesssdk.network.bean.album.Album;

/**
 * 和收费相关的工具类
 */
public class PayUtils {

	public static final int PAID_TYPE_FREE = 0;
	public static final int PAID_TYPE_BOUGHT_ALL_ALBUM = 1;
	public static final int PAID_TYPE_VIP = 2;
	public static final int PAID_TYPE_VIP_FREE = 3;

	// boughtType
	public static final int BOUGHT_TYPE_SINGLE_TRACK = 1;
	public static final int BOUGHT_TYPE_ALL_ALBUM = 2;

	/**
	 * 是否单集付费
	 */
	public static boolean isBoughtSingleTrack(boolean isPaid, boolean isFree, boolean isVip, int boughtType) {
		// True only for paid, non-free, non-VIP content whose boughtType is 1.
		return isBoughtAlbum(isPaid, isFree, isVip) && boughtType == BOUGHT_TYPE_SINGLE_TRACK;
	}

	/**
	 * 全集
	 */
	public static boolean isBoughtAllAlbum(boolean isPaid, boolean isFree, boolean isVip, int boughtType) {
		return isBoughtAlbum(isPaid, isFree, isVip) && boughtType == BOUGHT_TYPE_ALL_ALBUM;
	}

	/**
	 * A null album counts as not free, and isVipAlbum below likewise treats null as not VIP.
	 */
	public static boolean isFreeAlbum(Album album) {
		if (album != null) {
			return album.isFreeAlbum();
		}

		return false;
	}

	public static boolean isVipAlbum(Album album) {
		if (album != null) {
			return album.isVipAlbum();
		}

		return false;
	}

	/**
	 * 判断是否是单集付费或者全集付费
	 */
	public static boolean isBoughtAlbum(boolean isPaid, boolean isFree, boolean isVip) {
		return isPaid && !isFree && !isVip;
	}

	/**
	 * 会员且是付费单集或者是全集
	 */
	public static boolean isVipOrBoughtAlbum(boolean isPaid, boolean isFree, boolean isVip) {
		// Requires isPaid and isFree both true, with isVip false.
		return isPaid && isFree && !isVip;
	}


	/**
	 * All three flags must be false.
	 */
	public static boolean isFreeAlbum(boolean isPaid, boolean isFree, boolean isVip) {
		return !isPaid && !isFree && !isVip;
	}

	/**
	 * 是vip
	 */
	public static boolean isVipAlbum(boolean isPaid, boolean isFree, boolean isVip) {
		return isPaid && !isFree && isVip;
	}

}
