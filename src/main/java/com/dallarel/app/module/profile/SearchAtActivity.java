/*
 * Reuses the user search screen as a picker: rows hide the follow button, and tapping a row
 * returns that user's name. Back returns a cancelled result.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.module.search.SearchUserListActivity;
import com.dallarel.app.module.search.viewholder.ViewHolderUser;
import com.dallarel.data.SimpleUser;

public class SearchAtActivity extends SearchUserListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the name into the launching intent as "at" and returns that intent with RESULT_OK.
     */
    private void ok(String nickname) {
        Intent i = getIntent();
        i.putExtra("at", nickname);
        this.setResult(RESULT_OK, i);
        this.finish();
    }

    
    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        this.setResult(RESULT_CANCELED, i);
        this.finish();
    }
    
    @Override
    protected com.dallarel.app.module.search.SearchUserListActivity.UserAdapter createAdapter() {
        return new ChooseUserAdapter();
    }
    
    protected class ChooseUserAdapter extends UserAdapter implements ViewHolderUser.OnItemClickListener {

        public ChooseUserAdapter() {
            super();
        }

        @Override
        public void onBindViewHolder(ViewHolderUser holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.showBtnFollow(false);
            holder.setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(SimpleUser user) {
            ok(user.getName());
        }

    }

}
