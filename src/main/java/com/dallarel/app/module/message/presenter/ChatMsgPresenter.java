package com.dallarel.app.module.message.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.MotionEvent;

import com.dallarel.activity.R;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyMailsModel;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.message.ChatMsgDatabase;
import com.dallarel.app.module.message.MsgPack;
import com.dallarel.app.module.message.view.ChatMsgActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

import java.util.List;

public class ChatMsgPresenter extends MvpBasePresenter<ChatMsgActivity> implements IDataReceiver, ChatMsgActivity.Callback {
    public static final int STATE_KEYBOARD = 1;
    public static final int STATE_EMOJI = 2;


    private static int sendMsgNum = 0;
    private static final int maxLen = 500;
    private long toUserID;
    private int state = STATE_KEYBOARD;  // one of keyboard / emoji view


    private String toAvatarURL = "";
    private String toUsername;
    private MyMailsModel model;
    private ChatMsgDatabase db;
    private EmojiModel emojiModel;

    @Override
    public void onHandleData(AbstractProxyId id) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            int cmd = id.getCmd();

            switch (cmd) {
                case ReqCommand.REQ_GET_MY_MAILS:
                    v.updateLoadingStatus(false);
                    if (model.getSrcData().size() == 0)
                        toAvatarURL = "";
                    else
                        toAvatarURL = PicUrlUtil.getAvatarBig(model.getSrcData().get(0).getWithUser().picdomain, model.getSrcData().get(0).getWithUser().avatar);
                    v.setDataPage(model.getUIData());
                    if (model.getUIData().size() > 0) {
                        v.setChatListSelection();
                    }
                    db.putData(toUserID, model.getUIData());
                    if (model.hasMoreData() == false)
                        v.removeListHeaderView();
                    v.setChatListVisibility(true);

                    break;
                case ReqCommand.REQ_MORE_MY_MAILS:
                    v.setDataPage(model.getUIData());
                    v.updateLoadingStatus(false);
                    if (model.hasMoreData() == false)
                        v.removeListHeaderView();
                    break;
                case ReqCommand.REQ_DEL_MY_MAILS:
                    v.dismissDeleteDialog();
                    v.setDataPage(model.getUIData());
                    break;
                case ReqCommand.REQ_SEND_MY_MAILS:
                    v.setDataPage(model.getUIData());
                    if (model.getUIData().size() > 0) {
                        v.setChatListSelection();
                    }
                    break;

            }
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            int cmd = id.getCmd();

            switch (cmd) {
                case ReqCommand.REQ_GET_MY_MAILS:
                    v.updateLoadingStatus(false);
                    v.removeListHeaderView();
                    v.setChatListVisibility(true);
                    v.setChatListSelection();
                    break;
                case ReqCommand.REQ_MORE_MY_MAILS:
                    v.updateLoadingStatus(false);
                    break;
                case ReqCommand.REQ_DEL_MY_MAILS:
                    v.dismissDeleteDialog();
                    break;
                case ReqCommand.REQ_SEND_MY_MAILS:
                    v.setDataPage(model.getUIData());
                    break;
            }
            v.handleCommonError(cmd, errCode, errMsg);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {

    }

    @Override
    public void onViewInit() {
        ChatMsgActivity v =  this.getView();
        if (v != null) {
            toUserID = v.getIntent().getLongExtra("userid", -1);
            if (toUserID == -1) {
                v.setResult(Activity.RESULT_CANCELED, null);
                v.finish();
            } else {
                //get username
                toUsername = v.getIntent().getStringExtra("username");
                if (toUsername != null)
                    v.setTitle(toUsername);

                //database
                db = new ChatMsgDatabase(v);

                //init model
                RequestHandler reqHandler = new RequestHandler(this);
                model = new MyMailsModel(v, toUserID, reqHandler, 20);

                //init emoji
                emojiModel = new EmojiModel(v.getEditor());
                v.setEmojiAdapter(emojiModel, emojiModel.getPageNumber());

                //read database
                {
                    ChatMsgDatabase db = new ChatMsgDatabase(v);
                    List<MsgPack> data = db.getData(toUserID);

                    if (data.size() != 0) {
                        model.setUIData(data);
                        v.setDataPage(data);
                        v.setChatListVisibility(true);
                        v.setChatListSelection();
                    }
                }

                toAvatarURL = "";
                model.refresh();
                //setup UI control;

                v.setEditorUnfocus();
            }
        }
    }

