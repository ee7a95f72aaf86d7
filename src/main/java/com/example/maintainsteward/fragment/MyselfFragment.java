/*
 * Shows the signed-in user's name, phone and avatar, and sends taps on its rows to other
 * activities. The stored user id is read once when the view is built. The profile is fetched from
 * the server each time the fragment resumes and whenever the network comes back. Values from the
 * last reply are kept in fields so later taps can pass them on to the detail and wallet screens.
 * Logging out goes through a confirmation dialog and then a server call, and only a successful
 * reply clears local preferences and returns to login.
 */
package com.example.maintainsteward.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.maintainsteward.LoginActiviy;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.MianSetActivity;
import com.example.maintainsteward.activity.MyAtentionActivity;
import com.example.maintainsteward.activity.MyEvaluateListActivity;
import com.example.maintainsteward.activity.MyMessageActivity;
import com.example.maintainsteward.activity.MyWalletActivity;
import com.example.maintainsteward.activity.PersonDetailActivity;
import com.example.maintainsteward.activity.UserChangetypeActivity;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.CircleImageView;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.example.maintainsteward.uitl.NetUtil;
import com.example.maintainsteward.view.AlertDialog;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network handler so onNetChange can refetch the profile while the fragment is
 * registered with NetBroadcastReceiver.
 */
