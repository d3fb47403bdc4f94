package com.quavotia.taxipassenger.ui.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavotia.taxipassenger.R;
import com.quadedex.titlebar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Base for a paged list screen. Subclasses supply the adapter, the title and onLoadData, and hand
 * each loaded page back through notifyDataChanged. mIndex is the 1-based page number and pageSize
 * is 10.
 */
public abstract class BaseListActivity<E> extends BaseActivity {
    public TitleBar tvBasetitle;
    public RecyclerView recyclerView;
    public SmartRefreshLayout smartRefreshLayout;
    public int mIndex = 1;
    private int pageSize = 10;
    private List<E> mData;
    public BaseQuickAdapter mBaseQuickAdapter;
    public FrameLayout flBottonContent;

    public FrameLayout getFlBottonContent() {
        return flBottonContent;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initViews(savedInstanceState);
        initData();
    }

    public void initViews(@Nullable Bundle savedInstanceState) {
        tvBasetitle = findViewById(R.id.tv_basetitle);
        flBottonContent = findViewById(R.id.fl_botton_content);
        recyclerView = findViewById(R.id.rv_water_bill_date);
        smartRefreshLayout = findViewById(R.id.srl_water_bill_date);
        tvBasetitle.setLeftOnClickListener(view -> finish());
        tvBasetitle.setTitle(getTitleText());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mBaseQuickAdapter = getAdapter();
        recyclerView.setAdapter(mBaseQuickAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The pre-increment moves mIndex forward before the request, so it names the page
                // being asked for. It is not rolled back if that load brings nothing.
                onLoadData(++mIndex, pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes notifyDataChanged replace the list instead of
                // appending to it.
                mIndex = 1;
                onLoadData(mIndex, pageSize);
            }
        });
    }

    public abstract BaseQuickAdapter getAdapter();

    public abstract void onLoadData(int index, int pageSize);

    /**
     * mIndex picks replace or append. Page 1 keeps the caller's list itself as mData, so later
     * pages add into that same list. Any later page needs mData to have been set by a page-1 call
     * first. An empty later page takes the finishLoadMoreWithNoMoreData() branch.
     */
    public void notifyDataChanged(List<E> data) {
        if (mIndex == 1) {
            mData = data;
            if (null != smartRefreshLayout) {
                smartRefreshLayout.finishRefresh();
            }
        } else {
            mData.addAll(data);
            if (data.size() == 0) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
        mBaseQuickAdapter.setList(mData);
    }

    public void onClick() {
        finish();
    }

    public void reFresh() {
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_base_list;
    }

    public abstract String getTitleText();

    /**
     * The first load is always page 1 of size 10, because mIndex starts at 1.
     */
    public void initData() {
        onLoadData(mIndex, pageSize);
    }
}
