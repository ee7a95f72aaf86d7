/*
 * Lets the user change their nickname. A tap on "right_text" posts the trimmed field text and the
 * stored user id to "updatenickname". On state 1 the new name is broadcast as "new_name" on
 * "update_name.broadcast.action" and the screen closes. Empty or whitespace-only input only shows
 * a prompt and sends nothing.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity extends BaseActivity {

    private EditText nickName;
    private int userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        MyApplication.instance.addActivities(this);
        inview();
    }

    private void inview() {
        // The user id is read once, with -1 when none is stored.
        userid = MyApplication.editor.getInt("user_id", -1);
        nickName= (EditText) findViewById(R.id.nickName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
            case R.id.right_text:
                // The text is trimmed first, so input of only spaces counts as empty.
                if (nickName.getText().toString().trim().length()>0){
                    updateName();
                }else {
                    AppUtils.showInfo(this, "请输入昵称!");
                }
                break;
        }
    }

    public void updateName(){
        RequestParams params = new RequestParams();
        params.put("userid",userid);
        params.put("nicheng" ,nickName.getText().toString().trim());
        HttpUtil.post("updatenickname", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int state = response.getInt("state");
                    switch (state){
                        case 1:
                            // getString throws when "nicename" is missing, which jumps to the
                            // catch and skips the broadcast and finish.
                            response.getString("nicename");
                            Intent intent = new Intent("update_name.broadcast.action");
                            // The broadcast name is taken again from the field, trimmed, not from
                            // the server's reply.
                            String new_name = nickName.getText().toString().trim();
                            intent.putExtra("new_name" , new_name);
                            sendBroadcast(intent);
                            finish();
                            break;
                        default:
                            // Any other state shows the server's "msg" and keeps the screen open
                            // for another try.
                            AppUtils.showInfo(NickNameActivity.this , response.getString("msg"));
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
