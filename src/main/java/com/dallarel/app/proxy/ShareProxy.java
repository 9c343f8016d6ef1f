/*
 * Deprecated share requests for tours, records, a tell-a-friend message, achievements, a custom
 * web link and stickers. Each method pairs a distinct submit action with a "shareSina" value and a
 * "words" text, plus an item id where one applies, and passes the arrays to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

@Deprecated
public class ShareProxy extends TornerexProxy {

    public ShareProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);

    }

    @Deprecated
    public void shareATour(long tourId, String posInSina, String description) {
        // submit=shareTour,tourid,shareSina,words
        String[] reqKeys = new String[] { "submit", "tourid", "shareSina", "words" };
        Object[] reqParms = new Object[] { "shareTour", tourId, posInSina, description };

        putRequestPostBody(reqKeys, reqParms);
    }

    @Deprecated
    public void shareARecord(long recordId, String posInSina, String description) {
        // submit=shareRec,recid,shareSina,words
        String[] reqKeys = new String[] { "submit", "recid", "shareSina", "words" };
        Object[] reqParms = new Object[] { "shareRec", recordId, posInSina, description };

        putRequestPostBody(reqKeys, reqParms);
    }

    @Deprecated
    public void shareTellFriend(String posInSina, String description) {
      // No item id is sent here, only the action, the shareSina value and the text.
      String reqKeys[] = new String[] { "submit", "shareSina", "words"};
      Object reqParms[] = new Object[] { "tellFriend", posInSina, description};
      putRequestPostBody(reqKeys, reqParms);
  }
    
    @Deprecated
    public void shareAchivement(String posInSina, String description) {
        String reqKeys[] = new String[] { "submit", "shareSina", "words" };
        Object reqParms[] = new Object[] { "shareAchv", posInSina, description };
        putRequestPostBody(reqKeys, reqParms);
    }

  /**
   * Only this method normalizes its input. A null or empty description falls back to the link, and
   * imgUrl, the link and the description become "" when null, while posInSina is sent as given.
   * With description "" and link "x", words is "x"; with both null, words is "".
   */
  @Deprecated
    public void shareWebviewLink(String imgUrl, String webViewLink, String posInSina,
            String description) {
        if (description == null || description.length() == 0) {
            description = webViewLink;
        }
        
        String reqKeys[] = new String[] { "submit", "imgurl", "txt", "shareSina", "words"};
        Object reqParms[] = new Object[] { "shareCustomized", imgUrl == null ? "" : imgUrl,
                webViewLink == null ? "" : webViewLink, posInSina,
                description == null ? "" : description };
        putRequestPostBody(reqKeys, reqParms);
    }

    @Deprecated
    public void shareSticker(long stickerId, String posInSina, String description) {
        // The sticker id uses the key "sticker_id", unlike "tourid" and "recid" in the tour and
        // record methods.
        String reqKeys[] = new String[] { "submit", "sticker_id", "shareSina", "words" };
        Object reqParms[] = new Object[] { "shareSticker", stickerId, posInSina, description };
        putRequestPostBody(reqKeys, reqParms);
    }

}