public class MyselfFragment extends Fragment implements OnClickListener,
        NetBroadcastReceiver.netEventHandler {
    private ImageView leftbtn, rightbtn;
    private Intent intent;
    private CircleImageView head;
    private RelativeLayout rl_info, rl_fabu, rl_qianbao, rl_guanzhu,
            rl_pingjia, rl_tongzhi, rl_shezhi;
    private TextView heartTitile, right_text;
    /**
     * Read from preferences in initeview, with -1 when no id is stored, and sent unchanged to both
     * server calls.
     */
    private int userid;
    private TextView tv_myself_name, tv_myself_phone;
    /**
     * Set by the last successful getusermodel reply with state 1, and null until then, so a tap
     * before that reply passes null extras.
     */
    private String icon, phone, name, coin, birthday;
    private int gender;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_myself_fragment,
                container, false);
        initeview(rootView);
        // Added here and removed only in onDestroy, so network changes reach this fragment for
        // that whole span.
        NetBroadcastReceiver.mListeners.add(this);
        return rootView;
    }

    private void initeview(View view) {
        userid = MyApplication.editor.getInt("user_id", -1);
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
        rl_fabu = (RelativeLayout) view.findViewById(R.id.rl_fabu);
        rl_qianbao = (RelativeLayout) view.findViewById(R.id.rl_qianbao);
        rl_guanzhu = (RelativeLayout) view.findViewById(R.id.rl_guanzhu);
        rl_pingjia = (RelativeLayout) view.findViewById(R.id.rl_pingjia);
        rl_tongzhi = (RelativeLayout) view.findViewById(R.id.rl_tongzhi);
        rl_shezhi = (RelativeLayout) view.findViewById(R.id.rl_shezhi);
        right_text = (TextView) view.findViewById(R.id.right_text);

        rl_info.setOnClickListener(this);
        rl_fabu.setOnClickListener(this);
        rl_qianbao.setOnClickListener(this);
        rl_guanzhu.setOnClickListener(this);
        rl_pingjia.setOnClickListener(this);
        rl_tongzhi.setOnClickListener(this);
        rl_shezhi.setOnClickListener(this);
        // The logout text shares the onClick switch with the rows, and its case opens the
        // confirmation dialog.
        right_text.setOnClickListener(this);
        head = (CircleImageView) view.findViewById(R.id.iv_selfphoto);// 头像
        tv_myself_name = (TextView) view.findViewById(R.id.tv_myself_name);//个人资料 姓名
        tv_myself_phone = (TextView) view.findViewById(R.id.tv_myself_phone);// 手机 号
    }

    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            case R.id.right_text://退出登录
                cancel();
                break;
            case R.id.rl_info:
                Intent i = new Intent();
                i.setClass(getActivity(), PersonDetailActivity.class);
                // The extras come from fields written in getUserInfo, so this screen receives
                // whatever the most recent state 1 reply held.
                i.putExtra("icon", icon);
                i.putExtra("phone", phone);
                i.putExtra("name", name);
                i.putExtra("gender", gender);
                i.putExtra("birthday", birthday);
                startActivity(i);
                break;
            case R.id.rl_fabu:
                // Sets state 1 both on the application object and as the "state" extra of the
                // launched activity.
                MyApplication.instance.setState(1);
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), UserChangetypeActivity.class);
                intent2.putExtra("state", 1);
                startActivity(intent2);
                break;
            case R.id.rl_qianbao:
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                // coin holds the reply's balance string, passed unparsed.
                intent.putExtra("coin", coin);
                startActivity(intent);
                break;
            case R.id.rl_guanzhu:
                startActivity(new Intent(getActivity(), MyAtentionActivity.class));
                break;
            case R.id.rl_pingjia:
                startActivity(new Intent(getActivity(), MyEvaluateListActivity.class));
                break;
            case R.id.rl_tongzhi:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.rl_shezhi:
                startActivity(new Intent(getActivity(), MianSetActivity.class));
                break;
        }

    }

    /**
     * 获取用户详情
     */
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("userid", userid);

        HttpUtil
                .post("getusermodel", HttpUtil.PUBLIC_URL_TYPE, params, new MyJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject j) {
                        super.onSuccess(statusCode, headers, j);
                        try {
                            // Only state 1 updates the fields and views; any other state leaves
                            // the previous values in place.
                            switch (j.getInt("state")) {
                                case 1:
                                    phone = j.getString("phone_number");
                                    name = j.getString("nickname");
                                    icon = j.getString("icon");
                                    try {

                                        // The gender is read as a string and parsed, so "1" gives
                                        // 1, while an empty or non-numeric value falls back to 0.
                                        gender = Integer.parseInt(j.getString("gender"));
                                    } catch (NumberFormatException e) {
                                        gender = 0;
                                    }
                                    coin = j.getString("balance");
                                    birthday = j.getString("birthday");
                                    tv_myself_name.setText(name);
                                    tv_myself_phone.setText(phone);
                                    // Universal Image Loader fetches the icon URL in the
                                    // background and sets it on the circular head view.
                                    ImageLoader.getInstance().displayImage(icon, head);
                                    break;
                            }

                        } catch (JSONException e) {
                            // A missing key aborts the rest of the update: if "balance" is absent,
                            // phone, name, icon and gender are already changed but the name and
                            // phone views are not.
                            AppUtils.showInfo(getActivity(), "解析数据错误");
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Refetches on every resume, so the page shows current server data each time it becomes
        // visible again.
        getUserInfo();
        super.onResume();
    }

    /**
     * 清除设备id
     */
    private void clearDeviceId() {
        RequestParams params = new RequestParams();

        // The logout call sends type 0 together with the same userid read at view creation.
        params.put("type", 0);
        params.put("userid", userid);

        HttpUtil.post("Loggedout", HttpUtil.PUBLIC_URL_TYPE, params, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("state")) {
                        case 1:
                            AppUtils.showInfo(getActivity(),
                                    response.getString("msg"));

                            // On state 1 every stored preference is cleared, including user_id,
                            // then login is opened, the chat client signs out and the
                            // application's finishActivity runs.
                            MyApplication.editor.edit().clear().commit();
                            startActivity(new Intent(getActivity(), LoginActiviy.class));
                            EMClient.getInstance().logout(true);//登出环信app
                            MyApplication.instance.finishActivity();
                            break;
                        // Any other state only shows the server's message; preferences stay, so
                        // the user remains signed in.
                        default:
                            AppUtils.showInfo(getActivity(),
                                    response.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, so nothing is cleared and no message is shown.
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetBroadcastReceiver.mListeners.remove(this);
    }

    @Override
    public void onNetChange() {
        // Refetches for any network state other than 0.
        if (NetUtil.getNetworkState(getActivity()) != 0) {
            getUserInfo();
        }
    }

    /**
     * Builds a two-button dialog; only the positive button starts the server logout, and the
     * negative button's handler is empty.
     */
    private void cancel() {
        new com.example.maintainsteward.view.AlertDialog(getActivity()).builder().setTitle("确认退出?")
                .setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearDeviceId();
                    }

                }).setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }
}
