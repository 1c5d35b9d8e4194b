/*
 * Shows leader names, passed in as a serialized LeaderList under LEADER_NAME_LIST_KEY, as a
 * vertical numbered list. onCreateView inflates the layout, attaches a LinearLayoutManager and an
 * adapter that starts empty, then reads the arguments. Only a non-empty list reaches initView,
 * which gives it to the adapter, shows the RecyclerView and hides the no-content text. The nested
 * adapter binds each name beside its one-based position.
 */
package com.priretia.play4win.ui.fragment.leaderboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.model.leaderboard.LeaderList;
import com.priretia.play4win.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple   {Fragment} subclass showing the leader names.
 */
public class LeaderListFragment extends BaseFragment  {

    /**
     * Argument key whose value must be a Serializable LeaderList; onCreateView casts it to that
     * type.
     */
    public static final String LEADER_NAME_LIST_KEY = "LEADER_NAME_LIST_KEY";


    RecyclerView mLeaderListRV;

    TextView mNoContentTV;

    private LeaderRecyclerAdapter mLeaderRecyclerAdapter;
    /**
     * Filled from the arguments in onCreateView and read by initView.
     */
    public List<String> leaderNameList;


    public LeaderListFragment() {
        // Required empty public constructor
    }

 @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leader_list, container, false);

        mLeaderListRV = view.findViewById(R.id.leader_recycler_view);
        mNoContentTV = view.findViewById(R.id.no_content_info_text_view);

        // Starts with no list, so the item count reads as 0 until initView passes the names in.
        mLeaderRecyclerAdapter = new LeaderRecyclerAdapter(null);

        // No off-screen views are kept aside, so rows scrolled back into view are bound again
        // through onBindViewHolder.
        mLeaderListRV.setItemViewCacheSize(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mLeaderListRV.setLayoutManager(layoutManager);
        mLeaderListRV.setAdapter(mLeaderRecyclerAdapter);


        if (getArguments() != null) {
            leaderNameList = ((LeaderList) getArguments().getSerializable(LEADER_NAME_LIST_KEY)).getLeaderNameList();
        }

        // A null or empty list leaves the views as they were inflated.
        if (leaderNameList != null && leaderNameList.size() > 0) {
            initView();
        }


        return view;
    }


    /**
     * Needs the views and the adapter made in onCreateView, so call it only after that has run.
     */
    public void initView() {
        mLeaderListRV.setVisibility(View.VISIBLE);
        mLeaderRecyclerAdapter.setLeaderNameList(leaderNameList);
        // The setter only swaps the list reference, so the adapter must be told to redraw every
        // row.
        mLeaderRecyclerAdapter.notifyDataSetChanged();
        mNoContentTV.setVisibility(View.GONE);
    }


    public static class LeaderRecyclerAdapter extends RecyclerView.Adapter<LeaderRecyclerAdapter.ViewHolder> {

        public List<String> leaderNameList;

        public LeaderRecyclerAdapter( List<String> leaderNameList) {

            this.leaderNameList = leaderNameList;

            if (leaderNameList == null) {
                leaderNameList = new ArrayList<>();
            }
        }


        /**
         * Replaces a null list with an empty one, so getItemCount returns 0 instead of throwing.
         */
        public List<String> getLeaderNameList() {

            if (leaderNameList == null) {
                leaderNameList = new ArrayList<>();
            }

            return leaderNameList;
        }

        public void setLeaderNameList(List<String> leaderNameList) {
            this.leaderNameList = leaderNameList;

            if (leaderNameList == null) {
                leaderNameList = new ArrayList<>();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leader_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Position is 0-based; position 0 shows as "1)" followed by the first name.
            String leaderName = this.leaderNameList.get(position);

            //set data
            holder.mSerialNoTV.setText(String.valueOf(position + 1) + ")");
            holder.mScorerNameTV.setText(leaderName);

        }


        @Override
        public void onViewRecycled(ViewHolder holder) {

        }


        @Override
        public int getItemCount() {
            // Goes through the getter, not the field, so a null list counts as 0 rows.
            return getLeaderNameList().size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final TextView mSerialNoTV;
            public final TextView mScorerNameTV;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mSerialNoTV = view.findViewById(R.id.serial_no_text_view);
                mScorerNameTV = view.findViewById(R.id.scorer_name_text_view);
            }
        }

    }




}
