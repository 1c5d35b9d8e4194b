/*
 * Shows two tabs of leader names, daily and all-time, in a ViewPager backed by the nested Adapter.
 * Each time the screen resumes it asks the server for the leader list. On a LEADER_LIST success it
 * builds a new adapter holding two fresh LeaderListFragment instances, each carrying one name list
 * in its arguments, and attaches that adapter to the pager. Until that reply arrives, the pager
 * shows two fragments created with no arguments.
 */
package com.priretia.play4win.ui.activity.walletmanagement;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.leaderboard.LeaderList;
import com.priretia.play4win.model.leaderboard.LeaderListPayload;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.ui.fragment.leaderboard.LeaderListFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoard extends BaseActivity implements ApiCallback {
    TabLayout tabLayout;
    ViewPager mleaderVP;
    Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        tabLayout= (TabLayout) findViewById(R.id.leader_tablayout);
        mleaderVP= (ViewPager) findViewById(R.id.leader_view_pager);
        adapter = new Adapter(getSupportFragmentManager());
        // These first two fragments get no arguments bundle. They fill the tabs until the first
        // successful reply replaces the whole adapter.
        adapter.addFragment(new LeaderListFragment(), getString(R.string.daily));
        adapter.addFragment(new LeaderListFragment(), getString(R.string.all_time));
        mleaderVP.setAdapter(adapter);
        mleaderVP.setOffscreenPageLimit(0);
        // The tab labels come from the adapter's getPageTitle, so they follow the order in which
        // addFragment was called.
        tabLayout.setupWithViewPager(mleaderVP);
        setActionBar();
        setHelpMenu();
        // This is created in onCreate, which runs before the first onResume, so apiService is
        // ready when onResume uses it.
        apiService = new ApiServiceImpl(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, and each successful reply replaces the
        // adapter.
        apiService.leaderList();
    }

    /**
     * Wraps the names in a LeaderList and stores it under LEADER_NAME_LIST_KEY. The fragment
     * receives the list only through this arguments bundle.
     */
    public LeaderListFragment getFragment(List<String> list) {
        LeaderListFragment fragment = new LeaderListFragment();
        Bundle bundle = new Bundle();
        LeaderList leaderList = new LeaderList();
        leaderList.setLeaderNameList(list);
        bundle.putSerializable("LEADER_NAME_LIST_KEY", leaderList);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Keeps fragments and titles in two parallel lists, and addFragment keeps their indexes
     * matched. Index 0 is the daily tab and index 1 the all-time tab.
     */
    static class Adapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns the stored instance instead of creating a new one, so the arguments set in
            // getFragment reach the pager.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so a data change removes all
            // current pages and rebuilds them from getItem.
            return POSITION_NONE;
        }
    }

    @Override
    public void onStart(final String apiKey, final boolean isContinue) {

    }

    @Override
    public void onSuccess(final String apiKey, final Object value, String message) {
        if (value != null && "LEADER_LIST".equalsIgnoreCase(apiKey)) {
            LeaderListPayload payload = A2ZApplication.getInstance().mapObjToPojo(value, LeaderListPayload.class);
            if (payload != null) {
                // A new adapter is built for each reply, so fragments from earlier replies are not
                // reused.
                adapter = new Adapter(getSupportFragmentManager());
                adapter.mFragments.clear();
                adapter.mFragmentTitles.clear();

                // Daily is added before all-time, which matches the tab order set in onCreate.
                adapter.addFragment(getFragment(payload.getDailyList()), getString(R.string.daily));
                adapter.addFragment(getFragment(payload.getAllTimeList()), getString(R.string.all_time));
                adapter.notifyDataSetChanged();
                // Attaching the new adapter replaces the pages that were showing. The tabs were
                // linked to this pager in onCreate and take their titles from the new adapter.
                mleaderVP.setAdapter(adapter);
                showSnackBarMsg(message, getString(R.string.action_validate_auth));
            }
        }
    }

    @Override
    public void onError(final String apiKey, final Object value, final String error) {
        // Every error is shown the same way, whatever its key.
        showSnackBarMsg(error, getString(R.string.action_validate_auth));
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Leader Board");
    }
}
