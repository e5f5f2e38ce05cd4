package hk.pridefen.taldazo.conference;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GroupMemberImageListener implements com.c.a.b.f.a_2 {

    final GroupMemberAdapter adapter;
    final ViewGroup parent;

    GroupMemberImageListener(final GroupMemberAdapter adapter, final ViewGroup parent) {
        this.adapter = adapter;
        this.parent = parent;
    }

    @Override
    public void a(String imageUri, View view) {}

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        Object obj = view.getTag();
        String tag = String.valueOf(obj);
        if (tag != null && tag.startsWith("+")) {
            ImageView loadedView = (ImageView) parent.findViewWithTag(tag);
            if (loadedView != null) {
                loadedView.setImageBitmap(loadedImage);
            }
        }
    } 

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b failReason) {}

    @Override
    public void b(String imageUri, View view) {}
}
