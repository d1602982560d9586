/*
 * Lets the user view and edit their profile: it fills the avatar, nickname, phone-binding label
 * and account-type label from AppConfig.user, and sends the nickname, plus a photo if one was
 * picked, to the modify-info address. Views are bound by ViewInject annotations whose click names
 * route to back, lineclick and phone. phone opens a popup whose options start photo intents.
 * onActivityResult resolves a file path and setimage keeps it in imageurl, which saveData later
 * reads. newState, set while filling the type label, decides whether the type line opens
 * UserTypeListActivity.
 */
package com.zenmemex.phonebus;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.config.AppConfig;
import com.bean.config.IBack;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.base.ChangeCodeActivity2;
import com.zenmemex.util.ImageUtils;
import com.zenmemex.util.MyIntentUtil;
import com.zenmemex.util.StringUtil;
import com.zenmemex.view.PopView;
import com.swxx.base.BaseActivity;
import com.swxx.base.ImageLoaderUtil;
import com.swxx.util.DialogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserInfoActivity extends BaseActivity {
	/**
	 * Starts false and is rewritten by the label branches in initView and onResume; when no branch
	 * matches, it keeps its previous value.
	 */
	private boolean newState = false;

	/**
	 * Handles title bar clicks: the left id closes the screen and title_right1 saves; any other id
	 * does nothing.
	 */
	public void back(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right1:
			saveData();
			break;
		}
	}

	public void lineclick(View v) {
		switch (v.getId()) {
		case R.id.changecodeline:
			toActivity(ChangeCodeActivity2.class);
			break;
		case R.id.usertypeline:
			// Opening the type list is allowed only when the type branches left newState true, for
			// example not while the audit state is "1".
			if (newState)
				toActivity(UserTypeListActivity.class);
			break;
		}
	}

	/**
	 * Shows the dialog and sends a map whose nickname is always included, even if unchanged.
	 * headpic is added only after a photo was picked. Both network callbacks dismiss the dialog.
	 */
	private void saveData() {
		dialog.show();
		DisplayMetrics outMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);// 获取到手机像素信息

		Map<String, String> map = new HashMap<String, String>();

		// The picked image is decoded at about screen size, compressed into a fixed cache file,
		// and that file is read back as a string for the request.
		if (StringUtil.isNotBlank(imageurl)) {
			Bitmap bimap = ImageUtils.getSmallBitmap(imageurl,

					outMetrics.widthPixels, outMetrics.heightPixels);// 得到位图文件
			ImageUtils.compressBmpToFile(bimap, AppConfig.cache + "123.data",
					200000);

			map.put("headpic", ImageUtils.bitmapToString(AppConfig.cache
					+ "123.data"));
		}
		map.put("nickname", text1.getText().toString());
		WebNetTool.getData(NetAddress.KCMmodifyInfo, map,
				new WebNetTool.INetBack() {

					@Override
					public void error(String error) {
						dialog.dismiss();
						DialogUtil.toast(UserInfoActivity.this, error);

					}

					@Override
					public void back(MessageRespBean data) {
						dialog.dismiss();
						// A null response shows the generic data error. Error code "0000" counts
						// as success, and any other code shows the server's own errorinfo text.
						if (data == null)
							toastShow(R.string.data_error);
						else if (!"0000".equals(data.getErrorcode())) {
							toastShow(data.getErrorinfo());
						} else {
							toastShow(R.string.save_ok);
						}

					}
				});
	}

	/**
	 * The local path of the newly picked photo, set only by setimage. It stays null until a photo
	 * is picked, so saveData then sends no headpic.
	 */
	private String imageurl;

	/**
	 * Fields are bound by id from the inflated layout, and a click attribute names the method in
	 * this class that receives the click.
	 */
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.text1)
	private EditText text1;
	@ViewInject(id = R.id.tt)
	private TextView tt;
	@ViewInject(id = R.id.usertype)
	private TextView usertype;
	@ViewInject(id = R.id.photo, click = "phone")
	private ImageView photo;
	@ViewInject(id = R.id.title_right, click = "back")
	private ImageView title_right;
	@ViewInject(id = R.id.title_right1, click = "back")
	private TextView title_right1;
	@ViewInject(id = R.id.title_left, click = "back")
	private ImageView title_left;
	@ViewInject(id = R.id.ttline, click = "lineclick")
	private View ttline;
	@ViewInject(id = R.id.usertypeline, click = "lineclick")
	private View usertypeline;
	@ViewInject(id = R.id.changecodeline, click = "lineclick")
	private View changecodeline;

	/**
	 * Holds the open popup so the option listeners in getPicView can dismiss it. It is replaced on
	 * each phone() call.
	 */
	private PopupWindow popView;

	public void phone(View v) {

		// getPicView runs before popView is assigned, but its listeners read popView only at click
		// time, so they dismiss this new window.
		popView = PopView.getList(this, getPicView());

		popView.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	/**
	 * Builds three popup options: text1 takes a photo, text2 picks a local image and text3 only
	 * closes. The first two deliver their result to onActivityResult.
	 */
	private View getPicView() {
		View view = View.inflate(this, R.layout.view_picture, null);
		view.findViewById(R.id.text1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popView != null)
							popView.dismiss();
						MyIntentUtil.SysTools.takePhoto(UserInfoActivity.this);
					}
				});
		view.findViewById(R.id.text2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popView != null)
							popView.dismiss();

						MyIntentUtil.SysTools.selectFromLocal(UserInfoActivity.this);
					}
				});
		view.findViewById(R.id.text3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popView != null)
							popView.dismiss();
					}
				});
		return view;
	}

	@Override
	protected void initComponentBase() {
		// The layout must be set before initView touches the bound views.
		setContentView(R.layout.activity_userinfo);

		initView();

	}

	private void initView() {
		title_right1.setText(R.string.save);
		title.setText(R.string.personinfo);

		// Any change to the nickname reveals the save button; the setText calls below and in
		// onResume also fire it.
		text1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				title_right1.setVisibility(View.VISIBLE);
			}
		});

		ImageLoaderUtil.imageLoader.displayImage(AppConfig.user.getHeadpic(), photo,
				ImageLoaderUtil.circleoptions);
		text1.setText(AppConfig.user.getNickname());
		if (AppConfig.user.getMobile() != null)
			tt.setText(R.string.binded);
		else
			tt.setText(R.string.binding);

		// A state other than "1" shows the reapply label. Otherwise type "0" shows the normal
		// label. Other types follow the audit state: "0" and "2" keep newState true, while "1"
		// (approved) sets it false.
		if (!"1".equals(AppConfig.user.getState())) {
			usertype.setText("重新申请");
			newState = true;
		} else {

			if ("0".equals(AppConfig.user.getType())) {
				usertype.setText(R.string.usertype_normal);
				newState = true;
			} else {
				if ("0".equals(AppConfig.user.getAduitstate())) {
					usertype.setText("未审核");
					newState = true;
				} else if ("1".equals(AppConfig.user.getAduitstate())) {
					usertype.setText("审核通过");
					newState = false;
				} else if ("2".equals(AppConfig.user.getAduitstate())) {
					newState = true;
					usertype.setText("审核被拒绝");
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetches the user on every resume and repeats initView's filling in the callback, so an
		// unsaved nickname edit is replaced by the server value.
		AppConfig.getUserInfo(this, new IBack() {

			@Override
			public void back(String msg) {
				ImageLoaderUtil.imageLoader.displayImage(AppConfig.user.getHeadpic(), photo,
						ImageLoaderUtil.circleoptions);
				text1.setText(AppConfig.user.getNickname());
				if (AppConfig.user.getMobile() != null)
					tt.setText(R.string.binded);
				else
					tt.setText(R.string.binding);

				if (!"1".equals(AppConfig.user.getState())) {
					usertype.setText("重新申请");
					newState = true;
				} else {

					if ("0".equals(AppConfig.user.getType())) {
						usertype.setText(R.string.usertype_normal);
						newState = true;
					} else {

						if ("0".equals(AppConfig.user.getAduitstate())) {
							usertype.setText("未审核");
							newState = true;
						} else if ("1".equals(AppConfig.user.getAduitstate())) {
							usertype.setText("审核通过");
							newState = false;
						} else if ("2".equals(AppConfig.user.getAduitstate())) {
							usertype.setText("审核被拒绝");
							newState = true;
						}
					}

				}
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing; any successful result shows the save button before the
		// path is resolved.
		if (resultCode == Activity.RESULT_OK) {
			title_right1.setVisibility(View.VISIBLE);
			if (requestCode == 18) {
				// 如果是直接从相机获取
				setimage(AppConfig.cameraFile.getAbsolutePath());
			} else if (requestCode == 19 && data != null) {
				// 选择图片库
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					// A content URI is resolved through the MediaStore DATA column. If no cursor
					// comes back, the URI path itself is used when that file exists.
					Cursor cursor = getContentResolver().query(selectedImage,
							null, null, null, null);
					if (cursor != null) {
						boolean found = cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// An empty cursor or one without the path column gives no path.
						String picturePath = found && columnIndex >= 0 ? cursor
								.getString(columnIndex) : null;
						cursor.close();

						// The literal text "null" is treated like a missing path.
						if (picturePath != null && !picturePath.equals("null")) {
							setimage(picturePath);
						} else {
							Toast toast = Toast.makeText(
									UserInfoActivity.this,
									getString(R.string.cannot_find_photo),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						File file = new File(selectedImage.getPath());
						if (!file.exists()) {
							Toast toast = Toast.makeText(
									UserInfoActivity.this,
									getString(R.string.cannot_find_photo),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							setimage(selectedImage.getPath());
						}
					}

				}
			}
		}
	}

	private void setimage(String picturePath) {
		imageurl = picturePath;
		Log.i("MainActivity", "ImgURL:" + imageurl);
		ImageLoaderUtil.imageLoader.displayImage("file:///" + imageurl, photo, ImageLoaderUtil.roundoptions);

	}

}
