/*
 * A contact picker for inserting an @-mention. A header row offers the typed text itself as the
 * mention. A footer offers a global search when filtering finds no contacts. Every path ends in
 * ok, which returns "@name" in the "at" extra on the launching intent.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dallarel.app.module.profile.viewholder.InputAtGlobalSearchHolder;
import com.dallarel.app.module.profile.viewholder.InputAtHintHolder;
import com.dallarel.data.SimpleUser;
import com.tornerex.lib.util.text.StringUtil;

/**
 * Simple use of InputAtPresenter
 * @see InputAtPresenter
 */
public class InputAtActivity extends ContactsActivity {

    protected InputAtHintHolder mHintHolder;
    protected InputAtGlobalSearchHolder mGlobalSearchHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The hint header starts hidden and appears only once text is typed; clicking it confirms
        // the raw keyword as the name.
        mHintHolder = InputAtHintHolder.GENERATOR.generate(getLayoutInflater(), mListView);
        mHintHolder.hide();
        mHintHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputAtActivity.this.ok(mSearchBar.getSearchKeyword());
			}
		});
        mListView.addHeaderView(mHintHolder.getView());
        // The global search footer starts hidden and is shown by onFiltered when nothing matches.
        mGlobalSearchHolder = InputAtGlobalSearchHolder.GENERATOR.generate(getLayoutInflater(), mListView);
        mGlobalSearchHolder.hide();
        mGlobalSearchHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                invokeGlobalSearch();
            }
        });
        mListView.addFooterView(mGlobalSearchHolder.getView());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Clearing the text hides the hint. Otherwise the hint previews the mention, e.g. typing
        // "ann" shows "@ann".
        if (TextUtils.isEmpty(s)) {
            mHintHolder.hide();
        } else {
            mHintHolder.show();
            mHintHolder.setConfirmText("@" + s);
        }
    }

    @Override
    protected InputAtPresenter createPresenter() {
        return new InputAtPresenter(getIntent());
    }

    @Override
    protected void onFiltered(CharSequence constraint, int resultCount) {
        super.onFiltered(constraint, resultCount);
        // The footer appears only when the filter returns zero contacts, and it names the searched
        // text.
        if (resultCount == 0) {
            mGlobalSearchHolder.show();
            mGlobalSearchHolder.setText("全局搜索 " + constraint);
        } else {
            mGlobalSearchHolder.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful global search result is handled; its "at" value goes through ok, which
        // adds the "@" prefix.
        if (requestCode == 1420
                && resultCode == RESULT_OK) {
            final String name = data.getStringExtra("at");
            ok(name);
        }
    }
    private void invokeGlobalSearch() {
        String key;
        key = mSearchBar.getSearchKeyword();
        // An empty keyword starts no search.
        if (StringUtil.isEmpty(key)) {
            return;
        }
        Intent intent = new Intent(this,SearchAtActivity.class);
        intent.putExtra("searchKey", key.trim());
        startActivityForResult(intent, 1420);
    }

    @Override
    public void ok(SimpleUser user) {
        // A null user is ignored and the activity stays open.
        if (user != null) {
            ok(user.getName());
        }
    }

    private void ok(String nickname) {
        hideKeyboard();
        // The launching intent is reused as the result, so its original extras are returned with
        // "type" and "at".
        Intent intent = getIntent();
        intent.putExtra("type", "ok");
        intent.putExtra("at", "@" + nickname); //如果之后名字带空格，解析出问题了
        setResult(RESULT_OK, intent);
        finish();
    }
}
