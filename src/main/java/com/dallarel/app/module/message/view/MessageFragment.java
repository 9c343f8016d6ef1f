/*
 * Messages tab of the message center, built on MessageBaseFragment with MessageFragmentPresenter
 * as its presenter. onListCreated adds two header rows above the list. Only the mail row is kept
 * in a field, because its label carries an unread count that showMailNewsNumber can change at any
 * time. The count lives in mailNewsNumber, so a value pushed before the header exists is still
 * used when the header is built. The first load starts as soon as the view is initialized.
 */
package com.dallarel.app.module.message.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallarel.app.module.message.presenter.MessageFragmentPresenter;
import com.dallarel.widget.List.TornerexListView;

/**
 * Messages tab of the message center. Above the messages it links to private mail (with its
 * unread count) and to the comments the user has sent. A long press deletes a message.
 */
public class MessageFragment extends MessageBaseFragment<MessageFragmentPresenter> {

    /**
     * Null until onListCreated runs, so showMailNewsNumber checks it before setting text.
     */
    private TextView mailEntry;
    private int mailNewsNumber = 0;

    @Override
    protected MessageFragmentPresenter createPresenter() {
        return new MessageFragmentPresenter();
    }

    @Override
    protected void onListCreated(TornerexListView listView) {
        mailEntry = addHeaderEntry(listView, mailText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PriMailListActivity.class));
            }
        });
        // This row's label never changes, so its view is not kept.
        addHeaderEntry(listView, "我发出的评论", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SentCmtActivity.class));
            }
        });
    }

    @Override
    protected void onViewInitialized(Callback callback) {
        callback.onRefresh();
    }

    @Override
    protected boolean isLongClickDeleteEnable() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return "没有消息";
    }

    /**
     * The unread private-mail count, shown on the mail entry.
     */
    public void showMailNewsNumber(int num) {
        mailNewsNumber = num;
        if (mailEntry != null) {
            mailEntry.setText(mailText());
        }
    }

    private String mailText() {
        // A count of 3 gives "私信 (3)", while zero or a negative count gives the bare label.
        return mailNewsNumber > 0 ? "私信 (" + mailNewsNumber + ")" : "私信";
    }
}
