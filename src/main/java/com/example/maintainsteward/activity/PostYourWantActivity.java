/*
 * Runs the screen where a user posts a repair request, either to one chosen worker or to every
 * worker found nearby. onCreate reads the repair type from the intent and the order mode and
 * worker id from the application, then builds the header, the photo popup, the progress dialog and
 * the inputs, and finally starts continuous location. Each location fix fills the address and city
 * fields and starts a nearby search, whose result rebuilds workIds as a comma-separated id list.
 * Up to three photos, from the camera or the gallery, are cropped to 640x640 and kept as Base64
 * text in images, ima2 and ima3, chosen by the slot in geshu. Pressing publish first asks the
 * server whether the user may order; only then does getHotmessge validate the form and post it,
 * opening the order page and closing this one on success.
 */
package com.example.maintainsteward.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.BitmapUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.uitl.ImageUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler2;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.example.maintainsteward.uitl.NetUtil;
import com.example.maintainsteward.uitl.PickerView2;
import com.example.maintainsteward.uitl.Tools;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发布用户的需求
 */
public class PostYourWantActivity extends BaseActivity implements
		AMapLocationListener, NearbySearch.NearbyListener,
		NetBroadcastReceiver.netEventHandler, TextWatcher {

	/**
	 * 账户文件目录
	 */
	public static final String ACCOUNT_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/account/";
	/**
	 * 照片缓存目录
	 */
	public static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_cache/";
	/**
	 * 默认保存图片的名字
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpeg";
	/**
	 * 保存中转图片的名字
	 */
	private static final String TMP_IMAGE_FILE_NAME = "tmp_faceImage.jpeg";
	/**
	 * 得到完整的保存路径
	 */
	private static final String IMGPATH = ACCOUNT_DIR
			+ ACCOUNT_MAINTRANCE_ICON_CACHE;
	/**
	 * 拍照返回值
	 */
	public static final int TAKE_A_PICTURE = 10;
	/**
	 * 从相册选照片返回值
	 */
	public static final int SELECT_A_PICTURE = 20;
	/**
	 * 拍照裁剪后返回值
	 */
	public static final int SET_PICTURE = 30;
	/**
	 * 图片类型
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 拍照
	 */
	public static final int PHOTOHRAPH = 1;
	/**
	 * 从相册选取
	 */
	public static final int PHOTOZOOM = 2;
	/**
	 * KITKAT版本裁剪后返回值
	 */
	public static final int SET_ALBUM_PICTURE_KITKAT = 40;
	/**
	 * KITKAT版本选择图片值
	 */
	public static final int SELECET_A_PICTURE_AFTER_KIKAT = 50;

	/**
	 * 头部value
	 */
	private TextView heartTitile;
	/**
	 * 返回按钮
	 */
	private ImageView leftbtn;
	/**
	 * 右侧按钮
	 */
	private ImageView rightbtn;
	/**
	 * 内容部分
	 */
	private LinearLayout ll_gongren;
	/**
	 * Views of the worker card, filled from the getworker response and shown only when state is 0.
	 */
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_count;
	private TextView tv_gonghao;
	private ImageView iamge1;
	private ImageView image2;
	private ImageView image3;
	/**
	 * City of the latest location fix; it is null until the first fix, is sent as the order's city
	 * parameter and decides whether the locating dialog closes.
	 */
	private String city;
	/**
	 * 元素编辑
	 */
	private EditText yuyueaddress;// 地址
	private EditText telperon;// 联系电话
	private EditText miaoshu;// 服务描述
	private Button fabu;// 发布
	private ImageView iv_delete;// 地址删除键

	private TextView yuyuetime;// 预约时间
	private String address;
	private String firstAddress;
	/**
	 * Comma-separated user ids of nearby workers, rebuilt by each successful nearby search; while
	 * it is empty, an order in state 1 is refused with the no-workers message.
	 */
	private String workIds = "";

	private TextView fuuwchengluo;
	// 照片选择
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View parentView;

	private TextView projectname;// 维修项目名字
	private int typeidone;// 维修项目类型id
	private String image = "";
	private String ima2 = "";// 第二张的图片
	private String ima3 = "";// 第三张的图片
	private String Imagestring;
	/**
	 * images, ima2 and ima3 each hold the Base64 text of the cropped bitmap for slots 1, 2 and 3,
	 * written in onActivityResult and joined by bianli.
	 */
	private String images;// 第一张的图片
	/**
	 * Read from the application in onCreate: 0 shows the worker card and sends the stored worker
	 * id as nursing, 1 hides it and sends workIds instead.
	 */
	private int state;//
	private NearbySearch mNearbySearch;
	private LatLonPoint lp;
	// 定位声明
	public AMapLocationClient mLocationClient = null;
	// 定位参数类
	public AMapLocationClientOption mLocationOption = null;
	private TextView worker_name;
	// 维修标识
	private int workId;
	/**
	 * 判断机型判断拍照版本
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? false : true;
	private CustomProgressDialog dialog;

	public static Bitmap bimap = null;
	private CustomProgressDialog dialogCity;

	/**
	 * 维修项目名字
	 */
	private String erTypename = "";
	/**
	 * SD卡图片路径
	 */
	private String path = Environment.getExternalStorageDirectory() + "/aImage/";

	/**
	 * 当前选择的图片位置
	 */
	private int geshu = 1;

	private int stateworkerid = 0;
	private LatLonPoint endPoint;
	private int zoom = 15;

	/**
	 * Order matters here: checkSDCard creates the folders and files that the camera and crop
	 * intents write to, and inview binds the address field before initMap starts the location
	 * fixes that fill it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_post_your_want, null);
		setContentView(parentView);
		MyApplication.instance.addActivities(this);
		// The listener is removed again in onDestroy; onNetChange restarts location when the
		// network comes back.
		NetBroadcastReceiver.mListeners.add(this);

		// typeidone falls back to 0 when the caller passes no typeid extra, and it is sent
		// unchanged as the order's typeid.
		erTypename = getIntent().getStringExtra("ErTypeidname");
		typeidone = getIntent().getIntExtra("typeid", 0);
		checkSDCard();

		state = MyApplication.getInstance().getState();
		workId = MyApplication.getInstance().getWorkerId();

		persononset();
		Init();
		// 等待滚动框
		dialog = new CustomProgressDialog(this).createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// Back while the submit dialog is showing closes both the dialog and the page, not just
		// the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finish();
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		// The worker card request is only made for a positive worker id.
		if (workId > 0) {
			// 获取维修人员的标识 的信息
			getWokerInfo();
		}
		// 输入控件
		inview();
		// 初始化地图和定位
		initMap();

	}

	/**
	 * 头部内容
	 */
	private void persononset() {
		// 头部模块

		leftbtn = (ImageView) findViewById(R.id.left_img);// 左边
		leftbtn.setVisibility(View.VISIBLE);

		heartTitile = (TextView) findViewById(R.id.center_text);// 中间
		heartTitile.setText("发布需求");

	}

	/**
	 * Asks for continuous high-accuracy fixes with an address every 2000 ms, so onLocationChanged
	 * keeps firing until stopLocation is called in onPause or by the address delete button.
	 */
	private void initMap() {
		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(this);
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		// 设置为连续定位
		mLocationOption.setOnceLocation(false);
		// 设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);

		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();

		// The nearby listener is registered here because every location fix starts a search whose
		// result comes back through onNearbyInfoSearched.
		mNearbySearch = NearbySearch.getInstance(this);
		mNearbySearch.addNearbyListener(this);
	}

	// 输入控件
	private void inview() {
		ll_gongren = (LinearLayout) findViewById(R.id.ll_gongren);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_gonghao = (TextView) findViewById(R.id.tv_gonghao);

		if (state == 0) {
			ll_gongren.setVisibility(View.VISIBLE);
		} else {
			ll_gongren.setVisibility(View.GONE);
		}

		iamge1 = (ImageView) findViewById(R.id.item_grida_image1);
		image2 = (ImageView) findViewById(R.id.item_grida_image2);
		image3 = (ImageView) findViewById(R.id.item_grida_image3);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);

		// 维修项目名字显示
		projectname = (TextView) findViewById(R.id.want_project_name);
		// 预约时间
		yuyuetime = (TextView) findViewById(R.id.want_select_time);
		worker_name = (TextView) findViewById(R.id.worker_name);
		fuuwchengluo = (TextView) findViewById(R.id.fuwchengluo);

		yuyueaddress = (EditText) findViewById(R.id.want_ext_address);// 地址
		yuyueaddress.addTextChangedListener(this);
		telperon = (EditText) findViewById(R.id.want_tel_person);// 电话
		telperon.setHint(Html
				.fromHtml("手机号或座机号<font><small>(例:02988888888)</small></font>"));
		miaoshu = (EditText) findViewById(R.id.want_content_weixiu);// 服务描述
		fabu = (Button) findViewById(R.id.btn_want_post_show);// 发布
		fabu.setClickable(true);
		// The default appointment is one hour from now; for example, at 14:20 the field shows
		// 15:20 of the same day, in the same yyyy-MM-dd HH:mm form that the picker produces.
		long time = System.currentTimeMillis() + 1000 * 60 * 60;
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timenum = sdf.format(date);
		yuyuetime.setText(timenum);

		if (erTypename != "") {
			projectname.setText(erTypename);
		}

	}

	// 事件
	@Override
	public void onClick(View v) {
		// The three photo slots set geshu before opening the popup, so the later activity result
		// writes its bitmap into the slot that was tapped.
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.want_select_time:
			dateDialog();
			break;
		case R.id.iv_delete:// 地址删除键
			yuyueaddress.setText("");
			// Clearing the address also stops location, so the next fix does not overwrite what
			// the user types.
			mLocationClient.stopLocation();
			break;
		case R.id.item_grida_image1:
			geshu = 1;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.item_grida_image2:
			geshu = 2;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.item_grida_image3:
			geshu = 3;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_want_post_show:
			// Publishing first goes through the unpaid-order check; the form is only validated and
			// sent if the server allows a new order.
			isCanCreateOrder();
			break;
		case R.id.fuwchengluo:
			Intent fuwsu = new Intent(PostYourWantActivity.this,
					WebShowActivity.class);
			fuwsu.putExtra("typeid", 3);
			fuwsu.putExtra("id", 0);
			fuwsu.putExtra("title", "服务承诺");
			startActivity(fuwsu);
			break;
		}
	}

	// 照相和选择相册 的效果
	public void Init() {
		View menuView = getLayoutInflater()
				.inflate(R.layout.self_photo, null);
		pop = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_popup = (LinearLayout) menuView.findViewById(R.id.ll_popup);

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		RelativeLayout parent = (RelativeLayout) menuView
				.findViewById(R.id.parent);
		TextView bt1 = (TextView) menuView.findViewById(R.id.tv_tk_photo);

		TextView bt2 = (TextView) menuView.findViewById(R.id.tv_local_photo);
		TextView bt3 = (TextView) menuView.findViewById(R.id.tv_cancel_photo);

		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCapture();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIsKitKat) {
					selectImageUriAfterKikat();
				} else {
					cropImageUri();
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	
	// 获取维修人员头像和单数等问题
	public void getWokerInfo() {
		RequestParams params = new RequestParams();
		params.add("worker", workId + "");

		HttpUtil.post("getworker", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int state = response.getInt("state");
							switch (state) {
							case 1:
								int totalorder = response.getInt("totalorder");
								String icon = response.getString("icon");
								response.getString("phone_number");
								String name = response.getString("name");
								String nickname = response.getString("nickname");
								ImageLoader.getInstance().displayImage(icon,
										iv_icon,
										ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));
								tv_name.setText(name);
								tv_count.setText(totalorder + "单");
								tv_gonghao.setText("工号：" + nickname);
								break;
							default:
								AppUtils.showInfo(
										PostYourWantActivity.this,
										response.getString("msg"));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 图片的数据
	private String bianli() {
		String imas = "";
		if (images != "" && ima2 != "" && ima3 != "") {
			imas = images + "," + ima2 + "," + ima3;
		} else if (images != "" && ima2 == "" && ima3 != "") {
			imas = images + "," + ima3;
		} else if (images == "" && ima2 != "" && ima3 != "") {
			imas = ima2 + "," + ima3;
		} else if (images != "" && ima2 != "" && ima3 == "") {
			imas = images + "," + ima2;
		} else if (images != "" && ima2 == "" && ima3 == "") {
			imas = images;
		}

		return imas;
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	// 检查sd卡
	private void checkSDCard() {
		File dir = new File(ACCOUNT_DIR);
		File imagePath = new File(IMGPATH);
		if (!dir.exists()) {
			Log.i("zou", "directory.mkdir()");
			dir.mkdir();
		}
		if (!imagePath.exists()) {
			Log.i("zou", "imagepath.mkdir()");
			imagePath.mkdir();
		}
		// 初始化图片保存路径
		fileone = new File(IMGPATH, IMAGE_FILE_NAME);
		filetwo = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
		try {
			if (!fileone.exists() && !filetwo.exists()) {
				fileone.createNewFile();
				filetwo.createNewFile();
			}
		} catch (Exception e) {
		}
	}

	// 拍摄照片
	private void startCapture() {
		// 下面这句指定调用相机拍照后的照片存储的路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(IMGPATH, IMAGE_FILE_NAME)));
		startActivityForResult(intent, TAKE_A_PICTURE);
	}

	// 从相册选择并裁剪图片
	private void cropImageUri() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType(IMAGE_UNSPECIFIED);
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(IMGPATH, TMP_IMAGE_FILE_NAME)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SELECT_A_PICTURE);
	}

	/***
	 * 选择后图片地址
	 * 
	 */
	private String mAlbumPicturePath = null;

	/**
	 * On KitKat and later this only picks an image; the result's uri is turned into a file path
	 * and then cropped by cropImageUriAfterKikat.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);

	}

	// 拍照裁剪图片
	private void cameraCropImageUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SET_PICTURE);
	}

	/**
	 * Reads the picked gallery file but writes the 640x640 crop to the tmp file, which the
	 * SET_ALBUM_PICTURE_KITKAT result then decodes.
	 */
	private void cropImageUriAfterKikat(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(IMGPATH, TMP_IMAGE_FILE_NAME)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SET_ALBUM_PICTURE_KITKAT);
	}

	/**
	 * Returns null when the stream can't be opened or BitmapFactory can't decode it;
	 * try-with-resources closes the stream in both cases.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	File fileone=null;
	File filetwo=null;
	/**
	 * Results that are not RESULT_OK are ignored and the slots stay unchanged. Two flows chain
	 * through here, TAKE_A_PICTURE to SET_PICTURE and SELECET_A_PICTURE_AFTER_KIKAT to
	 * SET_ALBUM_PICTURE_KITKAT, while SELECT_A_PICTURE arrives already cropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码为成功时
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// 自己调用系统拍照之后返回的结果
			case TAKE_A_PICTURE:
				File captureFile = new File(IMGPATH, IMAGE_FILE_NAME);// 获取文件路径
				cameraCropImageUri(Uri.fromFile(captureFile));// 裁剪照片
				break;


			// 从相册选择之后的数据
			case SELECT_A_PICTURE:

				File tmpFile = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
				Uri originalUri = Uri.fromFile(tmpFile);

				// 用Uri解码一个文件
				Bitmap bitmap = decodeUriAsBitmap(originalUri);
				// geshu 三个图
				if (geshu == 1) {
					iamge1.setImageBitmap(bitmap);
					images = BitmapUtils.bitmapToBase64(bitmap);
					// Filling a slot reveals the next one, so slot 2 appears only after slot 1 has
					// a picture, and slot 3 only after slot 2.
					image2.setVisibility(View.VISIBLE);
				} else if (geshu == 2) {
					image2.setImageBitmap(bitmap);
					ima2 = BitmapUtils.bitmapToBase64(bitmap);
					image3.setVisibility(View.VISIBLE);
				} else if (geshu == 3) {
					image3.setImageBitmap(bitmap);
					ima3 = BitmapUtils.bitmapToBase64(bitmap);
				}
				break;

			// 拍照裁剪后的图片
			case SET_PICTURE:
			
				File croppedFile = new File(IMGPATH, IMAGE_FILE_NAME);
				bitmap = decodeUriAsBitmap(Uri.fromFile(croppedFile));
				if (geshu == 1) {
					iamge1.setImageBitmap(bitmap);
					images = BitmapUtils.bitmapToBase64(bitmap);
					image2.setVisibility(View.VISIBLE);
				} else if (geshu == 2) {
					image2.setImageBitmap(bitmap);
					ima2 = BitmapUtils.bitmapToBase64(bitmap);
					image3.setVisibility(View.VISIBLE);
				} else if (geshu == 3) {
					image3.setImageBitmap(bitmap);
					ima3 = BitmapUtils.bitmapToBase64(bitmap);
				}
				break;

			case SELECET_A_PICTURE_AFTER_KIKAT:

				// The picker's content uri is turned into a file path by ImageUtil so that it can
				// be passed on as a file uri to the crop intent.
				mAlbumPicturePath = ImageUtil.getPath(
						getApplicationContext(), data.getData());
				cropImageUriAfterKikat(Uri.fromFile(new File(mAlbumPicturePath)));
				break;

			// 相册图片裁剪后的图片
			case SET_ALBUM_PICTURE_KITKAT:

				bitmap = decodeUriAsBitmap(Uri.fromFile(new File(IMGPATH,
						TMP_IMAGE_FILE_NAME)));
				if (geshu == 1) {
					iamge1.setImageBitmap(bitmap);
					images = BitmapUtils.bitmapToBase64(bitmap);
					image2.setVisibility(View.VISIBLE);
				} else if (geshu == 2) {
					image2.setImageBitmap(bitmap);
					ima2 = BitmapUtils.bitmapToBase64(bitmap);
					image3.setVisibility(View.VISIBLE);

				} else if (geshu == 3) {
					image3.setImageBitmap(bitmap);
					ima3 = BitmapUtils.bitmapToBase64(bitmap);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Picker state shared by dateDialog's listeners: the selected year, month, day, hour and
	 * minute as strings, reset to now plus one hour each time the dialog opens.
	 */
	private String hour;
	private String day;
	private String year;
	private String month;
	private String minute;
	/**
	 * Checks the form in this order, showing only the first failure: repair item, time, address,
	 * phone present, then phone format, where either a landline or a mobile number passes.
	 */
	public void getHotmessge() {
		// A directed order (state 0) goes to its chosen worker, so only the nearby order needs ids.
		if (workIds != null && (state == 0 || !workIds.isEmpty())) {
			// 维修项为空
			if (projectname.getText().toString().isEmpty()) {
				AppUtils.showInfo(getApplicationContext(), "维修项不能为空!");
			} else if (yuyuetime.getText().toString().isEmpty()) {
				AppUtils.showInfo(getApplicationContext(), "预约时间不能为空!");
			} else if (yuyueaddress.getText().toString().isEmpty()) {
				AppUtils.showInfo(getApplicationContext(), "地址不能为空!");
			} else if (telperon.getText().toString().isEmpty()) {
				AppUtils.showInfo(getApplicationContext(), "联系电话不能为空!");
			} else if (Tools.isPhone(telperon.getText().toString()) == false
					&& Tools.isMobile(telperon.getText().toString()) == false) {
				AppUtils.showInfo(getApplicationContext(), "您输入的联系电话格式不正确!");
			} else {
				// 显示订单提交中的进度框
				dialog.setMessage("订单提交中...");
				dialog.show();
				
				// Disabled so the order can't be sent twice; it is re-enabled at the end of
				// onSuccess, and fabu is also handed to the response handler.
				fabu.setClickable(false);
				RequestParams params = new RequestParams();
				params.add("vipid",
						MyApplication.editor.getInt("user_id", 0) + "");
				params.add("yuyuetime", yuyuetime.getText().toString() + "");
				params.add("adress", yuyueaddress.getText() + "");
				params.add("potion", projectname.getText() + "");
				params.add("typeid", typeidone + "");
				params.add("contacts", telperon.getText() + "");
				params.add("Remarks", miaoshu.getText() + "");
				// city is still null here if no location fix has arrived yet.
				params.add("city", city);

				// All chosen photos travel in the single imageone field, separated by commas.
				if (bianli() == null) {
					params.add("imageone", "");
				} else {
					params.add("imageone", bianli());
				}
				// 加附近工人ID
				switch (state) {
				case 0:
					params.add("nursing",
							MyApplication.getInstance().getWorkerId() + "");
					break;
				case 1:
					params.add("nursing", workIds);
					break;
				}

				HttpUtil.post("getwzdxiadancity", HttpUtil.USER_URL_TYPE, params,
						new MyJsonHttpResponseHandler2(this, fabu) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									int state = response.getInt("state");
									// On success the photo slots and the global worker id are
									// reset, the order page opens with OrderID, and
									// cancel.order.broadcast.action is broadcast before this page
									// closes.
									if (state == 1) {
										dialog.dismiss();
										GlobalConsts.workerid = 0;
										image = "";
										ima2 = "";
										ima3 = "";

										stateworkerid = 1;
										int orderid = response.getInt("OrderID");
										Intent intent = new Intent(
												PostYourWantActivity.this,
												YouWantpostActivity.class);
										intent.putExtra("orderid", orderid);
										startActivity(intent);

										Intent broadcastIntent = new Intent(
												"cancel.order.broadcast.action");
										sendBroadcast(broadcastIntent);
										finish();
									} else {
										dialog.dismiss();
										AppUtils.showInfo(
												PostYourWantActivity.this,
												response.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								fabu.setClickable(true);
							}
						});
			}
		} else {
			AppUtils.showInfo(getApplicationContext(), "附近暂未发现工人！");
		}
	}

	/**
	 * Releases the nearby search and the location client, and removes the network listener added
	 * in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NearbySearch.destroy();
		mLocationClient.onDestroy();
		NetBroadcastReceiver.mListeners.remove(this);
	}

	/**
	 * Location stops whenever the page is hidden; onNetChange or a location retry can start it
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mLocationClient.stopLocation();
	}

	/**
	 * 时间选择器
	 */
	private void dateDialog() {

		View dialog = View.inflate(PostYourWantActivity.this,
				R.layout.dialog_layout_time, null);
		Button btn_kill_pop = (Button) dialog.findViewById(R.id.btn_kill_pop);// 取消
		Button btn_make_sure = (Button) dialog.findViewById(R.id.btn_make_sure);// 确定
		final PickerView2 pv_year = (PickerView2) dialog
				.findViewById(R.id.pv_year);
		final PickerView2 pv_month = (PickerView2) dialog
				.findViewById(R.id.pv_month);
		final PickerView2 pv_day = (PickerView2) dialog
				.findViewById(R.id.pv_day);
		final PickerView2 pv_hour = (PickerView2) dialog
				.findViewById(R.id.pv_hour);
		final PickerView2 pv_minute = (PickerView2) dialog
				.findViewById(R.id.pv_minute);

		final AlertDialog dialo = new AlertDialog.Builder(
				PostYourWantActivity.this).create();
		dialo.setCanceledOnTouchOutside(true);
		dialo.show();
		// The custom view is set after show(), once the dialog's window has been created.
		dialo.getWindow().setContentView(dialog);

		List<String> years = new ArrayList<String>();
		List<String> months = new ArrayList<String>();
		List<String> hours = new ArrayList<String>();
		List<String> minuts = new ArrayList<String>();

		for (int i = 1950; i < 2100; i++) {
			years.add(String.valueOf(i));
		}

		for (int i = 1; i < 13; i++) {
			months.add(String.valueOf(i));
		}

		for (int i = 0; i < 24; i++) {
			hours.add(String.valueOf(i));
		}

		for (int i = 0; i < 60; i++) {
			minuts.add(String.valueOf(i));
		}

		pv_year.setData(years);
		pv_month.setData(months);
		pv_hour.setData(hours);
		pv_minute.setData(minuts);

		Calendar c = Calendar.getInstance();
		// Adding to HOUR_OF_DAY rolls the date over as needed; for example, 23:30 on 31 December
		// becomes 00:30 on 1 January of the next year.
		c.add(Calendar.HOUR_OF_DAY, 1);
		year = String.valueOf(c.get(Calendar.YEAR));
		month = String.valueOf(c.get(Calendar.MONTH) + 1);
		day = String.valueOf(c.get(Calendar.DATE));
		hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		minute = String.valueOf(c.get(Calendar.MINUTE));

		List<String> days = Tools.getDays(year, month);

		pv_day.setData(days);
		pv_year.setSelected(year);
		pv_month.setSelected(month);
		pv_day.setSelected(day);
		pv_hour.setSelected(hour);
		pv_minute.setSelected(minute);

		// Changing the year or the month rebuilds the day list, so the number of days follows the
		// chosen month.
		pv_year.setOnSelectListener(new PickerView2.onSelectListener() {
			@Override
			public void onSelect(String text) {
				year = text;
				List<String> days = Tools.getDays(year, month);
				pv_day.setData(days);
			}
		});

		pv_month.setOnSelectListener(new PickerView2.onSelectListener() {
			@Override
			public void onSelect(String text) {
				month = text;
				List<String> days = Tools.getDays(year, month);
				pv_day.setData(days);
			}
		});

		pv_day.setOnSelectListener(new PickerView2.onSelectListener() {
			@Override
			public void onSelect(String text) {
				day = text;
			}
		});

		pv_hour.setOnSelectListener(new PickerView2.onSelectListener() {
			@Override
			public void onSelect(String text) {
				hour = text;
			}
		});

		pv_minute.setOnSelectListener(new PickerView2.onSelectListener() {
			@Override
			public void onSelect(String text) {
				minute = text;
			}
		});

		btn_kill_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialo.dismiss();
			}
		});
		// Compares the chosen fields with now, one field at a time, and rejects the first that is
		// earlier. Within today the hour must be later than the current hour: at 14:50, hour 14 is
		// rejected and 15 is accepted. Minutes are not checked.
		btn_make_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Calendar cNow = Calendar.getInstance();
				int nYear = cNow.get(Calendar.YEAR);
				int nMonth = cNow.get(Calendar.MONTH) + 1;
				int nDay = cNow.get(Calendar.DATE);
				int nHour = cNow.get(Calendar.HOUR_OF_DAY);
				cNow.get(Calendar.MINUTE);
				
				if (Integer.valueOf(year) < nYear) {//判断年
					Tools.toast(PostYourWantActivity.this, "开始年份不能早于当前年份!");
				} else if (Integer.valueOf(year) == nYear
						&& Integer.valueOf(month) < nMonth) {// 判断月
					Tools.toast(PostYourWantActivity.this, "开始月份不能早于当前月份!");
				} else if (Integer.valueOf(year) == nYear
						&& Integer.valueOf(month) == nMonth
						&& Integer.valueOf(day) < nDay) {// 判断日
					Tools.toast(PostYourWantActivity.this, "开始日期不能早于当前日期!");
				} else if (Integer.valueOf(year) == nYear
						&& Integer.valueOf(month) == nMonth
						&& Integer.valueOf(day) == nDay
						&& Integer.valueOf(hour) <= nHour) {// 判断时
					Tools.toast(PostYourWantActivity.this,
							"小时数必须从当前时间的下个整点开始!");
				} else {

					String time = year + "-" + month + "-" + day + " " + hour
							+ ":" + minute;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						// The parse only confirms that the text forms a date; on ParseException
						// the dialog stays open. Each part except the year goes through
						// Tools.doubleTime before it is shown.
						sdf.parse(time).getTime();
						yuyuetime.setText(year
								+ "-"
								+ Tools.doubleTime(Integer.valueOf(month))
								+ "-"
								+ Tools.doubleTime(Integer.valueOf(day))
								+ " "
								+ Tools.doubleTime(Integer.valueOf(hour))
								+ ":"
								+ Tools.doubleTime(Integer.valueOf(minute)));
						dialo.dismiss();

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 判断是否可以提交订单
	 */
	private void isCanCreateOrder() {
		RequestParams params = new RequestParams();
		params.add("vipid", MyApplication.editor.getInt("user_id", 0) + "");
		HttpUtil.post("getnopay", 1, params, new MyJsonHttpResponseHandler(
				PostYourWantActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int state = response.getInt("state");
					switch (state) {
					case 1: // 不能下单
						tipDialog1(response.getString("msg"));
						break;
					case 2: // 可以提交订单
						getHotmessge();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Single-button notice sized to 80% of the screen width, for example 864 px on a 1080 px
	 * screen; the width is set after show so that the window attributes exist.
	 */
	private void tipDialog1(String tips) {
		View dialogView = View.inflate(this, R.layout.tips_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create(); // 创建AlertDialog对象
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
		tv_title.setText("温馨提示");
		tv_tips.setText(tips);

		Button btn_sure = (Button) dialogView.findViewById(R.id.btn_ok);
		dialog.show();// 显示对话框
		dialog.getWindow().setContentView(dialogView);// 为确认框设置内容

		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		params.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(true); // 点击对话框外部可关闭
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					dialog.dismiss();
					break;
				}
			}
		};
		btn_sure.setOnClickListener(listener);
	}

	/**
	 * Asynchronous distance search within a radius of 10000 around the fix, with a time range of
	 * 1000; the results arrive in onNearbyInfoSearched.
	 */
	private void searchNearby(double latitude, double longitude) {
		NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
		query.setCenterPoint(new LatLonPoint(latitude, longitude));

		query.setCoordType(NearbySearch.AMAP);

		query.setRadius(10000);
		// 设置查询的时间
		query.setTimeRange(1000);

		query.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
		mNearbySearch.searchNearbyInfoAsyn(query);

	}

	/**
	 * Only rCode 0 changes workIds: it is cleared, each result's user id is appended with a comma,
	 * and the trailing comma is cut off, so ids 12 and 34 give "12,34". An empty result leaves it
	 * empty, and an error keeps the previous list.
	 */
	@Override
	public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult,
			int rCode) {
		if (rCode == 0) {
			workIds = "";
			if (nearbySearchResult != null
					&& nearbySearchResult.getNearbyInfoList() != null
					&& nearbySearchResult.getNearbyInfoList().size() > 0) {
				List<NearbyInfo> nearbyList = nearbySearchResult
						.getNearbyInfoList();
				for (int i = 0; i < nearbyList.size(); i++) {
					String workId = nearbyList.get(i).getUserID();
					nearbyList.get(i).getDistance();
					nearbyList.get(i).getPoint().getLatitude();
					nearbyList.get(i).getPoint().getLongitude();
					workIds += workId + ",";
				}
				workIds = workIds.substring(0, workIds.length() - 1);
			}
		}
	}

	@Override
	public void onNearbyInfoUploaded(int rCode) {
	}

	@Override
	public void onUserInfoCleared(int rCode) {
	}

	// 返回事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	// 高德地图
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (dialogCity == null) {
			dialogCity = new CustomProgressDialog(this).createDialog(this);
			dialogCity.setMessage("正在定位...");
		}
		dialogCity.show();

		double Lat = amapLocation.getLatitude();
		double Lng = amapLocation.getLongitude();
		address = amapLocation.getAddress();
		city = amapLocation.getCity(); // 地区

		yuyueaddress.setText(address);

		lp = new LatLonPoint(Lat, Lng);
		searchNearby(Lat, Lng);
		if (city != null && !city.isEmpty()) {
			dialogCity.dismiss();
		}else{
			mLocationClient.startLocation();
		}
	}

	/**
	 * 无线网络监听的方法
	 */
	@Override
	public void onNetChange() {
		if(NetUtil.getNetworkState(this) == 0){
			AppUtils.showInfo(this, "网络已断开");
		}else {
			mLocationClient.startLocation();
		}
	}

	// 监听输入框
	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().isEmpty()) {
			iv_delete.setVisibility(View.GONE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
