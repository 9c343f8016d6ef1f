package com.tornerex.lib.service.network.response;

import com.tornerex.lib.framework.exception.TornerexException;

/**
 * Holds the outcome of a request as either a result string or a TornerexException. The
 * single-argument constructors leave the other field null.
 */
public class NetworkStringResponse
{

    private TornerexException tornerexException;

    private String result;

    public NetworkStringResponse()
    {
    }

    public NetworkStringResponse(String result, TornerexException tornerexException)
    {
        this.setResult(result);
        this.setTornerexException(tornerexException);
    }

    public NetworkStringResponse(TornerexException tornerexException)
    {
        this(null, tornerexException);
    }

    public NetworkStringResponse(String result)
    {
        this(result, null);
    }

    public TornerexException getTornerexException()
    {
        return tornerexException;
    }

    public void setTornerexException(TornerexException exception)
    {
        this.tornerexException = exception;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

}
