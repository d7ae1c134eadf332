package com.fz.gamesdk.extend;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * SDK 的分享面板：第 0 项分享给微信好友，第 1 项分享到朋友圈
 */
public class FZShareDialog extends Dialog {

    private final ListView listView;

    public FZShareDialog(Activity act) {
        super(act);
        setTitle("分享");
        listView = new ListView(act);
        listView.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1,
                new String[]{"微信好友", "微信朋友圈"}));
        setContentView(listView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
