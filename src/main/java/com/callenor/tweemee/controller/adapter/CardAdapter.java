/*
 * Binds one row per PkTaskUser, showing an avatar, a zero-padded number with the 号 suffix, a
 * nickname and an optional vote button. Rows reuse inflated views through ViewHolder, so every
 * bind resets the button's visibility and both listeners. Avatar and vote clicks go to the
 * CardDetailListener with that row's user.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    private Context context;
    private List<PkTaskUser> listsOfPk;
    private LayoutInflater mInflater;
    private CardDetailListener listener;

    /**
     * Set at construction and by setWithButton; a new value appears only on rows bound after the
     * change.
     */
    private boolean withButoon = false;

    public CardAdapter(Context context, List<PkTaskUser> listsOfPk,
                       boolean withButoon, CardDetailListener listener) {
        this.context = context;
        this.listsOfPk = listsOfPk;
        this.mInflater = LayoutInflater.from(context);
        this.withButoon = withButoon;
        this.listener = listener;
    }

    public interface CardDetailListener {
        public void onVote(PkTaskUser pkTaskUser);

        public void onClickUserIcon(PkTaskUser pkTaskUser);
    }

    @Override
    public int getCount() {
        return listsOfPk == null ? 0 : listsOfPk.size();
    }

    public void setWithButton(boolean withButoon) {
        this.withButoon = withButoon;
    }

    @Override
    public Object getItem(int i) {
        return listsOfPk.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {// 缓存的view为空
            convertView = mInflater.inflate(
                    R.layout.item_fragment_card, null);
            viewHolder = new ViewHolder();
            viewHolder.btn_vote = (LinearLayout) convertView
                    .findViewById(R.id.btn_vote);
           viewHolder.tv_item_fragment_card_number = (TextView) convertView
                    .findViewById(R.id.tv_item_fragment_card_number);
            viewHolder.tv_item_fragment_card_name = (TextView) convertView
                    .findViewById(R.id.tv_item_fragment_card_name);
            viewHolder.hiv_card_user_image = (TMHeaderView) convertView
                    .findViewById(R.id.hiv_card_user_image);
            convertView.setTag(viewHolder);
        } else {
            // 直接获取ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listeners report the user of this bind even after the
        // view is recycled.
        final PkTaskUser pkTaskUser = listsOfPk.get(position);

        ImageDisplayHelper img = new ImageDisplayHelper();
        img.showAvator(viewHolder.hiv_card_user_image, pkTaskUser.userIcon,
                pkTaskUser.userRole, context);
        // Both branches set visibility, because a recycled view keeps the state left by its
        // previous row.
        if (withButoon) {
            viewHolder.btn_vote.setVisibility(View.VISIBLE);
            viewHolder.btn_vote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onVote(pkTaskUser);
                }
            });

        } else {
            viewHolder.btn_vote.setVisibility(View.GONE);
        }

        viewHolder.hiv_card_user_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClickUserIcon(pkTaskUser);
            }
        });

        if (pkTaskUser != null) {
            String number = "";
            if (pkTaskUser.no != null) {
                // Pads the number to three digits: "7" becomes "007号", "42" becomes "042号", and
                // "123" becomes "123号". A null number, or one of any other length, leaves the text
                // empty.
                switch (pkTaskUser.no.length()) {
                    case 1:
                        number = "00" + pkTaskUser.no + "号";
                        break;
                    case 2:
                        number = "0" + pkTaskUser.no + "号";
                        break;
                    case 3:
                        number = pkTaskUser.no + "号";
                        break;
                }
            }
            viewHolder.tv_item_fragment_card_number.setText(number);
            viewHolder.tv_item_fragment_card_name.setText(pkTaskUser.userNickName);
        }
        return convertView;
    }

    /**
     * Caches the lookups made when a row view is first inflated, so recycled views skip
     * findViewById.
     */
    static class ViewHolder {
        TMHeaderView hiv_card_user_image;
        TextView tv_item_fragment_card_number;
        TextView tv_item_fragment_card_name;
        LinearLayout btn_vote;
    }

}
