/*
 * Holds a displayable message whose words and subwords are HTML strings turned into styled text on
 * demand, along with pictures, menus and buttons. Each getter parses its HTML once with
 * Html.fromHtml and a shared TornerexTagHandler. It then runs the result through EmojiUtil at the
 * given scale and caches both stages, so later calls return the cached text.
 */
package com.dallarel.data.message;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

import com.dallarel.util.EmojiUtil;
import com.dallarel.widget.span.TornerexTagHandler;

public class Message {
    public long id;
    public String time;
    public String words;
    private Spanned spannedWords;
    private Spannable spannableWords;
    public MsgPicShow icon;
    public MsgMenuItem[] menus;
    public MsgButton[] buttons;
    public String subwords;
    private Spanned spannedSubwords;
    private Spannable spannableSubwords;
    public MsgPicShow picShow;
    public MsgPicShow picShowGrids[];
    private TornerexTagHandler tornerexTagHandler;
    
    /**
     * The emojiScale matters only on the first successful call; after that the cached emoji text
     * is returned whatever scale is passed.
     */
    public Spanned getWords(float emojiScale) {
        if (tornerexTagHandler == null) {
            tornerexTagHandler = new TornerexTagHandler();
        }
        
        if (spannedWords == null) {
            // The empty span tag is prepended to the HTML; a null words concatenates to the
            // literal text "null" after it.
            spannedWords = Html.fromHtml("<span/>"+words, null, tornerexTagHandler);
        }
        
        if (spannableWords == null) {
            try {
                spannableWords = EmojiUtil.getEmojiString((Spannable) spannedWords, emojiScale);
                return spannableWords;
            } catch (Exception e) {
                return spannedWords;
            }
        } else {
            return spannableWords;
        }
    }
    
    /**
     * Same steps as getWords, applied to subwords, with its own two caches but the same tag
     * handler.
     */
    public Spanned getSubwords(float emojiScale) {
        if (tornerexTagHandler == null) {
            tornerexTagHandler = new TornerexTagHandler();
        }
        
        if (spannedSubwords == null) {
            spannedSubwords = Html.fromHtml("<span/>"+subwords, null, tornerexTagHandler);
        }
        
        if (spannableSubwords == null) {
            try {
                spannableSubwords = EmojiUtil.getEmojiString((Spannable) spannedSubwords, emojiScale);
                return spannableSubwords;
            } catch (Exception e) {
                return spannedSubwords;
            }
        } else {
            return spannableSubwords;
        }
    }
}
