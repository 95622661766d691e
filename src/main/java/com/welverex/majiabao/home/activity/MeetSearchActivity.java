/*
 * Searches among nearby users by nickname and lets the user open a profile or follow and unfollow
 * from the results. At start it loads up to 100 users into an in-memory list without showing them.
 * Each text change filters that list by nickname and hands the matches to the adapter, and
 * clearing the text empties the results. Follow taps send a request and, on success, flip the
 * row's is_attention flag and refresh the list.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.adapter.MeetAdapter;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.moments.bean.CountBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetSearchActivity extends BaseActivity implements View.OnClickListener {

    EditText edt_search_txt;
    TextView tv_cancel;
    RecyclerView rv_search_meet;
    /**
     * Full, unfiltered server result, replaced as a whole when the load succeeds. The adapter only
     * ever receives filtered copies of it.
     */
    private List<NearbyBean> list = new ArrayList<>();
    private MeetAdapter adapter;

    @Override
    public int initContentView() {
        return R.layout.activity_meet_search_mj;
    }

    @Override
    public void initView() {
        super.initView();
        edt_search_txt = findViewById(R.id.edt_search_txt);
        tv_cancel = findViewById(R.id.tv_cancel);
        rv_search_meet = findViewById(R.id.rv_search_meet);
        //添加输入监听器
        edt_search_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the load completes, or when it returned no users, changes nothing
                // on screen.
                if (list != null && list.size() > 0) {
                    List<NearbyBean> templist = new ArrayList<>();
                    // Example: with nicknames "Anna" and "Bob", typing "nn" leaves only Anna. The
                    // match is a case-sensitive substring test.
                    if (s.length() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // 查找昵称中含有输入内容的数据
                            if (list.get(i).getNickname().contains(s)) {
                                templist.add(list.get(i));
                            }
                        }
                        //用过滤结果替换列表数据
                        adapter.setNewData(templist);
                    } else {
                        // Erasing the text clears the results, so rows appear only while a query
                        // is typed.
                        adapter.setNewData(null);
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        tv_cancel.setOnClickListener(this);
        adapter = new MeetAdapter();
        adapter.bindToRecyclerView(rv_search_meet);
        rv_search_meet.setLayoutManager(new LinearLayoutManager(this));
        rv_search_meet.setAdapter(adapter);
        ((SimpleItemAnimator) rv_search_meet.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current filtered data, not list.
                NearbyBean nearbyBean = (NearbyBean) adapter.getData().get(position);
                if (view.getId() == R.id.img_photo) {
                    Intent intent = new Intent(MeetSearchActivity.this, PersonDataActivity.class);
                    intent.putExtra("user_uid", nearbyBean.getUid());
                    startActivity(intent);
                } else if (view.getId() == R.id.img_follow) {
                    // "1" means already followed, so the tap unfollows. Any other value, including
                    // null, sends a follow.
                    if (TextUtils.equals(nearbyBean.getIs_attention(), "1")) {
                        setUnLoveChange(nearbyBean.getUid(), position);
                    } else {
                        setLoveChange(nearbyBean.getUid(), position);
                    }
                }


            }
        });

        // The user list is loaded once per activity start, and search never queries the server.
        getSameCityAnchorList();
    }

    private void getSameCityAnchorList() {
        HashMap<String, String> params = getStringHashMap();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                    }.getType();
                    BaseListBean<NearbyBean> baseList = gson.fromJson((String) obj, type);
                    if ("0".equals(baseList.getCode())) {
                        // The list is only stored here. Rows appear once the user types.
                        list = (baseList.getData().getList());
                    } else {
                        Toast.makeText(MeetSearchActivity.this, baseList.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(Object obj) {
                Toast.makeText(MeetSearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/Home.Citywide/lists");
    }

    private HashMap<String, String> getStringHashMap() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for the first page with 100 rows, so only those users can be found.
        params.put("_request_id", "0");
        params.put("_rows", "100");
        return params;
    }

    @Override
    public void onClick(View view) {
        // Only tv_cancel is given this listener, so any click here closes the screen.
        finish();
    }

    /**
     * On code "0", sets is_attention to "0" on the bean at position in the adapter's data and
     * redraws. The filtered list holds the same NearbyBean objects as list, so the new flag is
     * still there after the filter changes.
     */
    private void setUnLoveChange(String to_uid, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", to_uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) obj, type);
                if (baseBean.getCode().equals("0")) {
                    Toast.makeText(MeetSearchActivity.this, "\u53d6\u6d88\u5173\u6ce8\u6210\u529f", Toast.LENGTH_SHORT).show();
                    adapter.getData().get(position).setIs_attention("0");
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MeetSearchActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object obj) {
            }
        }, "post", params, "api/User.Attention/del");
    }

    /**
     * Same as setUnLoveChange but calls the add endpoint and sets is_attention to "1" on success.
     */
    private void setLoveChange(String to_uid, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", to_uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) obj, type);
                if (baseBean.getCode().equals("0")) {
                    Toast.makeText(MeetSearchActivity.this, "\u5173\u6ce8\u6210\u529f", Toast.LENGTH_SHORT).show();
                    adapter.getData().get(position).setIs_attention("1");
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MeetSearchActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(Object obj) {
            }
        }, "post", params, "api/User.Attention/add");
    }
}
