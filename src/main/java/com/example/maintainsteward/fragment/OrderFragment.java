/*
 * Order tab holding two pages in a ViewPager: OnOrderFragment at index 0 and OverOrderFragment at
 * index 1, served from the fragments array. The RadioGroup and the pager keep each other in step:
 * a swipe checks the matching button, and a checked button moves the pager. Both paths move the
 * underline drawable to the selected button. setViews loads and bounds that drawable, so it must
 * run before setViewPager.
 */
package com.example.maintainsteward.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.maintainsteward.R;

public class OrderFragment extends Fragment implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_order;
    private ViewPager viewpager;
    private RadioButton rb0, rb1;
    /**
     * Replaced in setViewPager; the adapter indexes this array, so its length sets the page count
     * and its order sets the tab order.
     */
    private Fragment[] fragments = new Fragment[2];
    private Drawable drawable;
    private TextView heartTitile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order, container,
                false);
        setViews(rootView);
        setViewPager(rootView);
        return rootView;
    }

    private void setViews(View rootView) {
        heartTitile = (TextView) rootView.findViewById(R.id.center_text);
        heartTitile.setText("订单");

        rg_order = (RadioGroup) rootView.findViewById(R.id.rg_order);
        rg_order.setOnCheckedChangeListener(this);
        rb0 = (RadioButton) rootView.findViewById(R.id.rb001);
        rb1 = (RadioButton) rootView.findViewById(R.id.rb101);
        drawable = this.getResources().getDrawable(R.mipmap.index);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

    }

    private void setViewPager(View rootView) {
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        OnOrderFragment onOrderFragment = new OnOrderFragment();
        OverOrderFragment overOrderFragment = new OverOrderFragment();
        fragments = new Fragment[] {onOrderFragment,overOrderFragment};
        // Uses the child fragment manager because the pages live inside this fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // Attached after setCurrentItem(0), so the initial selection does not call onPageSelected.
        viewpager.setOnPageChangeListener(this);

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position, and it hands back the instance made in setViewPager.
            return fragments[pos];
        }

        @Override
        public int getCount() {

            return fragments.length;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Checking the button here fires onCheckedChanged, which sets the pager to the page
        // already shown and repeats the same drawables.
        switch (pos) {
            case 0:
                rb0.setChecked(true);
                rb0.setCompoundDrawables(null, null, null, drawable);
                rb1.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                rb1.setChecked(true);
                rb0.setCompoundDrawables(null, null, null, null);
                rb1.setCompoundDrawables(null, null, null, drawable);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb001:
                // Moving the pager fires onPageSelected, which checks the button already checked,
                // so the exchange ends there.
                viewpager.setCurrentItem(0);
                rb0.setCompoundDrawables(null, null, null, drawable);
                rb1.setCompoundDrawables(null, null, null, null);
                break;

            case R.id.rb101:
                viewpager.setCurrentItem(1);
                rb0.setCompoundDrawables(null, null, null, null);
                rb1.setCompoundDrawables(null, null, null, drawable);
                break;
        }
    }

}
