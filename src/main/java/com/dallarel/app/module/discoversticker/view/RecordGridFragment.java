/*
 * Shows a RecordGridPresenter-driven list, with the presenter built from the host activity's
 * intent and a thin empty header above the first row. Callers use showEditBtn to add, update or
 * hide a button that opens a URL, and setPosition to scroll the list.
 */
package com.dallarel.app.module.discoversticker.view;

import android.view.View;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter;
import com.dallarel.data.v6.BtnInfo;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.List.TornerexListView;

public class RecordGridFragment extends CommonListFragment<RecordGridPresenter> {

    private View mAttachButton;
    private BtnInfo mBtnInfo;
    private View.OnClickListener editClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads mBtnInfo at click time, so it opens the URL from the latest BtnInfo that
            // showEditBtn stored.
            SchemeUtil.open(getActivity(), mBtnInfo.url);
        }
    };

    @Override
    protected RecordGridPresenter createPresenter() {
        return RecordGridPresenter.createPresenter(getActivity().getIntent());
    }

    @Override
    protected void onListCreated(TornerexListView listView) {
        super.onListCreated(listView);
        View headerView = new View(getActivity());
        // Width -1 is MATCH_PARENT and the height is the v6_cell_margin dimension, so the header
        // only adds that much blank space.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin));
        headerView.setLayoutParams(lp);
        listView.addHeaderView(headerView);
    }

    public void showEditBtn(BtnInfo btnInfo) {
        // The button is inflated and added to the root only once; later calls just swap mBtnInfo
        // and toggle visibility, and a null BtnInfo hides it.
        if (mAttachButton == null) {
            mAttachButton = getActivity().getLayoutInflater().inflate(
                    R.layout.v6_attachment_subject_records_button, getRoot(),false);
            mAttachButton.findViewById(R.id.button).setOnClickListener(editClickL);
            getRoot().addView(mAttachButton);
        }
        mBtnInfo = btnInfo;
        mAttachButton.setVisibility(btnInfo == null ? View.GONE : View.VISIBLE);
    }

    public void setPosition(int position) {
        if (position >= 0) {
            // Integer division halves the position, so 7 scrolls to 3 and 0 stays at 0; negative
            // positions are ignored.
            getList().scrollToPosition(position/2);
        }
    }
}
