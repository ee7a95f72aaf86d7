/*
 * Shows the user-guide layout with a header whose left image closes the screen and whose title
 * text is set in code.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;

public class UserGuideActivity extends BaseActivity {



    private TextView heartTitile;
    private ImageView rightbtn;
    private ImageView leftbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        MyApplication.instance.addActivities(this);
        inview();
    }

    private void inview() {
        persononset();
    }

    /**
     * The shared header views come from the layout; the return icon is set here and made visible,
     * with clicks routed to onClick.
     */
    private void persononset() {
        leftbtn = (ImageView) findViewById(R.id.left_img);
        leftbtn.setImageResource(R.mipmap.return_icon);
        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setOnClickListener(this);
        heartTitile = (TextView) findViewById(R.id.center_text);
        // The title is set in code, so it replaces any text the layout gives this view.
        heartTitile.setText("订单详情");


    }

    @Override
    public void onClick(View v) {
        // Only the left image is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
        }
    }
}
