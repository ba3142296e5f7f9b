package dev.ralvilin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Pages of the given fragments, in list order, kept in the activity's fragment manager. getItem
 * hands back the same instances that were passed in, so callers can cast and call them.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public ViewPagerFragmentAdapter(AppCompatActivity activity, List<Fragment> fragmentList) {
        super(activity.getSupportFragmentManager());
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
