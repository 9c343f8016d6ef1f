/*
 * Carries one public id string from the favourite response.
 */
package com.dallarel.app.response;

/**
 * 收藏返回的
 *
 */
public class FavArticleResponse {
	public String id;
}