    @Override
    public void onViewResume() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.registerBroadacastReceiver();
        }
    }

    @Override
    public void onViewPause() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.unregisterBroadacastReceiver();
        }
    }

    @Override
    public void onViewDestroy() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.dismissDialog();

            if (db != null)
                db.closeDatabase();
        }
    }

    @Override
    public void onBackButtonClicked() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            Intent i = new Intent();
            if (model.getUIData() != null) {
                if (model.getUIData().size() == 0) {
                    i.putExtra("userId", -1);
                    i.putExtra("str", "");
                } else {
                    i.putExtra("userId", toUserID);
                    i.putExtra("str", model.getUIData().get(model.getUIData().size() - 1).content.toString());
                }
            } else {
                i.putExtra("userId", -1);
                i.putExtra("str", "");
            }

            v.setKeyboardVisibility(false);
            v.setResult(Activity.RESULT_OK, i);
            v.finish();
        }
    }

    @Override
    public void onSendButtonClicked() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            String msgStr = emojiModel.removeEmojiBrackets(v.getEditorText());
            onSend(msgStr, 0);
            v.clearEditorText();
        }
    }

    @Override
    public void onIvEmojiClicked() {
        if (EmojiModel.isEmojiAvailable() == true) {
            changeState();
        } else {
            tellUserToDownloadEmojiOnce();
        }
    }

    @Override
    public void onListFooterClicked() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.updateLoadingStatus(true);
            model.getMore();
        }
    }

    @Override
    public void onChatListTouch(MotionEvent event) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    v.setKeyboardVisibility(false);
                    v.setEditorUnfocus();
                    state = STATE_KEYBOARD;
                    v.setEmojiVisibility(false);
                    v.changeButtonState(state);
                    break;
            }
        }
    }

    @Override
    public void onEditorTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                ChatMsgActivity v = this.getView();
                if (v != null) {
                    if (this.state == ChatMsgPresenter.STATE_EMOJI) {
                        this.changeState();
                    }
                }
                break;
        }
    }

    @Override
    public void onEmojiDownloadFinish(String url) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.showDownloadSuccess();
        }
    }

    @Override
    public void onEmojiDownloadFail(long currentPos, String url) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.showDownloadFailed();
        }
    }

    @Override
    public void onBroadcastReceived(Intent i) {
        onRecvMsg(i);
    }

    @Override
    public void afterTextChanged(Editable s) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            int len = EmojiUtil.getEmojiStringCount(s.toString());
            if (len > maxLen) {
                int end = EmojiUtil.getEmojiStringEnd(s.toString(), maxLen);
                v.setEditorText(s.subSequence(0,end).toString());
                v.showToast("最多"+ maxLen + "个字符哦。");
            } else {
                v.setEditorFocus();
            }

            v.setSendButtonEnable(len > 0 ? true : false);
        }
    }

    @Override
    public void onDownloadEmojiConfirmButtonClicked() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.showDownloadingEmojiDialog();
        }
    }

    @Override
    public void onAskToResend(int index) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.showResendDialog(index);
        }
    }

    @Override
    public void onMsgOperation(MsgPack p) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.showMsgOperationDialog(p);
        }
    }

    @Override
    public void onMsgResendButtonClicked(int index) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            MsgPack p = model.sendFailedMsg(index);
            if (p != null) {
                onDeleteDataToDb(p.id);
                onSend(p.content.toString(), p.id);
            }
        }
    }

    @Override
    public void onMsgCopyButtonClicked(MsgPack p) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.msgCopy(p);
        }
    }

    @Override
    public void onMsgDeleteButtonClicked(MsgPack p) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            long id = p.id;
            if (id > -1) {
                v.msgDelete(id);
                model.delete(id);
            } else {
                model.delItemById(id);
                onDeleteDataToDb(id);
                v.setDataPage(model.getUIData());
            }
        }
    }

    private void changeState() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            switch (state) {
                case STATE_KEYBOARD:
                    state = STATE_EMOJI;
                    v.setEmojiVisibility(true);
                    v.setKeyboardVisibility(false);
                    v.changeButtonState(state);
                    break;
                case STATE_EMOJI:
                    state = STATE_KEYBOARD;
                    v.setEmojiVisibility(false);
                    v.setKeyboardVisibility(true);
                    v.changeButtonState(state);
                    break;
            }
        }
    }

    private void tellUserToDownloadEmojiOnce() {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            v.showDownloadEmojiDialog();
        }
    }

    private void onRecvMsg(Intent intent) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            long userID = Long.valueOf(intent.getStringExtra("fu"));
            if (userID == toUserID) {
                MsgPack p = new MsgPack(toUserID);
                p.id = Long.valueOf(intent.getStringExtra("id"));
                p.content = EmojiUtil.getEmojiString(
                        intent.getStringExtra("ct"), 14 * DeviceConfig.getDensity());
                p.avatarURL = toAvatarURL;
                p.timeFmt = intent.getStringExtra("ts");
                model.onRecvMsg(p);
                v.setDataPage(model.getUIData());
                v.setChatListSelection();
                onPutDataToDb(p);

                //clear notification
                int count = NotificationDao.getInstance().getNewPM();
                if (count == 1) {
                    NotificationDao.getInstance().putNewPM(0);
                    TornerexNotificationManager.getInstance(v).clearNotify(200);
                } else {
                    NotificationDao.getInstance().putNewPM(count-1);
                }
            }
        }
    }

    private void onSend(String msgStr, long msgId) {
        ChatMsgActivity v = this.getView();
        if (v != null) {
            if (msgStr != null && msgStr.length() != 0) {
                ++sendMsgNum;
                String msg = msgStr;
                if (StringUtil.getStringLength(msg) > 1000) {
                    v.showToast("最长500个汉字，请精简一下吧。");
                } else {
                    if (msgId == 0)
                        msgId = db.getSendMsgBegin() - sendMsgNum;
                    model.sendMsg(msg, msgId);
                    v.setDataPage(model.getUIData());
                    v.setChatListSelection();
                    model.sendMsgReq(toUserID, msg, msgId);
                }
            } else {
                v.showToastError(v.getResources().getString(R.string.err_pri_mail_empty));
            }
        }
    }

    @Override
    public void onPutDataToDb(MsgPack p) {
        db.putData(toUserID, p);
    }

    @Override
    public void onUpdateDataToDb(long id, int isMerger) {
        db.updateDB(id, isMerger);
    }

    @Override
    public void onDeleteDataToDb(long id) {
        db.deleteDBById(id);
    }


}
