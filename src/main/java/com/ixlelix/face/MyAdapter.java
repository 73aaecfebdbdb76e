/*
 * Feeds a list of saved logins to an Android list view. Each row shows an icon chosen by the
 * entry's login type, along with the entry's name. Its delete button reports the row position to
 * an optional listener set through setOnDeleteListener. The adapter keeps the list it was given
 * and reads it on every count, item and view call.
 */
package com.ixlelix.face;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelix.R;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.UiTest;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    private Context mContext;
    private List<LoginInfo> mList;
    /**
     * These fields hold the views of the row built last; each getView call overwrites them.
     */
    private ImageView imageView = null;
    private Button delBtn = null;
    public MyAdapter(Context pContext, List<LoginInfo> pList){
        this.mContext = pContext;
        this.mList = pList;
    }
    @Override
    public int getCount() {
        UiTest.showLog("mList.size() :" + mList.size());
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        UiTest.showLog("getItem :" + position);
        return mList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// A new row is inflated on every call; convertView is not reused.
    	LayoutInflater inflater=LayoutInflater.from(mContext);
	    View	view		=	inflater.inflate(R.layout.item_custom, null);
        if(view!=null){
        	imageView = (ImageView) view.findViewById(R.id.imageView18);
        	delBtn = (Button) view.findViewById(R.id.delBtn);
        	// Switching on a String throws NullPointerException if the login type is null. An
        	// unknown type sets no image, for example "twitter" falls to default.
        	switch (mList.get(position).getGame2usType()) {
			case "guest":
				imageView.setImageResource(R.drawable.login_guest);
				break;
			case "mobile":
				imageView.setImageResource(R.drawable.login_mobile_pressed);
				break;
			case "mail":
				imageView.setImageResource(R.drawable.login_mail);
				break;
			case "account":
				imageView.setImageResource(R.drawable.login_acc);
				break;
			case "facebook":
				imageView.setImageResource(R.drawable.login_facebook);
				break;
			default:
				break;
			}
            TextView nameText = (TextView)view.findViewById(R.id.textView21);
            nameText.setText(mList.get(position).getGame2usName());
            nameText.setTextColor(Color.DKGRAY);
        }
        // The listener field is read at click time, not when the row is built, so a listener set
        // later still receives clicks; position is the row's index in mList.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null){
                	onDeleteListener.onItemDelete(position);
                }
            }
        });
        return view;
    }
    private OnDeleteListener onDeleteListener;
    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
    /**
     * Implemented by the list's owner to react when a row's delete button is pressed.
     */
    public interface OnDeleteListener{
        void onItemDelete(int position);
    }
}
