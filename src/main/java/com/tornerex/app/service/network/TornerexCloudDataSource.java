package com.tornerex.app.service.network;

import com.tornerex.lib.framework.exception.TornerexDataParseException;
import com.tornerex.lib.framework.exception.TornerexNetworkException;
import com.tornerex.lib.service.network.request.DefaultNetworkRequest;
import com.tornerex.lib.service.network.request.NetworkRequest;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.cloud.AbstractCloudDataSource;

/**
 * Extension of {@link AbstractCloudDataSource}.
 * Responsible to parse content string into {@link TornerexJsonResponse}.
 * Subclass should implements {@link #parseContent(String)} to obtain specific data content.
 */
public abstract class TornerexCloudDataSource<T> extends AbstractCloudDataSource<T> {

    /** Applications could use this parser by global configuration. */
    protected NetworkResponseParser networkResponseParser = new DefaultTornerexNetworkParser();

    @Override
    protected T parseData(String content) {
        TornerexJsonResponse response = networkResponseParser.parseContent(content);
        int code = response.getCode();
        // Any non-zero "ok" code is a server error. Its msg and code become a
        // TornerexNetworkException, which TornerexErrorBundle passes to observers.
        if (code != 0) {
            throw new TornerexNetworkException(response.getMsg(), code);
        }
        String strData = response.getContent();
        // A parse error is raised only when msg is absent and either content is missing or parsing
        // failed. If a message is present, even an empty one, null content still goes to parseContent.
        if(response.getMsg() == null && (strData == null
                || response.getException() != null)) {
            throw new TornerexDataParseException();
        }
        return parseContent(strData);
    }

    /** Parse content string into entity instance. This method would be invoked when return code is ok */
    abstract protected T parseContent(String content);

    /** Get network requests's api url */
    abstract protected String getApiUrl();

    @Override
    protected NetworkRequest buildRequest(){
        // params is inherited state. wrapperRequestParameters lets subclasses add fields before
        // the request is built.
        return new DefaultNetworkRequest(getApiUrl(), wrapperRequestParameters(params));
    }

    /**
     * Wrapper for request parameters. Applications could add additional params into request by override this method.
     *
     * @param requestParameter  Parameters
     * @return  parameters after wrapping
     */
    protected RequestParameter wrapperRequestParameters(RequestParameter requestParameter) {
        return requestParameter;
    }


    public void setNetworkResponseParser(NetworkResponseParser networkResponseParser) {
        this.networkResponseParser = networkResponseParser;
    }
}
