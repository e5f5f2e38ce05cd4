/*
 * View references for one MemberListAdapter row, including the hidden checkbox and the indicator
 * it drives, stored in the row's tag so that recycled rows skip findViewById.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
    ImageView avatar;
    CheckBox checkBox;
    ImageView indicator;
    TextView numberText;
    TextView nameText;
}
