/*
 * Shows one user as avatar, nickname and last word, and opens that user's profile when the cell is
 * tapped. onDataChange fills the views each time a SimpleUser is bound. The click handler reads
 * the bound data at tap time, so it always follows the user currently shown.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.text.StringUtil;

public class DestUserCellHolder extends ViewHolder_Data<SimpleUser> {
    public static final IGenerator<DestUserCellHolder> GENERATOR =
            new LayoutGenerator<DestUserCellHolder>(
                    DestUserCellHolder.class,
                    R.layout.discover_cell_dest_user);

    private UICallback mUICallback = new UICallback();

    private AvatarView head;
    private TextView nick;
    private TextView word;


    protected DestUserCellHolder(View view) {
        super(view);

        head = (AvatarView) findViewById(R.id.head);
        nick = (TextView) findViewById(R.id.nick);
        word = (TextView) findViewById(R.id.word);

        setOnClickListener(mUICallback);
    }

    /**
     * data is used directly here, so this assumes a non-null user. The word line is hidden when
     * lastword is empty, which lets such cells collapse.
     */
    protected void onDataChange(SimpleUser data, SimpleUser oldData) {
        head.setAvatar(data);
        nick.setText(data.nickname);
        word.setText(data.lastword);

        word.setVisibility(StringUtil.isEmpty(data.lastword) ? View.GONE : View.VISIBLE);
    }

    private class UICallback implements View.OnClickListener {
        public void onClick(View v) {
            // getData() is read at click time rather than captured at bind time, so reused cells
            // open the right profile.
            ModuleFactory.getInstance().startProfileActivity(getContext(), getData().userid);
        }
    }
}
