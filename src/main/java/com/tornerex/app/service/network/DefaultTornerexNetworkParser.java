package com.tornerex.app.service.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Tornerex response parser use Gson by default
 */
public class DefaultTornerexNetworkParser implements NetworkResponseParser {
    @Override
    public TornerexJsonResponse parseContent(String content) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(TornerexJsonResponse.class, new TornerexResponseDeserializer());
        final Gson gson = gsonBuilder.create();
        TornerexJsonResponse data = null;
        try{
            // Parse failures are not thrown. A fresh response holding the exception is returned,
            // and TornerexCloudDataSource checks getException().
            data = gson.fromJson(content, TornerexJsonResponse.class);
        }catch(Exception e){
            e.printStackTrace();
            data = new TornerexJsonResponse();
            data.setException(e);
        }
        return data;
    }
}
