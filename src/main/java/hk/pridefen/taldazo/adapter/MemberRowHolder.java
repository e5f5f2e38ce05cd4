/*
 * View references for one MemberDialAdapter row, stored in the row's tag so that recycled rows
 * skip findViewById.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MemberRowHolder {
    ImageView avatar;
    TextView nameView;
    TextView statusView;
    TextView actionView;
}
