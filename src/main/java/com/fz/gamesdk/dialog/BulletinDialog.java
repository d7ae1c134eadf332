/*
 * Shows a maintenance bulletin: it inflates its layout, puts the given text into a scrollable
 * title view and wires two buttons. The top-right view only dismisses the dialog. The out button
 * finishes the activity and then kills the app process.
 */
package com.fz.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fz.gamesdk.base.BaseDialog;
import com.fz.gamesdk.extend.util.ResourceUtil;

/**
 * 维护公告对话框，点击退出按钮结束游戏进程
 */

public class BulletinDialog extends BaseDialog
{

	private String content;
	private Activity act;

	// 构造器
	public BulletinDialog(Activity act,final int dialogIndexId, String content)
	{
		super(act, dialogIndexId);
		this.act=act;
		this.content=content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		View mView = factory.inflate(ResourceUtil.getLayoutId(act, "fzg_maintenance_bulletin_layout"), null);
		super.setContentView(mView);

		// Outside touches are ignored, so the two buttons are the way out of the bulletin.
		setCanceledOnTouchOutside(false);
		
		View fzg_panel= mView.findViewById(ResourceUtil.getId(act, "fzg_topbar_img_right"));
		fzg_panel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView fzg_bulletin_txt_title=(TextView) mView.findViewById(ResourceUtil.getId(act, "fzg_bulletin_txt_title"));
		// A scrolling movement method lets a long bulletin be read inside the view's fixed area.
		fzg_bulletin_txt_title.setMovementMethod(ScrollingMovementMethod.getInstance());
		fzg_bulletin_txt_title.setText(content);
		
		View fzg_btn_out= mView.findViewById(ResourceUtil.getId(act, "fzg_btn_out"));
		fzg_btn_out.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The activity is finished before the process is killed, and the null check skips
				// that step when no activity was given.
				if (act != null)
					act.finish();
				
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				dismiss();
			}
		});
	}
}
