/*
 * Shows a paged list of nearby users by posting to the city-wide list endpoint and feeding each
 * parsed page into MeetAdapter. Pull-to-refresh, load-more and every return to the screen all go
 * through getSameCityAnchorList. There, isRefresh decides whether the cursor is reset and whether
 * the page replaces or extends the adapter data, and refreshType decides which indicator is closed
 * when the response arrives. Tapping an avatar opens that user's profile, and tapping the follow
 * icon adds or removes the follow on the server, then updates the row's flag through the adapter
 * on success.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.activity.MeetSearchActivity;
import com.welverex.majiabao.home.adapter.MeetAdapter;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.moments.bean.CountBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MeetFragment extends BaseFragment  {

    private MeetAdapter adapter;
    /**
     * Holds only the most recently received page, not the adapter's full data; its last item
     * supplies the next paging cursor.
     */
    private List<NearbyBean> list;
    /**
     * Paging cursor sent on load-more; it starts at "0" and is replaced by the last item's
     * _request_id after each non-empty page.
     */
    private String _request_id = "0";
    /**
     * True for first-page loads, which send "0" and replace the data; false for load-more, which
     * sends the cursor and appends.
     */
    private boolean isRefresh;
    View view;
    SmartRefreshLayout refreshLayout;
    RecyclerView moments_rv;
    /**
     * 1 means a pull-to-refresh and 2 a load-more; while it is still 0, before any gesture,
     * finishRefresh closes neither indicator.
     */
    int refreshType=0;//刷新类型


    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_meet_mj, null);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        moments_rv=view.findViewById(R.id.moments_rv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 回到页面时从第一页重新加载
        isRefresh = true;
        getSameCityAnchorList();
    }

    @Override
    protected void initData() {
        adapter = new MeetAdapter();
        // Attaches the adapter to this RecyclerView; the layout manager and adapter are set on the
        // same view right after.
        adapter.bindToRecyclerView(moments_rv);
        moments_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        moments_rv.setAdapter(adapter);
        isRefresh=true;
        // Initial first-page load; isRefresh is set first so the request sends cursor "0" and the
        // response replaces the adapter data.
        getSameCityAnchorList();
        ((SimpleItemAnimator)moments_rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // Receives clicks on the child views MeetAdapter.convert registers, so only the avatar and
        // the follow icon arrive here.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is captured at click time, and the follow response later updates
                // whatever row sits at that index.
                NearbyBean nearbyBean= (NearbyBean) adapter.getData().get(position);
                 if (view.getId()==R.id.img_photo)
                {
                    Intent intent=new Intent(getActivity(), PersonDataActivity.class);
                    intent.putExtra("user_uid",nearbyBean.getUid());
                    startActivity(intent);
                }
                else if (view.getId() == R.id.img_follow) {
                    // The current flag picks the call: "1" removes the follow and anything else
                    // adds it; the row changes only after the server answers with code "0".
                    if (TextUtils.equals(nearbyBean.getIs_attention(), "1")) {
                        cancelAttention(nearbyBean.getUid(), position);
                    } else {
                        addAttention(nearbyBean.getUid(), position);
                    }
                    // The event is posted as soon as the request starts, before its outcome is
                    // known and whatever that outcome is.
                    EventBus.getDefault().post(10086);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MeetSearchActivity.class));
            }
        });
    }

    private void loadMore() {
        //加载更多
        isRefresh=false;
        refreshType=2;
        getSameCityAnchorList();
    }

    private void refresh() {
        //刷新
        refreshType=1;
        // isRefresh already makes the request send "0"; resetting the cursor as well means a later
        // load-more after an empty first page also starts from the beginning.
        _request_id="0";
        isRefresh=true;
        getSameCityAnchorList();
    }

    private void finishRefresh()
    {
        // The refresh header is held for 1000 ms before closing, while the load-more footer closes
        // at once.
        if (1==refreshType){
            refreshLayout.finishRefresh(1000);
        }else if (2==refreshType){
            refreshLayout.finishLoadMore();
        }
    }

    //获取同城主播
    private void getSameCityAnchorList() {
        // The parameters are built from isRefresh at call time, so callers must set isRefresh and
        // refreshType before calling.
        HashMap<String, String> map = getStringHashMap();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Indicators are closed first, so they stop even when the body is null or reports
                // an error code.
                finishRefresh();
                if (data != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                    }.getType();
                    // The callback data is cast to the raw JSON string; the TypeToken keeps the
                    // generic NearbyBean type so list items parse as beans.
                    BaseListBean<NearbyBean> baseListBean = gson.fromJson((String) data, type);
                    if ("0".equals(baseListBean.getCode())) {
                        list = baseListBean.getData().getList();
                        if (isRefresh) {
                            // A first-page load replaces the adapter contents.
                            adapter.setNewData(list);
                        } else {
                            // 加载更多时接在已有的数据后面
                            adapter.addData(list);
                        }
                        // Only the last item's _request_id is kept: for a page with ids a, b, c
                        // the cursor becomes c. An empty or null page leaves the previous cursor
                        // in place.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (i == list.size() - 1) {
                                    _request_id = list.get(i).get_request_id();
                                }
                            }
                        }
                    } else if (getContext() != null) {
                        // Reached only while the fragment still has a context, since the response
                        // may arrive after it is detached.
                        Toast.makeText(getContext(), baseListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(Object error) {
                // A failure only closes the indicators; the list keeps its current data and no
                // message is shown.
                finishRefresh();
            }
        }, "post", map, "api/Home.Citywide/lists");
    }

    private HashMap<String, String> getStringHashMap() {
        HashMap<String, String> map = new HashMap<>();
        if (isRefresh) {
            // First-page loads always send "0", whatever the stored cursor holds.
            map.put("_request_id", "0");
        } else {
            map.put("_request_id", _request_id);
        }
        // Each request asks for up to 100 rows.
        map.put("_rows", "100");
        return map;
    }

    //取消关注
    private void setUnLoveChange(String to_uid, int i) {
        HashMap map = new HashMap();
        map.put("to_uid", to_uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                finishRefresh();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> loveBean = gson.fromJson((String) data, type);
                if (loveBean.getCode().equals("0")) {
                    Toast.makeText(getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                    adapter.getData().get(i).setIs_attention("0");
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), loveBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
            }
        }, "post", map, "api/User.Attention/del");
    }

    //关注
    private void setLoveChange(String to_uid, int i) {
        HashMap map = new HashMap();
        map.put("to_uid", to_uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> loveBean = gson.fromJson((String) data, type);
                if (loveBean.getCode().equals("0")) {
                    Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    adapter.getData().get(i).setIs_attention("1");
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), loveBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {

            }
        }, "post", map, "api/User.Attention/add");
    }


    //添加关注
    private void addAttention(String user_uid, int postion) {
        // Posts the target uid to the follow endpoint; on code "0" it shows a toast and sets the
        // row at postion to "1" through setIsLoveChange, which redraws only that row.
        HashMap map = new HashMap();
        map.put("to_uid", user_uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Parsed as a plain BaseBean because only the code and message are read.
                BaseBean baseBean = new Gson().fromJson((String) data, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
                    adapter.setIsLoveChange(adapter, postion, "1");
                } else {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the row and its icon unchanged and shows nothing.
            @Override
            public void onFail(Object error) {

            }
        }, "post", map, "api/User.Attention/add");
    }

    //取消关注
    private void cancelAttention(String user_uid, int postion) {
        // Mirrors addAttention against the delete endpoint, setting the row's flag to "0" on
        // success.
        HashMap map = new HashMap();
        map.put("to_uid", user_uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                BaseBean baseBean = new Gson().fromJson((String) data, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
                    adapter.setIsLoveChange(adapter, postion, "0");
                } else {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
            }
        }, "post", map, "api/User.Attention/del");
    }

    }
