/*
 * Pages through one category of user messages. The category is fixed by the constructor's type,
 * for example TYPE_MSG. buildParameter sends the current page token, the page length and the type.
 * The repository from buildRepository fetches through MyMessageDataSource and, on each reply,
 * stores the response and takes its start value as the next token. backToTop resets the token so
 * that the next load begins at the first page. hasMore reads the stored response.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.response.GetUserMessageResponse;
import com.dallarel.data.message.Message;
import com.tornerex.lib.framework.mvp.model.TornerexCommonModel;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.AbstractRepository;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import java.util.Arrays;
import java.util.List;

public class MyMessageModel extends TornerexCommonModel<List<Message>> {
	
	/**
	 * These keys name the entries that MyMessageDataSource reads back out of the parameters.
	 */
	public static final String NEXT_PAGE_TOKEN = "next_page_token";
	public static final String NETWORK_PAGE_LENGTH = "network_page_length";
	public static final String MSG_TYPE = "msg_type";

	public static final String TYPE_MSG = "msg";
	public static final String TYPE_NOTIFICATION = "msg_notifi";
	public static final String TYPE_THUMBUP = "msg_like";
	
	

	/**
	 * Null until backToTop sets it to "0" or a reply supplies the next start value.
	 */
	private String nextPageToken;
	private int networkPageLength = 20;
	private String type = "";
	
	public MyMessageModel(String type){
		this.type = type;
	}
	
	@Override
    protected RequestParameter buildParameter () {
		final TornerexRequestParameter parameter = new TornerexRequestParameter();
        parameter.put(NEXT_PAGE_TOKEN, nextPageToken);
        parameter.put(NETWORK_PAGE_LENGTH, String.valueOf(networkPageLength));
        parameter.put(MSG_TYPE, type);
        return parameter;
    }

    @Override
    protected Repository<List<Message>> buildRepository () {
        return new AbstractRepository<List<Message>, GetUserMessageResponse>(new MyMessageDataSource()) {
            @Override
            protected List<Message> convert (GetUserMessageResponse response) {
            	// The reply is kept for hasMore, and its start value becomes the token for the
            	// next page.
            	mResponse = response;
                nextPageToken = response.getStart();
                return Arrays.asList(response.getList());
            }
        };
    }
    
    /**
     * Returns this model so that the caller can chain a load straight after the reset.
     */
    public MyMessageModel backToTop(){
    	nextPageToken="0";
    	return this;
    }
    
    public boolean hasMore(){
    	// False until a response says more follow: a load-more fired while the first page is
    	// still on its way would fetch that page a second time.
    	return mResponse != null && mResponse.isHasMore();
    }
    
    private GetUserMessageResponse mResponse;
}
