/*
 * Turns a reply string into a ReqReply by finding the "OK":, "obj": and "msg": markers as plain
 * text instead of parsing JSON. Each value runs from its marker to just before the next marker in
 * position order; the last value runs to just before the final character. Parse failures set the
 * JSON error code, and input without the OK marker yields an empty ReqReply. A Gson deserializer
 * for the same three keys is nested here.
 */
package com.tornerex.lib.service.network.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.service.network.http.config.ResultCode;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.debug.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultReplyParser implements IReplyParser, Comparator<Integer>{
    public static final String DATA = "obj";
    public static final String DATA_RESULT= "\"obj\":";
    public static final String REPLY_RESULT = "\"OK\":";


    public static final String RETURN_NO_OBJ = "return_ok_but_no_obj";

    public static final String MSG_RESULT= "\"msg\":";




    /**
     * Despite its name, this delegates to the hand parser; Gson is not used on this path.
     */
    protected ReqReply parserByGson(String json) {
        return parserByHand(json);
    }


    /**
     * curIndex must be in allIndex. Slot 2 holds the last of the three sorted markers, so its
     * value stops before the final character; any other value stops one before the next marker,
     * which drops the separating comma.
     */
    protected int getEndIndex(int curIndex, List<Integer> allIndex, String json)  {
        int index = allIndex.indexOf(curIndex);
        if ( index == 2) {
            return json.length() - 1;
        } else {
            return allIndex.get(index + 1) - 1;
        }
    }

    @Override
    public ReqReply parser(final String json) {

        return parserByGson(json);
    }

    /**
     * Example: {"OK":0,"obj":{"a":1},"msg":"hi"} has markers at 1, 8 and 22. The code is
     * substring(6,7) = 0, the content is substring(14,21) = {"a":1}, and the msg is
     * substring(29,31) = hi.
     */
    protected ReqReply parserByHand(final String json) {
        ReqReply reply = new ReqReply();
        String innerJson = json;
        Logger.log(Logger.SCOPE.PROXY, "setReply parserByHand" + json);

        // null is treated as an empty string, which has no OK marker and so returns a blank reply.
        if (innerJson == null)   innerJson = "";


        int replayIndex =   innerJson.indexOf(REPLY_RESULT);
        if (replayIndex != -1) {
            int objIndex =   innerJson.indexOf(DATA_RESULT);
            int msgIndex =   innerJson.indexOf(MSG_RESULT);
            // When msg comes after obj, the last msg marker is taken, so a "msg": key nested
            // inside the obj value is passed over.
            if (objIndex != -1 && msgIndex > objIndex)   msgIndex = innerJson.lastIndexOf(MSG_RESULT);
            List<Integer> indexs = new ArrayList<Integer>();
            indexs.add(replayIndex);
            indexs.add(objIndex);
            indexs.add(msgIndex);
            // The three marker positions are put in order so that getEndIndex can take the next
            // one as the end of each value.
            Collections.sort(indexs, this);
            try {
                int begin =  replayIndex + REPLY_RESULT.length();
                // parseInt throws NumberFormatException if a space or other text surrounds the
                // number, e.g. "OK": 0.
                reply.setCode(Integer.parseInt(  innerJson.substring(begin, getEndIndex(replayIndex, indexs, innerJson))  ));
                if ( objIndex != -1) {
                    begin = DATA_RESULT.length()  +  objIndex  ;
                    reply.setContent( innerJson.substring(begin, getEndIndex(objIndex,indexs, innerJson   ) ) );
                }
                if ( msgIndex != -1) {
                    // The +1 here and the -1 on the end strip the quotes around a string msg, so
                    // msg is expected to be a quoted string.
                    begin = MSG_RESULT.length() + msgIndex + 1 ;
                    reply.setMsg( innerJson.substring(begin, getEndIndex(msgIndex, indexs, innerJson ) - 1 ) );
                }
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Logger.log(Logger.SCOPE.PROXY, "IndexOutOfBoundsException json string:" + json);
                reply.setCode(ResultCode.REQUEST_CODE_ERR_JSON);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.log(Logger.SCOPE.PROXY, "NumberFormatException json string:" + json);
                reply.setCode(ResultCode.REQUEST_CODE_ERR_JSON);

            }
            indexs.clear();
            Logger.log(Logger.SCOPE.PROXY, "setReply parserByHand end");

        }

        return reply;
    }

    @Override
    public int compare(Integer paramT1, Integer paramT2) {
        return paramT1 < paramT2 ? -1 :paramT1 < paramT2 ? 1 : 0;
    }

    /**
     * Gson deserializer that reads OK as an int and obj and msg as raw JSON text; toString keeps
     * quotes, so msg "hi" is stored with its quotes. A missing OK key throws NullPointerException,
     * and a non-object element throws ClassCastException.
     */
    public static class TornerexGsonAnswer implements JsonDeserializer<TornerexGsonAnswer> {
        private static final String KEY_OK = "OK";
        private static final String KEY_OBJ = "obj";
        private static final String KEY_MSG = "msg";

        public int OK;
        public String obj;
        public String msg;

        @Override
        public TornerexGsonAnswer deserialize(JsonElement jsonElement,
                                           Type type, JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            JsonObject jsonObj = (JsonObject) jsonElement;
            TornerexGsonAnswer answer = new TornerexGsonAnswer();
            answer.OK = jsonObj.get(KEY_OK).getAsInt();
            Logger.log(Logger.SCOPE.PROXY, "setReply 1");
            JsonElement elem = jsonObj.get(KEY_OBJ);
            if(elem != null)   answer.obj = elem.toString();
            Logger.log(Logger.SCOPE.PROXY, "setReply 2");
            elem = jsonObj.get(KEY_MSG);
            if(elem != null)   answer.msg = elem.toString();
            Logger.log(Logger.SCOPE.PROXY, "setReply 3");



            return answer;
        }
    }

}
