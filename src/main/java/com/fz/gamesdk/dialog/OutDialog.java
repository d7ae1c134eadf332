/*
 * Builds the quit-game dialog and keeps its owner activity, quit callback and shown flag in static
 * fields, so the constructor or the static setters decide which activity and callback any instance
 * uses. show() toggles on the static flag: it displays the dialog only when the flag is clear, and
 * doClose() clears it again. The out button either hands quitting to the callback or finishes the
 * activity and kills the process, while the top-right view reports a cancel and dismisses.
 */
package com.fz.gamesdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.fz.gamesdk.base.BaseDialog;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.mi.MIViewManager;

/**
 * 退出游戏 dialog
 */
public class OutDialog extends BaseDialog
{
	private static final String TAG = " OutDialog";
	private ImageView fzg_img_out_top;
	// 是否显示了dialog
	public static boolean hasShowDialog = false;
	public static QuitCallback mQuitCallback;
	/**
	 * The constructor and setMainActivity both overwrite this shared field, so the last call wins
	 * for all instances.
	 */
	public static Activity act;
	DisplayImageOptions titleOptions;
	String e_url = "";
	String e_pic = "";
	/**
	 * Blocks a second out click from running the quit path again while one is in progress;
	 * onAttachedToWindow also clears it.
	 */
	boolean isPressed = false;
	// 构造器
	public OutDialog(final Activity act,final int dialogIndexId, QuitCallback callback)
	{
		super(act, dialogIndexId);
		OutDialog.act=act;
		setOwnerActivity(act);
		mQuitCallback = callback;
	}
	
	private void init(View mView)
	{
		// 退出按钮
		View fzg_btn_out = mView.findViewById(ResourceUtil.getId(act, "fzg_btn_out"));
		fzg_btn_out.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!isPressed)
				{
					isPressed = true;
					MIViewManager.getInstance().setMIDestroy();
					// When a callback is set, it decides how to quit; otherwise the dialog
					// finishes the activity and ends the process itself.
					if (mQuitCallback != null)
						mQuitCallback.onQuit();
					else
					{
						if (act != null)
							act.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
					dismiss();
					isPressed = false;
				}
			}
		});
		View fzg_panel= mView.findViewById(ResourceUtil.getId(act, "fzg_topbar_img_right"));
		fzg_panel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Cancel is reported before dismissing, so the callback sees it even though the
				// dialog then closes.
				if (mQuitCallback != null)
					mQuitCallback.onCancel();
				dismiss();
			}
		});
		fzg_img_out_top = (ImageView) mView.findViewById(ResourceUtil.getId(act, "fzg_img_out_top"));
	}
	
	public static void setMainActivity(Activity a)
	{
		act = a;
	}
	
	public static void setQuitCallback(QuitCallback callback)
	{
		mQuitCallback = callback;
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
	/**
	 * Clearing the flag first lets the next show() display the dialog instead of dismissing it.
	 */
	public void doClose()
	{
		hasShowDialog = false;
		dismiss();
	}
	
	protected int getColorId(String name)
	{
		// String concatenation turns a null name into the text "null" rather than passing null on.
		return ResourceUtil.getColorId(act, "" + name);
	}
	
	protected int getDrawableId(String name)
	{
		return ResourceUtil.getDrawableId(act, "" + name);
	}
	
	protected int getLayoutId(String name){
		return ResourceUtil.getLayoutId(act, "" + name);
	}
	
	protected int getRId(String name)
	{
		return ResourceUtil.getId(act, "" + name);
	}
	
	protected int getStringId(String name){
		return ResourceUtil.getStringId(act, "" + name);
	}
	
	protected int getStyleId(String name){
		return ResourceUtil.getStyleId(act, "" + name);
	}
	
	
	protected void hideKeyboard(View rootView)
	{
		if (act != null)
		{
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when a root view exists and the input method manager
			// reports itself active.
			if (rootView != null && imm != null && imm.isActive())
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Each time the window is attached, the click guard is cleared, so a reopened dialog
		// accepts the out button again.
		isPressed = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		View mView = factory.inflate(getLayoutId( "fzg_out_layout"), null);
		super.setContentView(mView);
		// 重置Dialog大小
		initWH(act);
		init(mView);
		hideKeyboard(mView);
		titleOptions = new DisplayImageOptions.Builder().showStubImage(getDrawableId( "fzg_icon_logo"))
				.showImageForEmptyUri(getDrawableId( "fzg_icon_logo"))
				.showImageOnFail(getDrawableId( "fzg_icon_logo")).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.cacheOnDisc().resetViewBeforeLoading().build();
	}
	
	@Override
	protected void onHandleMessage(Message msg)
	{
	}
	
	@Override
	public void show()
	{
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		// For example, the first show() sets the flag and displays the dialog; a second show()
		// without doClose() finds the flag true and dismisses instead.
		if (hasShowDialog == false)
		{
			hasShowDialog = true;
			super.show();
		}
		else
			dismiss();
	}
	
}
